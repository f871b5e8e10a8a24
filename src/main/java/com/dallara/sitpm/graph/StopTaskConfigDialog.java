/*
 * Edits which status a stop task ends the workflow with. The combo index is mapped from
 * StopConfig.STATUS_FAIL on the way in and back to a status on OK, and the existing config object
 * is reused when there is one.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.config.StopConfig;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Configures a stop: the status the workflow ends with when the stop is reached.
 */
public class StopTaskConfigDialog extends AbstractConfigDialog {

    private JComboBox status;

    private StopTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Stop Task Config", "wf-stop-config", 160, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        StopTaskConfigDialog d = new StopTaskConfigDialog(frame, ep);
        StopConfig c = (StopConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.status = d.addRow("End the workflow with:", new JComboBox(new String[] { "Success", "Failure" }));
        d.status.setName("status");
        if (c != null) {
            // Only STATUS_FAIL selects Failure; any other stored status shows as Success.
            d.status.setSelectedIndex(c.getStatus() == StopConfig.STATUS_FAIL ? 1 : 0);
        }
        d.track(d.nameField, d.status);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new StopConfig();
        }
        // Index 1 writes STATUS_FAIL and index 0 writes STATUS_SUCCESS.
        c.setStatus(d.status.getSelectedIndex() == 1 ? StopConfig.STATUS_FAIL : StopConfig.STATUS_SUCCESS);
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }
}
