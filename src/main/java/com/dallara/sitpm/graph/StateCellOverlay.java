package com.dallara.sitpm.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxConstants;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.logmodel.AggState;
import com.dallara.sitpm.graph.logmodel.TaskLog;
import com.dallara.sitpm.graph.logmodel.TaskState;
import com.dallara.sitpm.graph.logview.StatusGlassDialog;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

/**
 * The state icon of a task in the log view: the aggregate state of all its runs (threads and
 * iterations). A click opens the status dialog of the task next to the icon; one dialog at a time
 * per overlay.
 */
public class StateCellOverlay extends TaskCellOverlay {

    private final TaskLog taskLog;
    private final WorkflowEditorPane ep;
    private final mxCell cell;
    private StatusGlassDialog dialog = null;

    public StateCellOverlay(TaskLog taskLog, WorkflowEditorPane ep, ImageIcon icon, mxCell cell, TaskState ts) {
        super(icon, null);
        this.taskLog = taskLog;
        this.ep = ep;
        this.cell = cell;
        setAlign(mxConstants.ALIGN_RIGHT);
        setVerticalAlign(mxConstants.ALIGN_TOP);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                open(e);
            }
        });
    }

    private void open(MouseEvent e) {
        if (dialog != null) {
            dialog.toFront();
            return;
        }
        Point p = e.getLocationOnScreen();
        p.translate(8, 8);
        dialog = new StatusGlassDialog(taskLog, ep, this, cell.getValue(), getGraphicsConfiguration(), p);
    }

    /**
     * Called by the status dialog when it closes.
     */
    public void closed() {
        dialog = null;
    }

    @Override
    public void update(TaskState ts) {
        AggState as = new AggState(0, 0);
        ts.updateAggregateState(as, isJoin());
        ImageIcon i = SitpmUtils.getStateIcon(as);
        if (i != null) {
            imageIcon = i;
        }
        setToolTipText(SitpmUtils.getNameForStatus(as.getPrimaryState()));
        repaint();
    }
}
