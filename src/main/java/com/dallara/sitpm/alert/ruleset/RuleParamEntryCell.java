package com.dallara.sitpm.alert.ruleset;

import javax.swing.JPanel;

/**
 * Cell for one parameter of a monitoring rule. The parameter table gives it no value to show, so
 * it paints as an empty row of the table's colour.
 */
public class RuleParamEntryCell extends JPanel
{
    public RuleParamEntryCell()
    {
        setOpaque(true);
    }
}
