package com.dallara.sitpm.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;
import com.dallara.wf.AnnotationConfigObject;
import com.dallara.wf.Workflow;

import java.io.Serializable;

/**
 * An annotation of a workflow drawing (a text box, a cloud, an arrow). It is the value of its
 * graph cell; the editor pane stores it in the workflow as an AnnotationRef through makeRef and
 * draws it again from that ref through the class named in the ref.
 */
public interface Annotation extends Cloneable, Serializable
{
	/**
	 * A copy with its own id and its own copy of the configuration, used when cells are pasted.
	 */
	public Object clone() throws CloneNotSupportedException;

	public AnnotationConfigObject getConfig();

	public void setConfig(AnnotationConfigObject config);

	/**
	 * A new cell holding this annotation, as dropped from the palette.
	 */
	public mxCell create();

	/**
	 * The cell of a vertex annotation read from a workflow; null for an arrow.
	 */
	public mxCell addVertexToGraph(WorkflowEditorPane pane, mxGraph graph);

	/**
	 * The cell of an arrow read from a workflow, added to the graph with its ends attached; null
	 * for a vertex annotation.
	 */
	public mxCell addEdgeToGraph(WorkflowEditorPane pane, mxGraph graph, int order);

	/**
	 * The ref stored in the workflow for this annotation's cell.
	 */
	public Workflow.AnnotationRef makeRef(mxGraph graph, mxCell cell, int order);

	public String getId();

	public int getOrder();

	public void setOrder(int order);
}
