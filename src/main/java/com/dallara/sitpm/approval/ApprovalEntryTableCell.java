/*
 * Table cell that shows an approver name on the left and a bold date above a bold time on the
 * right. The outer white panel holds one transparent inner panel laid out with GridBagLayout. The
 * constructor must build the labels before setText or setDate are used. setDate formats a Date
 * with the preferred formatters from SitpmUtils and clears both fields on null.
 */
package com.dallara.sitpm.approval;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Table cell showing an approver name together with a date and time.
 */

public class ApprovalEntryTableCell extends JPanel
{
    public ApprovalEntryTableCell() 
    {
        // Creates the labels that the setters write to, so it has to run before anything else
        // touches them.
        initComponents();
        setVisible(true);
    }

    @Override
    public Dimension getMinimumSize()
    {
        // Overriding this means layouts see a width of 80 and a font-scaled height of 40, not the
        // 100 by 50 set in initComponents.
        return new Dimension(80, Sitpm.scaleToFont(40));
    }

    public void setText(String text) 
    {
        jLabelName.setText(text);
    }

    public void setDate(Date date)
    {
        // The time and the date come from separate preference formatters, so each label can follow
        // its own user setting.
        if (date != null) {
            jLabelTime.setText(SitpmUtils.getPrefTimeFormattedTime().format(date));
            jLabelDate.setText(SitpmUtils.getPrefTimeFormattedDate().format(date));
        } else {
            // Null blanks both labels rather than leaving the placeholder or a previous approval
            // shown.
            jLabelTime.setText("");
            jLabelDate.setText("");
        }
    }
    
    private void initComponents()
    {
        // Name, date and time start with placeholder text that stays until setText and setDate are
        // called.
        jPanel1 = new JPanel();
        jLabelName = new JLabel();
        jLabelDate = new JLabel();
        jLabelTime = new JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setMinimumSize(new Dimension(100, 50));
        setPreferredSize(new Dimension(125, 125));
        setLayout(new GridBagLayout());

        jPanel1.setMaximumSize(new Dimension(450, 16));
        jPanel1.setMinimumSize(new Dimension(400, 16));
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new Dimension(400, 16));
        jPanel1.setLayout(new GridBagLayout());

        jLabelName.setBackground(new Color(255, 255, 255));
        jLabelName.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelName.setText("approver");
        jLabelName.setMaximumSize(new Dimension(350, 15));
        jLabelName.setMinimumSize(new Dimension(250, 15));
        jLabelName.setPreferredSize(new Dimension(350, 16));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The name spans both rows at column 0, so it sits beside the date and time stack instead
        // of above it.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.5;
        // Five pixels on the right keep the name from touching the date column.
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel1.add(jLabelName, gridBagConstraints);

        jLabelDate.setBackground(new Color(255, 255, 255));
        jLabelDate.setFont(jLabelDate.getFont().
                           deriveFont(jLabelDate.getFont().getStyle() | Font.BOLD));
        jLabelDate.setText("Aug 8th");
        jLabelDate.setMaximumSize(new Dimension(75, 16));
        jLabelDate.setMinimumSize(new Dimension(70, 16));
        jLabelDate.setPreferredSize(new Dimension(75, 16));
        gridBagConstraints = new GridBagConstraints();
        // Column 2 is used while column 1 holds nothing, which leaves the name and the date and
        // time as the only columns.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.5;
        // Two pixels below the date and two above the time give a four pixel gap between them.
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        jPanel1.add(jLabelDate, gridBagConstraints);

        jLabelTime.setBackground(new Color(255, 255, 255));
        jLabelTime.setFont(jLabelTime.getFont().
                           deriveFont(jLabelTime.getFont().getStyle() | Font.BOLD));
        jLabelTime.setText("12:00");
        jLabelTime.setMaximumSize(new Dimension(75, 16));
        jLabelTime.setMinimumSize(new Dimension(70, 16));
        jLabelTime.setPreferredSize(new Dimension(75, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanel1.add(jLabelTime, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Full weight and BOTH fill let the inner panel take all the cell's space, less the five
        // pixel margin on each side.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jPanel1, gridBagConstraints);
    }

    private JLabel jLabelDate;
    private JLabel jLabelName;
    private JLabel jLabelTime;
    /**
     * Transparent container for the three labels, so the outer white background shows through.
     */
    private javax.swing.JPanel jPanel1;
}
