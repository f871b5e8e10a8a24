/*
 * Edits an SSH expect task. The edit method fills an endpoint combo, a plain-text script editor
 * and a timeout spinner from an existing SSHExpectTaskConfig. It then blocks in showDialog, and on
 * OK writes them back to that config or a new one. getInvalidWhy requires an endpoint and a
 * non-blank script whose non-blank lines start with "expect ", "send " or "#".
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;
import com.dallara.wf.config.SSHExpectTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Configures an SSH expect task: the SSH endpoint and a conversation script of "expect" and
 * "send" lines, each waiting at most the timeout for what it expects.
 */
public class SSHExpectConfigDialog extends AbstractConfigDialog {

    private JComboBox endpoint;
    private JEditorPane script;
    private JSpinner timeout;

    private SSHExpectConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "SSH Expect Task Config", "wf-ssh-config", 320, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        SSHExpectConfigDialog d = new SSHExpectConfigDialog(frame, ep);
        SSHExpectTaskConfig c = (SSHExpectTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.endpoint = d.addRow("SSH endpoint:", d.directoryCombo("/endpoint:", "name", "endpoint"));
        d.script = new JEditorPane("text/plain", c == null || c.getScript() == null ? "" : c.getScript());
        d.script.setName("script");
        d.script.setToolTipText("Lines of the form: expect <regular expression>  or  send <text>");
        d.addRow("Conversation:", new JScrollPane(d.script), true);
        // The spinner allows 1 to 86400 seconds in steps of 1 and starts at 30 for a new task;
        // Math.max lifts a stored timeout of 0 or less to 1, so 0 opens as 1.
        d.timeout = d.addRow("Timeout (seconds):", new JSpinner(new SpinnerNumberModel(c == null ? 30 : Math.max(1, c.getTimeout()), 1, 86400, 1)));
        d.timeout.setName("timeout");
        if (c != null) {
            d.endpoint.setSelectedItem(c.getEndpoint());
        }
        d.track(d.nameField, d.endpoint, d.script, d.timeout);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new SSHExpectTaskConfig();
        }
        c.setEndpoint(comboText(d.endpoint));
        c.setScript(d.script.getText());
        c.setTimeout((Integer) d.timeout.getValue());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        if (comboText(endpoint).length() == 0) {
            return "The SSH endpoint must be given";
        }
        // Lines are trimmed before the prefix test, so indentation is allowed. A bare "expect"
        // with nothing after it lacks the space and is rejected, while lines starting with "#"
        // also pass.
        for (String l : script.getText().split("\n")) {
            String s = l.trim();
            if (s.length() > 0 && !s.startsWith("expect ") && !s.startsWith("send ") && !s.startsWith("#")) {
                return "Each line starts with expect or send";
            }
        }
        // A script made only of blank lines passes the loop above and is caught here.
        if (script.getText().trim().length() == 0) {
            return "The conversation must be given";
        }
        return null;
    }
}
