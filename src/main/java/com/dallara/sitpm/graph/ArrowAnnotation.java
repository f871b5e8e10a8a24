/*
 * Represents a free-standing or attached arrow as an mxGraph edge cell whose value is this object.
 * create builds the edge with a default 100x100 geometry. addEdgeToGraph reads the source and
 * destination attach points from the config, resolving each named end to a task cell or else an
 * annotation cell, or using a free point. makeRef does the reverse, writing the cell's current
 * ends back into the same config and wrapping it in a Workflow.AnnotationRef. setConnected tracks
 * whether either end touches a task and switches the dashed style when that changes.
 */
package com.dallara.sitpm.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxPoint;
import com.mxgraph.view.mxGraph;
import com.dallara.wf.AnnotationConfigObject;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ArrowAnnotationConfig;

/**
 * Represents an arrow on the canvas.
 */
class ArrowAnnotation implements Annotation
{

	/**
	 * Terminal cells resolved by addEdgeToGraph; they stay null for a free end or for a name that
	 * matches no cell.
	 */
	private mxCell c1 = null;
	private mxCell c2 = null;
	private ArrowAnnotationConfig ac = new ArrowAnnotationConfig();
	private String id;
	private int order;
	/**
	 * True only while the source or destination end is attached to a task cell; an end attached to
	 * another annotation does not count.
	 */
	private boolean connectedSrc = false;
	private boolean connectedDest = false;

