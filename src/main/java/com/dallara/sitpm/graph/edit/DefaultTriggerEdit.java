/*
 * Makes switching the default trigger an undoable graph edit. Each execute marks cur's trigger
 * config as default and next's as not default, then swaps the two refs and repaints the pane's
 * graph, so every later execute reverses the one before it.
 */
package com.dallara.sitpm.graph.edit;

import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxUndoableEdit;
import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.TriggerConfigObject;

public class DefaultTriggerEdit extends mxUndoableEdit {
    private mxCell c;
	private WorkflowEditorPane ep;
	
	private Workflow.TriggerRef cur;
	private Workflow.TriggerRef next;
	
    public class EdgeEditChange implements mxUndoableChange {
        public void execute() {
        	if(cur != null) {
        		TriggerConfigObject co = (TriggerConfigObject) (Object) cur
    					.getTriggerConfig();
        		co.setDefault(true);
        	}
        	if(next != null) {
        		TriggerConfigObject no = (TriggerConfigObject) (Object) next
    					.getTriggerConfig();
        		no.setDefault(false);
        	}
        	
        	// Without this swap a second run would set the same flags again instead of restoring
        	// the previous default.
        	Workflow.TriggerRef r = cur;
        	cur = next;
        	next = r;
        	
        	ep.getGraph().repaint();
            
        }
    }

    public DefaultTriggerEdit(WorkflowEditorPane ep, mxCell c, Workflow.TriggerRef cur, Workflow.TriggerRef next) {
        super(c);
        this.c = c;
        this.cur = cur;
        this.next = next;
        this.ep = ep;
        changes.add(new EdgeEditChange());
    }
}
