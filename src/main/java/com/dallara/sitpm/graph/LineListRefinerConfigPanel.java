/*
 * Panel for the line list refiner: a variable name and a checkbox for leaving out empty lines,
 * both written back on every edit. A new configuration starts with empty lines left out.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.LineListRefinerConfig;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Configures the list of lines refiner: the output of the task goes into the variable as a list, one item a line.
 */
public class LineListRefinerConfigPanel extends FieldRefinerConfigPanel {

    private final JTextField variable;
    private final JCheckBox skipEmpty;

    public LineListRefinerConfigPanel(Workflow.RefinerRef rr) {
        super(rr);
        if (rr.getRefinerConfig() == null) {
            LineListRefinerConfig n = new LineListRefinerConfig();
            // This default applies only when no configuration existed; an existing false is kept.
            n.setSkipEmpty(true);
            rr.setRefinerConfig(n);
        }
        LineListRefinerConfig c = (LineListRefinerConfig) rr.getRefinerConfig();
        variable = addField("Variable:", new JTextField(c.getVariableName()));
        // The empty label leaves column 0 blank so the checkbox lines up with the field. As a
        // button, each click reports a change, compared as "true" or "false".
        skipEmpty = addField("", new JCheckBox("Leave out empty lines", c.isSkipEmpty()));
        start();
    }

    @Override
    protected void unload() {
        LineListRefinerConfig c = (LineListRefinerConfig) refinerRef.getRefinerConfig();
        c.setVariableName(variable.getText());
        c.setSkipEmpty(skipEmpty.isSelected());
    }

    @Override
    public boolean isConfigValid() {
        // Validity depends only on the name; the checkbox can't make the panel invalid.
        return Sitpm.isValidNameString(variable.getText());
    }

    @Override
    public String getName() {
        return "Line List";
    }
}
