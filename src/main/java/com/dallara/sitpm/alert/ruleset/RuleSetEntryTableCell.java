/*
 * Renders one rule set as a bold group id over a date line in a smaller font, both filling the
 * cell's width. Callers fill the two lines through setText and setDate, and foreground changes
 * reach both labels.
 */
package com.dallara.sitpm.alert.ruleset;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Two-line cell for a rule set: its group id, and below it the date it was applied.
 */
public class RuleSetEntryTableCell extends JPanel
{
    private JLabel jLabelName;
    private JLabel jLabelDate;

    public RuleSetEntryTableCell()
    {
        jLabelName = new JLabel();
        jLabelDate = new JLabel();
        setOpaque(true);
        setLayout(new GridBagLayout());

        Font f = jLabelName.getFont();
        jLabelName.setFont(f.deriveFont(Font.BOLD));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(2, 5, 0, 5);
        add(jLabelName, c);

        // The date line is two points smaller than the name, e.g. 12-point over 10-point.
        jLabelDate.setFont(f.deriveFont(f.getSize2D() - 2));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(0, 5, 2, 5);
        add(jLabelDate, c);
    }

    public void setText(String text)
    {
        jLabelName.setText(text);
    }

    public void setDate(Date date)
    {
        // Uses the format shared with RuleSetDateTableCell, so both cells show dates alike; a null
        // date leaves the line blank.
        jLabelDate.setText(date == null ? "" : RuleSetDateTableCell.DATE_TIME_FORMAT.format(date));
    }

    /**
     * The labels take the cell's text colour.
     */
    public void setForeground(Color fg)
    {
        super.setForeground(fg);
        // The labels are null while JPanel's constructor applies look-and-feel colours, before
        // this constructor has made them.
        if (jLabelName != null)
        {
            jLabelName.setForeground(fg);
            jLabelDate.setForeground(fg);
        }
    }
}
