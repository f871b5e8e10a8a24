/*
 * Edits the CSV2RefinerConfig held by the RefinerRef. When the ref has none, it creates one with a
 * comma delimiter and a double-quote quote. The fields start from the config's values, and unload
 * writes them straight back into that same object. isConfigValid decides whether the current text
 * is acceptable.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.CSV2RefinerConfig;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Configures the comma separated refiner (version 2): like the first, and fields may be quoted so that they hold the delimiter.
 */
public class CSV2RefinerConfigPanel extends FieldRefinerConfigPanel {

    private final JTextField variable;
    private final JTextField delimiter;
    private final JTextField quote;
    private final JCheckBox header;

    public CSV2RefinerConfigPanel(Workflow.RefinerRef rr) {
        super(rr);
        // Defaults apply only to a ref with no config; an existing config keeps its own delimiter
        // and quote.
        if (rr.getRefinerConfig() == null) {
            CSV2RefinerConfig n = new CSV2RefinerConfig();
            n.setDelimiter(",");
            n.setQuote("\"");
            rr.setRefinerConfig(n);
        }
        // An existing config is cast here, so it must be a CSV2RefinerConfig.
        CSV2RefinerConfig c = (CSV2RefinerConfig) rr.getRefinerConfig();
        variable = addField("Variable:", new JTextField(c.getVariableName()));
        delimiter = addField("Delimiter:", new JTextField(c.getDelimiter()));
        quote = addField("Quote:", new JTextField(c.getQuote()));
        header = addField("", new JCheckBox("The first line names the fields", c.isHeader()));
        start();
    }

    @Override
    protected void unload() {
        // Writes into the config object the ref already holds, so no new config is set on the ref.
        CSV2RefinerConfig c = (CSV2RefinerConfig) refinerRef.getRefinerConfig();
        c.setVariableName(variable.getText());
        c.setDelimiter(delimiter.getText());
        c.setQuote(quote.getText());
        c.setHeader(header.isSelected());
    }

    @Override
    public boolean isConfigValid() {
        // The delimiter must be exactly one character, and the quote either empty or one
        // character: "," with "" passes, while ";;" as delimiter or "''" as quote fails.
        return Sitpm.isValidNameString(variable.getText()) && delimiter.getText().length() == 1
                && quote.getText().length() <= 1;
    }

    @Override
    public String getName() {
        return "CSV2";
    }
}
