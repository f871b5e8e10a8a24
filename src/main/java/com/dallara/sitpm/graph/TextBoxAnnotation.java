/*
 * Represents a text box annotation on the workflow graph as a vertex cell whose value is the
 * annotation itself, and turns it into a Workflow.AnnotationRef that records id, class name,
 * config, position, size and order. An instance is either new, with a time-based id and default
 * config, or built from a saved ref, sharing that ref's config and id; cloning gives a fresh id
 * and its own copy of the config.
 */
package com.dallara.sitpm.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.view.mxGraph;
import com.dallara.wf.AnnotationConfigObject;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.TextBoxAnnotationConfig;

class TextBoxAnnotation implements Annotation
{
	public TextBoxAnnotation()
	{
		id = "" + (System.currentTimeMillis() / 100);
		ar = null;
	}

	public TextBoxAnnotation(Workflow.AnnotationRef ar)
	{
		this.ar = ar;
		// don't clone, we'll clone when needed
		this.config = (TextBoxAnnotationConfig) ar.getAnnotationConfigObject();
		this.id = ar.getId();
	}

	private static long lastCloneId = 0;

	static synchronized String nextCloneId()
	{
		// Ids count tenths of a second; if two clones fall in the same tenth, say last 500 and now
		// 500, the second gets 501, so clone ids keep increasing.
		long next = System.currentTimeMillis() / 100;
		if (next <= lastCloneId)
			next = lastCloneId + 1;
		lastCloneId = next;
		return "" + next;
	}

	public Object clone() throws CloneNotSupportedException
	{
		try
		{
			TextBoxAnnotation newEdge = (TextBoxAnnotation) super.clone();
			newEdge.id = nextCloneId();
			if (config != null)
				newEdge.config = (TextBoxAnnotationConfig) config.clone();
			return newEdge;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	public String toString()
	{
		return "";
	}	

	// from Annotation interface

	public AnnotationConfigObject getConfig()
	{
		return config;
	}

	public void setConfig(AnnotationConfigObject config)
	{
		this.config = (TextBoxAnnotationConfig) config;
	}

	protected mxGeometry getCreateGeo()
	{
		return new mxGeometry(0, 0, 150, 75);
	}

	public mxCell create()
	{
		mxGeometry g = getCreateGeo();		
		mxCell label = new mxCell(this, g, "label");
		label.setVertex(true);
		label.setValue(this);
		return label;
	}

	public mxCell addVertexToGraph(WorkflowEditorPane ff, mxGraph graph)
	{
		mxCell label = create();
		// Position and size come from the stored ref, so this needs an instance built from an
		// AnnotationRef.
		mxGeometry g = new mxGeometry(ar.getX(), ar.getY(), ar.getWidth(), ar
				.getHeight());
		label.setGeometry(g);

		return label;
	}

	public mxCell addEdgeToGraph(WorkflowEditorPane ff, mxGraph graph, int order)
	{
		return null;
	}

	public Workflow.AnnotationRef makeRef(mxGraph graph, mxCell cell, int order)
	{
		mxGeometry geometry = graph.getCellGeometry(cell);
		Workflow.AnnotationRef ref = new Workflow.AnnotationRef(id,
				"com.dallara.sitpm.graph.TextBoxAnnotation", config);
		ref.setX(geometry.getX());
		ref.setY(geometry.getY());
		ref.setWidth(geometry.getWidth());
		ref.setHeight(geometry.getHeight());
		// The order passed in is saved, not the order field.
		ref.setOrder(order);

		return ref;
	}

	public String getId()
	{
		return id;
	}

	public int getOrder()
	{
		return order;
	}

	public void setOrder(int order)
	{		
		this.order = order;
	}
	
	public void setCellFromClone(mxCell cloneCell)
	{
	}
	
	protected TextBoxAnnotationConfig config = new TextBoxAnnotationConfig();
	protected String id;
	protected Workflow.AnnotationRef ar = null;
	private int order;

}
