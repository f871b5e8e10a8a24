/*
 * Edits a transform task's input expression, script and output variable name. The script pane is
 * created already holding the stored script, while input and output are filled after their rows
 * are added. On OK the fields are written into the existing config, or a new one, and into the
 * task reference; getInvalidWhy checks only the script and the output name.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XCodeField;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.TransformTaskConfig;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Configures a transform task: a script that turns an input value into the value of an output
 * variable.
 */
public class TransformTaskConfigDialog extends AbstractConfigDialog {

    private XCodeField input;
    private JEditorPane script;
    private JTextField output;

    private TransformTaskConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Transform Task Config", "wf-transform-config", 320, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        TransformTaskConfigDialog d = new TransformTaskConfigDialog(frame, ep);
        TransformTaskConfig c = (TransformTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.input = d.addRow("Input:", new XCodeField());
        d.input.setName("input");
        // A null config or a null script gives an empty pane.
        d.script = new JEditorPane("text/plain", c == null || c.getScript() == null ? "" : c.getScript());
        d.script.setName("script");
        d.addRow("Script:", new JScrollPane(d.script), true);
        d.output = d.addRow("Output variable:", new JTextField());
        d.output.setName("output");
        if (c != null) {
            d.input.setText(c.getInput());
            d.output.setText(c.getOutputVariable());
        }
        d.track(d.nameField, d.input, d.script, d.output);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new TransformTaskConfig();
        }
        // Values are saved as typed, without trimming.
        c.setInput(d.input.getText());
        c.setScript(d.script.getText());
        c.setOutputVariable(d.output.getText());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        // A script of only whitespace is refused. The input is not checked, so it may be empty.
        if (script.getText().trim().length() == 0) {
            return "The script must be given";
        }
        if (!Sitpm.isValidNameString(output.getText())) {
            return "Invalid output variable name";
        }
        return null;
    }
}
