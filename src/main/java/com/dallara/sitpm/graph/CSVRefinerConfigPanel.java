package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.CSVRefinerConfig;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Configures the comma separated refiner: each line of the task's output is a row of fields, the rows go into the variable, and a first header line may name the fields.
 */
public class CSVRefinerConfigPanel extends FieldRefinerConfigPanel {

    private final JTextField variable;
    private final JTextField delimiter;
    private final JCheckBox header;

    public CSVRefinerConfigPanel(Workflow.RefinerRef rr) {
        super(rr);
        if (rr.getRefinerConfig() == null) {
            CSVRefinerConfig n = new CSVRefinerConfig();
            n.setDelimiter(",");
            rr.setRefinerConfig(n);
        }
        CSVRefinerConfig c = (CSVRefinerConfig) rr.getRefinerConfig();
        variable = addField("Variable:", new JTextField(c.getVariableName()));
        delimiter = addField("Delimiter:", new JTextField(c.getDelimiter()));
        header = addField("", new JCheckBox("The first line names the fields", c.isHeader()));
        start();
    }

    @Override
    protected void unload() {
        CSVRefinerConfig c = (CSVRefinerConfig) refinerRef.getRefinerConfig();
        c.setVariableName(variable.getText());
        c.setDelimiter(delimiter.getText());
        c.setHeader(header.isSelected());
    }

    @Override
    public boolean isConfigValid() {
        return Sitpm.isValidNameString(variable.getText()) && delimiter.getText().length() == 1;
    }

    @Override
    public String getName() {
        return "CSV";
    }
}
