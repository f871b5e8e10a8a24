package com.dallara.sitpm.alert.ruleset;

import com.dallara.sitpm.date.FormattedDate;

import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Cell showing when a rule set was applied.
 */
public class RuleSetDateTableCell extends JLabel
{
    /**
     * The format rule set dates are shown in.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd-MMM-yy hh:mm:ss a");

    public RuleSetDateTableCell()
    {
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    }

    public void setDate(FormattedDate date)
    {
        setText(date == null ? "" : date.format());
    }
}
