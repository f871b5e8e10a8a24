/*
 * Swaps a task's refiner list between two saved lists as one undoable graph edit. Each execute
 * gives oldList to the editor pane for the task, then exchanges the two lists, so the next run
 * applies the other one.
 */
package com.dallara.sitpm.graph.edit;

import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxUndoableEdit;
import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.wf.Workflow;

import java.util.ArrayList;

public class RefinerEdit extends mxUndoableEdit {
    private mxCell c;
	private WorkflowEditorPane ep;
	private String task;
	ArrayList<Workflow.RefinerRef> newList;
	ArrayList<Workflow.RefinerRef> oldList;
	
    public class TaskEditChange implements mxUndoableChange {
        public void execute() {
        	// The first run applies the list passed in as oldList.
        	ep.setRefinersForTask(task, oldList);
        	ArrayList<Workflow.RefinerRef> temp = oldList;
        	oldList = newList;
        	newList = temp;
        	ep.getGraph().repaint();
        }
    }

    public RefinerEdit(WorkflowEditorPane ep, String task, mxCell c, ArrayList<Workflow.RefinerRef> newList,
            ArrayList<Workflow.RefinerRef> oldList) {
        super(c);
        this.task = task;
        this.c = c;
        this.ep = ep;
        this.newList = newList;
        this.oldList = oldList;
        changes.add(new TaskEditChange());
    }
}