	@Override
	public Object clone()
	{
		try
		{
			// The copy gets a fresh id and its own config, so edits to one arrow's style or points
			// do not reach the other; the remaining fields are shared as super.clone leaves them.
			ArrowAnnotation copy = (ArrowAnnotation) super.clone();
			copy.id = TextBoxAnnotation.nextCloneId();
			copy.ac = (ArrowAnnotationConfig) ac.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	public ArrowAnnotation()
	{
		// The id is the time in tenths of a second: at 1234567 ms it becomes "12345".
		id = "" + System.currentTimeMillis() / 100;
	}

	public ArrowAnnotation(Workflow.AnnotationRef ref)
	{
		id = ref.getId();
		ac = (ArrowAnnotationConfig) ref.getAnnotationConfigObject();
	}

	public ArrowAnnotation(mxCell cell)
	{
		id = id = "" + System.currentTimeMillis() / 100;
	}

	@Override
	public void setConfig(AnnotationConfigObject c)
	{
		this.ac = (ArrowAnnotationConfig) c;
	}

	@Override
	public AnnotationConfigObject getConfig()
	{
		return ac;
	}

	@Override
	public mxCell create()
	{
		mxGeometry g = new mxGeometry(0, 0, 100, 100);
		g.setSourcePoint(new mxPoint(0, 0));
		g.setTargetPoint(new mxPoint(50, 50));
		mxCell arrow = new mxCell(this, g, "attributeArrow");
		arrow.setEdge(true);
		return arrow;
	}

	public boolean isConnectedToTask()
	{
		return connectedSrc || connectedDest;
	}

	public void setConnected(boolean source, mxCell cell, mxGraph graph, boolean value)
	{
		// Previous state, compared after the update so the style is rebuilt only when the
		// connected result flips. Example: neither end connected, source set true, and the style
		// gains ";dashed=1"; connecting the destination too changes nothing.
		boolean ct = isConnectedToTask();

		if (source)
		{
			connectedSrc = value;
		}
		else
		{
			connectedDest = value;
		}
		if (ct != isConnectedToTask())
		{
			// Starts from the config's base style each time, so removing the dashed suffix needs
			// no string editing.
			String style = ac.makeStyle();

			if (isConnectedToTask())
			{
				style += ";dashed=1";
			}
			graph.setCellStyle(style, new Object[]
					{
						cell
					});
		}
	}

	@Override
	public mxCell addEdgeToGraph(WorkflowEditorPane pane, mxGraph graph, int order)
	{
		mxCell arrow = create();
		mxGeometry g = arrow.getGeometry();
		AnnotationConfigObject.AttachPoint s = ac.getSourcePoint();

		if (s != null)
		{
			if (s.isAttached())
			{
				String x = s.getAttachedTo();

				// Looks up a task cell first; only a task match sets the connected flag, and an
				// annotation match leaves it as it was.
				mxCell c = pane.findTaskCell(x, true);
				if (c == null)
				{
					c = pane.findAnnotationCell(x);
				}
				else
				{
					connectedSrc = true;
				}
				c1 = c;
			}
			else
			{
				// A free end overrides the default point from create(); an attached end keeps it,
				// since the terminal cell decides where it is drawn.
				mxPoint p = new mxPoint(s.getX(), s.getY());
				g.setSourcePoint(p);
			}
		}
		AnnotationConfigObject.AttachPoint d = ac.getDestPoint();

		if (d != null)
		{
			if (d.isAttached())
			{
				String x = d.getAttachedTo();
				mxCell c = pane.findTaskCell(x, true);
				if (c == null)
				{
					c = pane.findAnnotationCell(x);
				}
				else
				{
					connectedDest = true;
				}
				c2 = c;
			}
			else
			{
				g.setTargetPoint(new mxPoint(d.getX(), d.getY()));
			}
		}
 
		// The order argument is the index at which mxGraph inserts the edge among its parent's
		// children.
		return (mxCell) graph.addEdge(arrow, null, c1, c2, order);
	}

	@Override
	public mxCell addVertexToGraph(WorkflowEditorPane wep, mxGraph graph)
	{
		return null;
	}

	@Override
	public String toString()
	{
		return "";
	}

	@Override
	public Workflow.AnnotationRef makeRef(mxGraph graph, mxCell cell, int order)
	{
		// Rebuilds both attach points from the cell as it stands now, so moved or reattached ends
		// are saved.
		mxGeometry g = cell.getGeometry();
		mxCell src = (mxCell) cell.getSource();

		if (src != null)
		{
			// A terminal whose value is none of the three handled types leaves the previously
			// stored attach point unchanged.
			if (src.getValue() instanceof Workflow.TaskRef)
			{
				Workflow.TaskRef t = (Workflow.TaskRef) src.getValue();
				ac.setSourcePoint(new AnnotationConfigObject.AttachPoint(t.getTaskName()));
			}
			else if (src.getValue() instanceof Workflow.TriggerRef)
			{
				Workflow.TriggerRef t = (Workflow.TriggerRef) src.getValue();
				ac.setSourcePoint(new AnnotationConfigObject.AttachPoint(t.getTriggerName()));
			}
			else if (src.getValue() instanceof Annotation)
			{
				Annotation annotation = (Annotation) src.getValue();
				ac.setSourcePoint(new AnnotationConfigObject.AttachPoint(annotation.getId()));
			}
		}
		else
		{
			// With no source cell the end is saved as the geometry's free source point in graph
			// coordinates.
			ac.setSourcePoint(new AnnotationConfigObject.AttachPoint(
					g.getSourcePoint().getX(),
					g.getSourcePoint().getY()));
		}
		mxCell targ = (mxCell) cell.getTarget();

		if (targ != null)
		{
			if (targ.getValue() instanceof Workflow.TaskRef)
			{
				Workflow.TaskRef t = (Workflow.TaskRef) targ.getValue();
				ac.setDestPoint(new AnnotationConfigObject.AttachPoint(t.getTaskName()));

			}
			else if (targ.getValue() instanceof Workflow.TriggerRef)
			{
				Workflow.TriggerRef t = (Workflow.TriggerRef) targ.getValue();
				ac.setDestPoint(new AnnotationConfigObject.AttachPoint(t.getTriggerName()));
			}
			else if (targ.getValue() instanceof Annotation)
			{
				Annotation annotation = (Annotation) targ.getValue();
				ac.setDestPoint(new AnnotationConfigObject.AttachPoint(annotation.getId()));
			}
		}
		else
		{
			ac.setDestPoint(new AnnotationConfigObject.AttachPoint(
					g.getTargetPoint().getX(),
					g.getTargetPoint().getY()));
		}
		// The class name is stored with the config so the reference records which annotation type
		// made it; order comes from the caller, not from the field.
		Workflow.AnnotationRef ref = new Workflow.AnnotationRef(id, ArrowAnnotation.class.getCanonicalName(),
				ac);
		ref.setOrder(order);
		return ref;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public int getOrder()
	{
		return order;
	}

	@Override
	public void setOrder(int order)
	{
		this.order = order;
	}
}
