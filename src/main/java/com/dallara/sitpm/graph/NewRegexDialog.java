package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * Asks for the sub-variable name of a new regular expression of a regex refiner.
 */
public class NewRegexDialog extends AbstractConfigDialog {

    private JTextField name;

    private NewRegexDialog(Component parent) {
        super(parent, "New Regular Expression", "task-refiners-config", 140, null);
    }

    /**
     * Blocks until closed; the name on OK, null otherwise.
     */
    public static String ask(Component parent) {
        NewRegexDialog d = new NewRegexDialog(parent);
        d.created = true;
        d.name = d.addRow("Sub-variable name:", new JTextField());
        d.name.setName("subVariable");
        d.track(d.name);
        if (!d.showDialog()) {
            return null;
        }
        return d.name.getText();
    }

    @Override
    protected String getInvalidWhy() {
        if (!Sitpm.isValidNameString(name.getText())) {
            return "Invalid name";
        }
        return null;
    }
}
