/*
 * Shows a modal form with a name and two number spinners for a retry group. Only on OK does it
 * write the retry count and the delay in seconds into the task's configuration, creating one if
 * the task had none.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.config.TryCatchTaskConfig;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Configures a retry group: how often the tasks it holds are run again after they fail, and how
 * long to wait between tries.
 */
public class TryCatchTaskConfigDialog extends AbstractConfigDialog {

    private JSpinner retries;
    private JSpinner delay;

    private TryCatchTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Retry Task Config", "wf-retry-config", 180, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        TryCatchTaskConfigDialog d = new TryCatchTaskConfigDialog(frame, ep);
        TryCatchTaskConfig c = (TryCatchTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        // Retries range from 0 to 1000 and start at 1 for a new task; the delay ranges from 0 to
        // 86400 seconds and starts at 0. A saved value outside these bounds makes the
        // SpinnerNumberModel constructor throw.
        d.retries = d.addRow("Retries:", new JSpinner(new SpinnerNumberModel(c == null ? 1 : c.getRetries(), 0, 1000, 1)));
        d.retries.setName("retries");
        d.delay = d.addRow("Seconds between tries:", new JSpinner(new SpinnerNumberModel(c == null ? 0 : c.getRetryDelay(), 0, 86400, 1)));
        d.delay.setName("delay");
        d.track(d.nameField, d.retries, d.delay);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new TryCatchTaskConfig();
        }
        // The Integer casts hold because both models were built from int values.
        c.setRetries((Integer) d.retries.getValue());
        c.setRetryDelay((Integer) d.delay.getValue());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }
}
