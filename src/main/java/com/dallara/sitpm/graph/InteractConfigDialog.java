/*
 * Edits an interact task: who is asked, a multi-line question, comma-separated answers, the answer
 * variable and a wait in minutes. A new task starts with answers "Yes,No", variable "response" and
 * a 60-minute wait; an existing configuration overwrites these. On OK the existing configuration
 * is updated in place, or a new one made, and the task is renamed.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.InteractTaskConfig;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Configures an interact task: the users or roles asked, the question, the answers offered and
 * the variable the answer goes into. The task fails when nobody answers in time.
 */
public class InteractConfigDialog extends AbstractConfigDialog {

    private JTextField to;
    private JEditorPane question;
    private JTextField responses;
    private JTextField variable;
    private JSpinner timeout;

    private InteractConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Interact Task Config", "wf-interact-config", 360, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        InteractConfigDialog d = new InteractConfigDialog(frame, ep);
        InteractTaskConfig c = (InteractTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.to = d.addRow("Ask users or roles:", new JTextField());
        d.to.setName("to");
        d.to.setToolTipText("Names separated by commas");
        // The question is set here when the pane is built, as "" for a new task or a null
        // question, because the later block that fills the other fields skips it.
        d.question = new JEditorPane("text/plain", c == null || c.getQuestion() == null ? "" : c.getQuestion());
        d.question.setName("question");
        d.addRow("Question:", new JScrollPane(d.question), true);
        d.responses = d.addRow("Answers:", new JTextField("Yes,No"));
        d.responses.setName("responses");
        d.variable = d.addRow("Answer variable:", new JTextField("response"));
        d.variable.setName("variable");
        // The range is 0 to 525600 minutes in steps of 1, which is 365 × 24 × 60, a year of
        // minutes. The label gives 0 as waiting forever.
        d.timeout = d.addRow("Wait (minutes, 0 forever):", new JSpinner(new SpinnerNumberModel(c == null ? 60 : c.getTimeoutMinutes(), 0, 525600, 1)));
        d.timeout.setName("timeout");
        if (c != null) {
            d.to.setText(c.getTo());
            d.responses.setText(c.getResponses());
            d.variable.setText(c.getResponseVariable());
        }
        d.track(d.nameField, d.to, d.question, d.responses, d.variable, d.timeout);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new InteractTaskConfig();
        }
        // Recipients and answers are trimmed, while the question and variable are saved as typed.
        c.setTo(d.to.getText().trim());
        c.setQuestion(d.question.getText());
        c.setResponses(d.responses.getText().trim());
        c.setResponseVariable(d.variable.getText());
        // The model was built from int values, so the spinner's value is an Integer and the cast
        // holds.
        c.setTimeoutMinutes((Integer) d.timeout.getValue());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        // The checks run in order and the first failure is returned.
        if (to.getText().trim().length() == 0) {
            return "Who is asked must be given";
        }
        if (question.getText().trim().length() == 0) {
            return "The question must be given";
        }
        if (responses.getText().trim().length() == 0) {
            return "At least one answer must be offered";
        }
        if (!Sitpm.isValidNameString(variable.getText())) {
            return "Invalid answer variable name";
        }
        return null;
    }
}
