/*
 * Edits an SSH send task. The edit method fills the endpoint combo and a plain-text commands
 * editor from an existing SSHSendTaskConfig, blocks in showDialog, and on OK writes both back,
 * with the task name, to that config or a new one. Unlike the expect dialog, the command lines are
 * not checked one by one; only an endpoint and a non-blank text are required.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.config.SSHSendTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Configures an SSH send task: the SSH endpoint and the lines sent to it, one command a line.
 */
public class SSHSendConfigDialog extends AbstractConfigDialog {

    private JComboBox endpoint;
    private JEditorPane commands;

    private SSHSendConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "SSH Send Task Config", "wf-ssh-config", 300, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        SSHSendConfigDialog d = new SSHSendConfigDialog(frame, ep);
        SSHSendTaskConfig c = (SSHSendTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.endpoint = d.addRow("SSH endpoint:", d.directoryCombo("/endpoint:", "name", "endpoint"));
        // A null stored command text opens as an empty editor.
        d.commands = new JEditorPane("text/plain", c == null || c.getCommands() == null ? "" : c.getCommands());
        d.commands.setName("commands");
        d.addRow("Commands:", new JScrollPane(d.commands), true);
        if (c != null) {
            d.endpoint.setSelectedItem(c.getEndpoint());
        }
        d.track(d.nameField, d.endpoint, d.commands);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new SSHSendTaskConfig();
        }
        c.setEndpoint(comboText(d.endpoint));
        // The text is saved as typed, without trimming.
        c.setCommands(d.commands.getText());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        if (comboText(endpoint).length() == 0) {
            return "The SSH endpoint must be given";
        }
        if (commands.getText().trim().length() == 0) {
            return "At least one command must be given";
        }
        return null;
    }
}
