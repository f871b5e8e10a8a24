/*
 * Reverts an edge cell to a stored EdgeRef as one undoable change. Each execute asks the user to
 * confirm against the current edge name; on approval the stored ref goes onto the cell and the
 * replaced ref is kept, so runs alternate between the two values.
 */
package com.dallara.sitpm.graph.edit;

import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxUndoableEdit;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.wf.Workflow;

public class EdgeEdit extends mxUndoableEdit {
    private mxCell c;
	Workflow.EdgeRef priorData;
	private WorkflowEditorPane ep;
	
    public class EdgeEditChange implements mxUndoableChange {
        public void execute() {
        	Workflow.EdgeRef cur = (Workflow.EdgeRef) c.getValue();
            boolean go = EditWarning.warning(Sitpm.getFrame(), cur.getEdgeName());
            
            if(go) {
                c.setValue(priorData);
                ep.getGraph().repaint();
                
                priorData = cur;
            } else {
                // Declining aborts by exception, leaving the cell and priorData unchanged.
                throw new RuntimeException();
            }
        }
    }

    public EdgeEdit(WorkflowEditorPane ep, mxCell c, Workflow.EdgeRef priorData) {
        super(c);
        this.c = c;
        this.priorData = priorData;
        this.ep = ep;
        changes.add(new EdgeEditChange());
    }
}
