package com.dallara.sitpm.graph;

import com.mxgraph.swing.util.mxCellOverlay;
import com.dallara.sitpm.graph.logmodel.TaskState;

import javax.swing.ImageIcon;

/**
 * An overlay of the log view on the cell of a task, trigger or edge, showing the state of that
 * task in the run. The overlay of a split is also drawn on its matching join (a join overlay).
 */
public abstract class TaskCellOverlay extends mxCellOverlay {

    private boolean join = false;

    public TaskCellOverlay(ImageIcon icon, String warning) {
        super(icon, warning);
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    /**
     * Shows the current state of the task.
     */
    public abstract void update(TaskState ts);
}
