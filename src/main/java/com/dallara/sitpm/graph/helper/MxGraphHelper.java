/*
 * Static helpers for the workflow graph: name lookup and unique-name generation over cell trees, a
 * cell style rewrite, finding the default manual trigger config, and choosing edge styles. Name
 * lookup and generation recurse through each cell's children, reading names from the workflow ref
 * held as the cell value.
 */
package com.dallara.sitpm.graph.helper;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;
import com.dallara.sitpm.graph.logview.WorkflowLogView;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowRef;
import com.dallara.wf.config.ManualTriggerConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MxGraphHelper {
	public static void setCellEnable(mxGraph graph, mxCell cell, boolean enable) {
		String nStyle = null;
		String style = graph.getModel().getStyle(cell);
		// split drops trailing empty parts, so a style of 'a;b;' is rebuilt as 'a;b'.
		String ss [] = style.split(";");
		for(String s : ss) {
			if(s.contains("image=") && enable) {
			}
			
			// The first part starts the result, so no leading ';' is added.
			if(nStyle == null) {
				nStyle = s;
			} else {
				nStyle += ";" + s;
			}
		}
		graph.getModel().setStyle(cell, nStyle);
	}
	
    public static boolean nameExists(Object [] cells, String testName, boolean isEdge) {
		for(int i = 0; i < cells.length; i++) {
			mxCell c = (mxCell) cells[i];
			
			if(testNameExists(c, testName, isEdge)) {
				return true;
			}
		}
		
    	return false;
    }
	
    /**
     * Only WorkflowRef values are compared, by exact equals on getName(); the search then goes
     * depth-first through the children.
     */
    public static boolean testNameExists(mxCell c, String testName, boolean isEdge) {
		Object v = c.getValue();
		String name = null;
		
		if(v instanceof WorkflowRef) {
			WorkflowRef wfRef = (WorkflowRef) v;
			if(wfRef.getName().equals(testName)) {
				return true;
			}
		}
		
		if(name != null && name.equals(testName)) {
			return true;
		}
		
		for(int i = 0; i < c.getChildCount(); i++) {
			if(testNameExists((mxCell) c.getChildAt(i), testName, isEdge)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns prefix plus one more than the highest numeric suffix among names under the default
	 * parent and in altNames, or prefix plus 1 if none parse. For prefix 'Task' and names Task1,
	 * Task3 and TaskX the result is Task4, since TaskX fails parseInt and is skipped.
	 */
	public static String getN(mxGraph graph, String prefix, Vector<String> altNames) {
		Object op = graph.getDefaultParent();
		Object [] cells = graph.getChildCells(op);
		ArrayList<String> names = new ArrayList<String>();
		int mx = 1;

		for(int i = 0; i < cells.length; i++) {
			mxCell c = (mxCell) cells[i];
			
			collectNames(c, names);
		}
		
		for(String name : names) {
			if(name.startsWith(prefix)) {
				try {
					Integer x = Integer.parseInt(name.substring(prefix.length()));
					if(x >= mx) {
						mx = x + 1;
					}
				} catch(NumberFormatException nfe) {
					
				}
			}
		}
		
		// Names in altNames count like graph names; null skips this pass.
		if(altNames != null) {
			for(Iterator<String> i = altNames.iterator(); i.hasNext(); ) {
				String name = i.next();
				if(name.startsWith(prefix)) {
					try {
						Integer x = Integer.parseInt(name.substring(prefix.length()));
						if(x >= mx) {
							mx = x + 1;
						}
					} catch(NumberFormatException nfe) {
						
					}
				}
			}
		}
		
		return prefix + mx;
	}
	
	/**
	 * Vertices give their task or trigger name, or toString for other values; edges give a name
	 * only for an EdgeRef. Children are then visited recursively.
	 */
	private static void collectNames(mxCell c, ArrayList names) {
		Object v = c.getValue();
		String name = null;
		
		if(c.isVertex()) {
			if(v instanceof Workflow.TaskRef) {
				Workflow.TaskRef r = (Workflow.TaskRef) v;
				name = r.getTaskName();
			} else if(v instanceof Workflow.TriggerRef) {
				Workflow.TriggerRef r = (Workflow.TriggerRef) v;
				name = r.getTriggerName();
			} else {
				name = v.toString();
			}
		} else if(c.isEdge()) {
			if(v instanceof Workflow.EdgeRef) {
				Workflow.EdgeRef r = (Workflow.EdgeRef) v;
				name = r.getEdgeName();
			}
		}
		
		if(name != null) {
			names.add(name);
		}
		
		for(int i = 0; i < c.getChildCount(); i++) {
			collectNames((mxCell) c.getChildAt(i), names);
		}
	}
	
	/**
	 * Returns the first manual trigger config marked default, in trigger list order, or null; a
	 * manual trigger whose config isn't a ManualTriggerConfig throws ClassCastException.
	 */
	public static ManualTriggerConfig getDefaultTriggerConfig(Workflow w) {
		List<Workflow.TriggerRef> trs = w.getTriggers();
		for(Workflow.TriggerRef tr : trs) {
			if(tr.isTriggerManual()) {
				ManualTriggerConfig mtc = (ManualTriggerConfig) tr.getTriggerConfig();
				if(mtc.isDefault()) {
					return mtc;
				}
			}
		}

		return null;
	}
	
	/**
	 * Without a log view edges get stroke width 2; with one they get 1.
	 */
	public static String getEdgeStyle(WorkflowLogView logView, Workflow.EdgeRef e) {
		String style = null;
		
		if(logView == null) {
			style = "edge;strokeWidth=2";
		} else {
			style = "edge;strokeWidth=1";
		}
		
		return style;
	}
}
