/*
 * Edits the account a substitute-user task runs as. The choice is an editable-text combo from
 * directoryCombo; its text is checked by getInvalidWhy and, on OK, written into the existing
 * config or a new one.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.config.SubstituteUserTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Configures a substitute user group: the service account the tasks it holds run as.
 */
public class SubstituteUserTaskConfigDialog extends AbstractConfigDialog {

    private JComboBox user;

    private SubstituteUserTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Substitute User Task Config", "wf-su-config", 160, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        SubstituteUserTaskConfigDialog d = new SubstituteUserTaskConfigDialog(frame, ep);
        SubstituteUserTaskConfig c = (SubstituteUserTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.user = d.addRow("Run as:", d.directoryCombo("/user:", "name", "user"));
        if (c != null) {
            // The stored user is selected by value.
            d.user.setSelectedItem(c.getUser());
        }
        d.track(d.nameField, d.user);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new SubstituteUserTaskConfig();
        }
        // comboText is used both here and in getInvalidWhy, so what is saved is the same text that
        // passed the check.
        c.setUser(comboText(d.user));
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        // An empty user text is reported as invalid.
        if (comboText(user).length() == 0) {
            return "The user must be given";
        }
        return null;
    }
}
