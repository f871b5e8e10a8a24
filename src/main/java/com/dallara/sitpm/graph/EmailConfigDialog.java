/*
 * Loads an e-mail task's config into a dialog with an endpoint combo, To, Cc and Subject code
 * fields and a body editor. Only after the user confirms does it create the config if missing,
 * copy every field into it and set it and the task name on the TaskRef. getInvalidWhy requires
 * only an endpoint and a recipient.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.common.XCodeField;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.EmailTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Configures an e-mail task: the mail endpoint it sends through, the recipients, the subject and
 * the body. Every field may hold variables.
 */
public class EmailConfigDialog extends AbstractConfigDialog {

    private JComboBox endpoint;
    private XCodeField to;
    private XCodeField cc;
    private XCodeField subject;
    private JEditorPane body;

    private EmailConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "E-Mail Task Config", "wf-email-config", 380, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        EmailConfigDialog d = new EmailConfigDialog(frame, ep);
        EmailTaskConfig c = (EmailTaskConfig) tr.getTaskConfig();
        // created is true when the task had no config yet.
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.endpoint = d.addRow("Mail server:", d.directoryCombo("/endpoint:", "name", "endpoint"));
        d.to = d.addRow("To:", new XCodeField());
        d.to.setName("to");
        d.cc = d.addRow("Cc:", new XCodeField());
        d.cc.setName("cc");
        d.subject = d.addRow("Subject:", new XCodeField());
        d.subject.setName("subject");
        // A missing config or body shows an empty body.
        d.body = new JEditorPane("text/plain", c == null || c.getBody() == null ? "" : c.getBody());
        d.body.setName("body");
        d.addRow("Message:", new JScrollPane(d.body), true);
        // The other fields are filled only from an existing config; a new task starts with them
        // blank.
        if (c != null) {
            d.endpoint.setSelectedItem(c.getEndpoint());
            d.to.setText(c.getTo());
            d.cc.setText(c.getCc());
            d.subject.setText(c.getSubject());
        }
        d.track(d.nameField, d.endpoint, d.to, d.cc, d.subject, d.body);
        if (!d.showDialog()) {
            return false;
        }
        // The config is created only after OK, so cancelling leaves a new task without one.
        if (c == null) {
            c = new EmailTaskConfig();
        }
        c.setEndpoint(comboText(d.endpoint));
        c.setTo(d.to.getText());
        // An empty Cc is stored as null, while To and Subject are stored as typed.
        c.setCc(d.cc.getText().length() == 0 ? null : d.cc.getText());
        c.setSubject(d.subject.getText());
        c.setBody(d.body.getText());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        // Checks run in this order; Cc, subject and body may be empty.
        if (comboText(endpoint).length() == 0) {
            return "The mail server endpoint must be given";
        }
        // A To field made only of whitespace counts as no recipient.
        if (to.getText().trim().length() == 0) {
            return "At least one recipient must be given";
        }
        return null;
    }
}
