/*
 * Edits the timeout of a timeout task in whole seconds through a spinner bounded below by 1,
 * reusing the existing config object when there is one.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.config.TimeoutTaskConfig;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Configures a timeout group: how long the tasks it holds may take before they are interrupted
 * and the group fails.
 */
public class TimeoutTaskConfigDialog extends AbstractConfigDialog {

    private JSpinner timeout;

    private TimeoutTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Timeout Task Config", "wf-timeout-config", 160, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        TimeoutTaskConfigDialog d = new TimeoutTaskConfigDialog(frame, ep);
        TimeoutTaskConfig c = (TimeoutTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        // The spinner runs from 1 to Integer.MAX_VALUE and defaults to 3600 for a new task.
        // Math.max raises a stored value below 1, for example 0 to 1, because SpinnerNumberModel
        // throws IllegalArgumentException for a start value outside its bounds.
        d.timeout = d.addRow("Timeout (seconds):", new JSpinner(new SpinnerNumberModel(c == null ? 3600 : Math.max(1, c.getTimeout()), 1, Integer.MAX_VALUE, 1)));
        d.timeout.setName("timeout");
        d.track(d.nameField, d.timeout);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new TimeoutTaskConfig();
        }
        // The value is an Integer because the model was built from int values.
        c.setTimeout((Integer) d.timeout.getValue());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }
}
