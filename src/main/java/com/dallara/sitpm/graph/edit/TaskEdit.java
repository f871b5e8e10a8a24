/*
 * Reverts a task cell to a stored TaskRef as one undoable change, after the user confirms. On
 * approval the cell value, its view label and the pane's task config name all move to the stored
 * ref, and the replaced ref is kept for the next run; declining throws and changes nothing.
 */
package com.dallara.sitpm.graph.edit;

import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxUndoableEdit;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.wf.Workflow;

public class TaskEdit extends mxUndoableEdit {
    private mxCell c;
	Workflow.TaskRef priorData;
	private WorkflowEditorPane ep;
	
    public class TaskEditChange implements mxUndoableChange {
        public void execute() {
        	Workflow.TaskRef cur = (Workflow.TaskRef) c.getValue();
            // Read before the cell value changes, because renameTaskConfig needs the old name as
            // its source.
            String initName = cur.getName();
            boolean go = EditWarning.warning(Sitpm.getFrame(), cur.getTaskName());
            
            if(go) {
                c.setValue(priorData);
            	ep.getGraph().getView().getCellStates(new Object [] { c })[0].setLabel(priorData.getTaskName());
                ep.getGraph().repaint();
                ep.renameTaskConfig(initName, priorData.getTaskName());
                
                priorData = cur;
            } else {
                throw new RuntimeException();
            }
        }
    }

    public TaskEdit(WorkflowEditorPane ep, mxCell c, Workflow.TaskRef priorData) {
        super(c);
        this.c = c;
        this.priorData = priorData;
        this.ep = ep;
        changes.add(new TaskEditChange());
    }
}
