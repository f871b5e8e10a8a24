/*
 * Edits a task that schedules another workflow. The edit method fills a workflow combo, a trigger
 * field and a start-time expression field from an existing ScheduleTaskConfig. It then blocks in
 * showDialog, and on OK writes them back to that config or a new one. getInvalidWhy requires a
 * workflow and a start time; the trigger may be left blank.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.common.XCodeField;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ScheduleTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Configures a task that schedules another workflow to run later: the workflow, the trigger it is
 * started through and when.
 */
public class ScheduleTaskConfigDialog extends AbstractConfigDialog {

    private JComboBox workflow;
    private JTextField trigger;
    private XCodeField start;

    private ScheduleTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "ScheduleIt Task Config", "wf-scheduleit-config", 200, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        ScheduleTaskConfigDialog d = new ScheduleTaskConfigDialog(frame, ep);
        ScheduleTaskConfig c = (ScheduleTaskConfig) tr.getTaskConfig();
        // created records whether the task had no config before editing.
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.workflow = d.addRow("Workflow:", d.directoryCombo("/workflow:", "name", "workflow"));
        d.trigger = d.addRow("Trigger:", new JTextField());
        d.trigger.setName("trigger");
        d.start = d.addRow("Run at:", new XCodeField());
        d.start.setName("start");
        d.start.setToolTipText("A date and time (yyyy-MM-dd HH:mm:ss) or an expression giving one");
        if (c != null) {
            d.workflow.setSelectedItem(c.getWorkflowName());
            d.trigger.setText(c.getTriggerName());
            d.start.setText(c.getStartTime());
        }
        d.track(d.nameField, d.workflow, d.trigger, d.start);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new ScheduleTaskConfig();
        }
        c.setWorkflowName(comboText(d.workflow));
        // A blank trigger is stored as null, otherwise as its trimmed text, so "  nightly "
        // becomes "nightly".
        c.setTriggerName(d.trigger.getText().trim().length() == 0 ? null : d.trigger.getText().trim());
        // The start time is stored trimmed but is not parsed or checked against the tooltip's
        // format here; only emptiness is validated.
        c.setStartTime(d.start.getText().trim());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        if (comboText(workflow).length() == 0) {
            return "The workflow to schedule must be given";
        }
        if (start.getText().trim().length() == 0) {
            return "When to run it must be given";
        }
        return null;
    }
}
