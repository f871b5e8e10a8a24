/*
 * Shows a name, an expression and a failure message for an expect task, filled from the task's
 * configuration when it has one. On OK it writes them back into that same configuration object, or
 * into a new one for a first edit, and then renames the task. The only check is that the
 * expression is not blank; the message may be left empty.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.common.XCodeField;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ExpectTaskConfig;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Configures an expect task, a test: the expression that must hold when the task is reached, and
 * the message the task fails with when it doesn't.
 */
public class ExpectTaskConfigDialog extends AbstractConfigDialog {

    private XCodeField expression;
    private JTextField message;

    private ExpectTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Expect Task Config", "wf-expect-config", 180, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        ExpectTaskConfigDialog d = new ExpectTaskConfigDialog(frame, ep);
        ExpectTaskConfig c = (ExpectTaskConfig) tr.getTaskConfig();
        // created is true only when the task had no configuration yet.
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.expression = d.addRow("Expect:", new XCodeField());
        d.expression.setName("expression");
        d.message = d.addRow("Failure message:", new JTextField());
        d.message.setName("message");
        if (c != null) {
            d.expression.setText(c.getExpression());
            d.message.setText(c.getMessage());
        }
        d.track(d.nameField, d.expression, d.message);
        // When showDialog returns false, nothing is written to tr, so the task keeps its old name
        // and configuration.
        if (!d.showDialog()) {
            return false;
        }
        // The existing object is updated in place, so tr gets back the same instance; a new
        // ExpectTaskConfig is made only when there was none.
        if (c == null) {
            c = new ExpectTaskConfig();
        }
        c.setExpression(d.expression.getText());
        // An empty message is stored as null rather than "", so an untouched field leaves no
        // message; a message of only spaces is kept as typed.
        c.setMessage(d.message.getText().length() == 0 ? null : d.message.getText());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        // Trimming rejects an expression of only spaces, but the untrimmed text is what gets
        // saved.
        if (expression.getText().trim().length() == 0) {
            return "The expression must be given";
        }
        return null;
    }
}
