/*
 * Shows a name on the left and a time of day on the right, in one row, for use as a daily table
 * cell. initComponents builds a nested GridBagLayout: the outer panel holds a transparent inner
 * panel that carries both labels. After that, setText and setDate only update those labels. The
 * placeholder texts set at build time stay visible until the setters are called.
 */
package com.dallara.sitpm.analyzer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DailyPanelTableCell extends JPanel
{
    /**
     * Each panel has its own formatter, and SimpleDateFormat is not thread-safe, so call setDate
     * from a single thread such as the Swing event thread.
     */
    private final SimpleDateFormat hourMinFormat = new SimpleDateFormat(
        "h:mm a");

    /**
     * getMinimumSize returns this regardless of any setMinimumSize call, so the 100 x 50 set in
     * initComponents has no effect on layout.
     */
    protected static final Dimension MINIMUM_SIZE = new Dimension( 100, 70 );

    private JLabel jLabelName;

    private JLabel jLabelTime;

    private JPanel jPanel1;

    public DailyPanelTableCell()
    {
        initComponents();

        this.setMinimumSize( MINIMUM_SIZE );
        this.setVisible( true );
    }

    public Dimension getMinimumSize()
    {
        return MINIMUM_SIZE;
    }

    public void setText( String text )
    {
        this.jLabelName.setText( text );
    }

    /**
     * A null date blanks the time label. Otherwise the time is formatted as hour, minutes and an
     * AM/PM marker; for example, 14:05 becomes 2:05 PM in an English locale.
     */
    public void setDate( Date date )
    {
        if( date != null )
        {
            this.jLabelTime.setText( this.hourMinFormat.format( date ) );
        }
        else
        {
            this.jLabelTime.setText( "" );
        }
    }

    private void initComponents()
    {
        jPanel1 = new JPanel();
        jLabelName = new JLabel();
        jLabelTime = new JLabel();
        
        setBackground(new Color(255, 255, 255));
        setMinimumSize(new Dimension(100, 50));
        setPreferredSize(new Dimension(125, 125));
        setLayout(new GridBagLayout());

        jPanel1.setMaximumSize(new Dimension(450, 16));
        jPanel1.setMinimumSize(new Dimension(400, 16));
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new Dimension(400, 16));
        jPanel1.setLayout(new GridBagLayout());

        jLabelName.setBackground(new Color(255, 255, 255));
        jLabelName.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        jLabelName.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelName.setText("myworkflow");
        jLabelName.setMaximumSize(new Dimension(350, 15));
        jLabelName.setMinimumSize(new Dimension(250, 15));
        jLabelName.setPreferredSize(new Dimension(350, 16));
        // The name label sits in column 0, stretches horizontally with half the spare width, and
        // keeps 5 pixels free to its right.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel1.add(jLabelName, gridBagConstraints);

        jLabelTime.setBackground(new Color(255, 255, 255));
        jLabelTime.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        jLabelTime.setText("12:00");
        jLabelTime.setMaximumSize(new Dimension(75, 16));
        jLabelTime.setMinimumSize(new Dimension(70, 16));
        jLabelTime.setPreferredSize(new Dimension(75, 16));
        gridBagConstraints = new GridBagConstraints();
        // Column 1 stays empty. With no fill, the time label keeps its preferred 75 x 16 size,
        // centered in its half of the spare width.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.5;
        jPanel1.add(jLabelTime, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The inner panel takes all horizontal space inside a 5-pixel margin on every side.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jPanel1, gridBagConstraints);
    }
}
