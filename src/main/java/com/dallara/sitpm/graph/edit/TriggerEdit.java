/*
 * Reverts a trigger cell to a stored TriggerRef as one undoable change, after the user confirms.
 * On approval the cell value and view label switch to the stored ref, the config is renamed
 * through the pane, and the replaced ref becomes priorData for the next run; declining throws and
 * changes nothing.
 */
package com.dallara.sitpm.graph.edit;

import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxUndoableEdit;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.wf.Workflow;

public class TriggerEdit extends mxUndoableEdit {
    private mxCell c;
	Workflow.TriggerRef priorData;
	private WorkflowEditorPane ep;
	
    public class TriggerEditChange implements mxUndoableChange {
        public void execute() {
        	Workflow.TriggerRef cur = (Workflow.TriggerRef) c.getValue();
            String initName = cur.getName();
            boolean go = EditWarning.warning(Sitpm.getFrame(), cur.getTriggerName());
            
            if(go) {
                c.setValue(priorData);
            	ep.getGraph().getView().getCellStates(new Object [] { c })[0].setLabel(priorData.getTriggerName());
                ep.getGraph().repaint();
                // Trigger configs are renamed with the same pane method TaskEdit uses, from the
                // name read before the swap.
                ep.renameTaskConfig(initName, priorData.getTriggerName());
                
                priorData = cur;
            } else {
                throw new RuntimeException();
            }
        }
    }

    public TriggerEdit(WorkflowEditorPane ep, mxCell c, Workflow.TriggerRef priorData) {
        super(c);
        this.c = c;
        this.priorData = priorData;
        this.ep = ep;
        changes.add(new TriggerEditChange());
    }
}
