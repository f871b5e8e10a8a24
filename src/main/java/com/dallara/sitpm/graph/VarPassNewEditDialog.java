package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XCodeField;
import com.dallara.wf.config.WorkflowExecTaskConfig;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Creates or edits a value passed to a called workflow: the variable it sets and the value, an
 * expression evaluated in the calling workflow. A parameter the called workflow declares keeps
 * its name; only ad hoc values may be renamed.
 */
public class VarPassNewEditDialog extends AbstractConfigDialog {

    private JTextField variable;
    private XCodeField value;

    private VarPassNewEditDialog(JDialog parent) {
        super(parent, "Pass Variable", "use-variables", 200, null);
    }

    public static WorkflowExecTaskConfig.Parameter create(JDialog parent, int options) {
        return open(parent, null, true, options);
    }

    public static WorkflowExecTaskConfig.Parameter edit(JDialog parent, WorkflowExecTaskConfig.Parameter p, boolean adHoc, int options) {
        return open(parent, p, adHoc && p.getType() == 0, options);
    }

    /**
     * Blocks until closed; a new parameter on OK, null otherwise.
     */
    private static WorkflowExecTaskConfig.Parameter open(JDialog parent, WorkflowExecTaskConfig.Parameter p, boolean rename, int options) {
        VarPassNewEditDialog d = new VarPassNewEditDialog(parent);
        d.created = p == null;
        d.variable = d.addRow("Variable:", new JTextField());
        d.variable.setName("variable");
        d.variable.setEditable(rename);
        d.value = d.addRow((options & 3) == 2 ? "Value (JavaScript):" : "Value:", new XCodeField());
        d.value.setName("value");
        if (p != null) {
            d.variable.setText(p.getVariable());
            d.value.setText(p.getValue() == null ? "" : p.getValue());
        }
        d.track(d.variable, d.value);
        if (!d.showDialog()) {
            return null;
        }
        return new WorkflowExecTaskConfig.Parameter(d.variable.getText(), d.value.getText(), p == null ? 0 : p.getType());
    }

    @Override
    protected String getInvalidWhy() {
        if (!Sitpm.isValidNameString(variable.getText())) {
            return "Invalid variable name";
        }
        if (value.getText().length() == 0) {
            return "A value must be given";
        }
        return null;
    }
}
