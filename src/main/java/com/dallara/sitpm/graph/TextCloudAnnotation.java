/*
 * Variant of the text box annotation that creates cells with the sitcloud style and saves refs
 * under its own class name, otherwise keeping the parent's behaviour.
 */
package com.dallara.sitpm.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.view.mxGraph;
import com.dallara.wf.Workflow;

class TextCloudAnnotation extends TextBoxAnnotation
{

	public TextCloudAnnotation()
	{
		super();
	}

	public TextCloudAnnotation(Workflow.AnnotationRef ar)
	{
		super(ar);
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone keeps the runtime class, so the parent's clone returns a
		// TextCloudAnnotation and this cast holds.
		return (TextCloudAnnotation) super.clone();
	}

	public mxCell create()
	{
		mxGeometry g = getCreateGeo();		
		mxCell label = new mxCell(this, g, "sitcloud");
		label.setVertex(true);
		label.setValue(this);
		return label;
	}

	public Workflow.AnnotationRef makeRef(mxGraph graph, mxCell cell, int order)
	{
		// Reads the geometry straight from the cell, not through the graph as the parent does.
		mxGeometry g = cell.getGeometry();
		Workflow.AnnotationRef ref = new Workflow.AnnotationRef(id,
				"com.dallara.sitpm.graph.TextCloudAnnotation", config);
		ref.setX(g.getX());
		ref.setY(g.getY());
		ref.setWidth(g.getWidth());
		ref.setHeight(g.getHeight());
		ref.setOrder(order);
		return ref;
	}
}
