/*
 * Panel with one field for the JSON refiner's variable name. A missing configuration is first
 * replaced by a new one, the field is filled from it, and every edit is written back through
 * unload. The panel is valid only when the name passes isValidNameString.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.wf.Workflow;

import javax.swing.JTextField;

/**
 * Configures the JSON refiner: the task's output is read as JSON and put, as objects and arrays, into the variable.
 */
public class JSONRefinerConfig extends FieldRefinerConfigPanel {

    private final JTextField variable;

    public JSONRefinerConfig(Workflow.RefinerRef rr) {
        super(rr);
        // Creating the configuration here guarantees that the cast and getVariableName below have
        // an object to work on.
        if (rr.getRefinerConfig() == null) {
            rr.setRefinerConfig(new com.dallara.wf.config.JSONRefinerConfig());
        }
        com.dallara.wf.config.JSONRefinerConfig c = (com.dallara.wf.config.JSONRefinerConfig) rr.getRefinerConfig();
        variable = addField("Variable:", new JTextField(c.getVariableName()));
        // start comes after the only addField, so it records the variable name as the baseline.
        start();
    }

    @Override
    protected void unload() {
        ((com.dallara.wf.config.JSONRefinerConfig) refinerRef.getRefinerConfig()).setVariableName(variable.getText());
    }

    @Override
    public boolean isConfigValid() {
        return Sitpm.isValidNameString(variable.getText());
    }

    @Override
    public String getName() {
        return "JSON";
    }
}
