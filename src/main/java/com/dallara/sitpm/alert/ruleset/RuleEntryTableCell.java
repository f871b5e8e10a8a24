/*
 * Lays out one rule's row: an icon on the left spanning both lines, and beside it a bold name over
 * a smaller description. The two text lines take any extra width. The setters feed the three
 * labels, and foreground changes reach the text labels so selection colours show on them.
 */
package com.dallara.sitpm.alert.ruleset;

import com.dallara.sitpm.SitpmUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Cell for one monitoring rule: the icon of its class, its name and below that its description.
 */
public class RuleEntryTableCell extends JPanel
{
    private JLabel jLabelIcon;
    private JLabel jLabelName;
    private JLabel jLabelDescription;

    public RuleEntryTableCell()
    {
        jLabelIcon = new JLabel();
        jLabelName = new JLabel();
        jLabelDescription = new JLabel();
        setOpaque(true);
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // Spanning both rows keeps the icon beside the name and the description together.
        c.gridheight = 2;
        c.insets = new Insets(2, 5, 2, 5);
        add(jLabelIcon, c);

        Font f = jLabelName.getFont();
        jLabelName.setFont(f.deriveFont(Font.BOLD));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(2, 0, 0, 5);
        add(jLabelName, c);

        // The description is two points smaller than the label font, e.g. 12-point text gives
        // 10-point.
        jLabelDescription.setFont(f.deriveFont(f.getSize2D() - 2));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(0, 0, 2, 5);
        add(jLabelDescription, c);
    }

    /**
     * The rule's name (also kept as the component's name).
     */
    public void setName(String name)
    {
        super.setName(name);
        // Same guard as in setForeground, for a call that comes before the labels exist.
        if (jLabelName != null)
        {
            jLabelName.setText(name);
        }
    }

    public void setDescription(String description)
    {
        jLabelDescription.setText(description);
    }

    /**
     * The icon of the rule's class, as the rule editor shows it: "UNIX Process" gives
     * unix-process-monitor.
     */
    public void setIcon(String cls)
    {
        // A null class clears the icon.
        jLabelIcon.setIcon(cls == null ? null : SitpmUtils.buildIcon(cls.replace(" ", "-").toLowerCase() + "-monitor"));
    }

    public void setForeground(Color fg)
    {
        super.setForeground(fg);
        // JPanel's constructor applies look-and-feel colours through setForeground before this
        // class's constructor body runs, while the labels are still null; this guard skips that
        // call.
        if (jLabelName != null)
        {
            jLabelName.setForeground(fg);
            jLabelDescription.setForeground(fg);
        }
    }
}
