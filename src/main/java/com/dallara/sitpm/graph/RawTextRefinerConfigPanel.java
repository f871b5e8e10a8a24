/*
 * Edits a refiner setting that stores the task's whole output in one named variable. The
 * constructor makes sure a RawTextRefinerConfig exists on the refiner reference and shows its
 * variable name in a field. unload writes that field back into the same config.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.RawTextRefinerConfig;

import javax.swing.JTextField;

/**
 * Configures the raw text refiner: the whole output of the task goes into the variable as it is.
 */
public class RawTextRefinerConfigPanel extends FieldRefinerConfigPanel {

    private final JTextField variable;

    public RawTextRefinerConfigPanel(Workflow.RefinerRef rr) {
        super(rr);
        // Creating the config when it is absent lets the casts here and in unload succeed for a
        // fresh refiner.
        if (rr.getRefinerConfig() == null) {
            rr.setRefinerConfig(new RawTextRefinerConfig());
        }
        RawTextRefinerConfig c = (RawTextRefinerConfig) rr.getRefinerConfig();
        variable = addField("Variable:", new JTextField(c.getVariableName()));
        start();
    }

    @Override
    protected void unload() {
        ((RawTextRefinerConfig) refinerRef.getRefinerConfig()).setVariableName(variable.getText());
    }

    @Override
    public boolean isConfigValid() {
        return Sitpm.isValidNameString(variable.getText());
    }

    @Override
    public String getName() {
        return "Raw Text";
    }
}
