/*
 * Edits the configuration of a task that starts another workflow. edit builds rows for the task
 * name, a workflow combo filled from a directory lookup, a trigger field and a table of passed
 * values, then loads any saved configuration into them. Once the dialog is accepted, the values
 * are written back onto the task reference. getInvalidWhy rejects an empty workflow name.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.config.WorkflowExecTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Configures a task that runs another workflow: the workflow, the trigger it is started through
 * (its default trigger when none is named) and the values passed to it.
 */
public class WorkflowExecConfigDialog extends AbstractConfigDialog {

    private JComboBox workflow;
    private JTextField trigger;
    private VarPassPanel params;

    private WorkflowExecConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Execute Task Config", "wf-workflowexec-config", 360, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        final WorkflowExecConfigDialog d = new WorkflowExecConfigDialog(frame, ep);
        WorkflowExecTaskConfig c = (WorkflowExecTaskConfig) tr.getTaskConfig();
        // True when the task has no configuration yet.
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.workflow = d.addRow("Workflow:", d.directoryCombo("/workflow:", "name", "workflow"));
        d.trigger = d.addRow("Trigger:", new JTextField());
        d.trigger.setName("trigger");
        d.trigger.setToolTipText("Leave empty to start the workflow through its default trigger");
        d.params = d.addRow("Pass values:", new VarPassPanel(), true);
        // Ad hoc values can be added only when the editor is not read-only.
        d.params.setAllowAdHoc(!ep.isReadOnly());
        d.params.setParameterMap(c == null ? null : c.getParameters(), ep.getOptions());
        d.params.addTableChangeListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // Edits in the values table are reported to the dialog like changes to the other
                // fields.
                d.listChanged();
            }
        });
        if (c != null) {
            d.workflow.setSelectedItem(c.getWorkflowName());
            d.trigger.setText(c.getTriggerName());
        }
        d.track(d.nameField, d.workflow, d.trigger);
        // On cancel, the task reference and any existing configuration are left unchanged.
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            // A configuration is created only after the dialog is accepted, so cancelling a new
            // task leaves it without one.
            c = new WorkflowExecTaskConfig();
        }
        c.setWorkflowName(comboText(d.workflow));
        // A blank or all-space trigger is stored as null, meaning the default trigger; "  main "
        // is stored as "main".
        c.setTriggerName(d.trigger.getText().trim().length() == 0 ? null : d.trigger.getText().trim());
        c.setParameters(d.params.getParameterMap());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        // A non-null message blocks accepting the dialog, and null means the input is valid.
        if (comboText(workflow).length() == 0) {
            return "The workflow to run must be given";
        }
        return null;
    }
}
