/*
 * Shows a help dialog on a dashboard's run and design modes, with a checkbox to stop showing it.
 * initComponents builds a text panel holding an HTML heading, two icon labels, an empty red label
 * and the checkbox, followed by a separator and an OK button. SitWindowAdapter.attach receives the
 * title, a size and the OK button twice. Pressing OK stores the preference
 * "dont-ask-dashboardinfo" as "1" when the box is ticked, then hides the dialog.
 */
package com.dallara.sitpm.dashboard;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.util.SitWindowAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

public class DashboardInfo extends JDialog
{
    private JButton jButton2;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JSeparator jSeparator1;

    public DashboardInfo(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // Must follow initComponents, because jButton2 only exists once the components are built.
        SitWindowAdapter.attach(this, "Asset Editor", null, new Dimension(450, 350),
                                jButton2, jButton2, null);
    }

    /**
     * The dialog is modal here, so setVisible blocks the caller until OK hides the dialog or it is
     * closed.
     */
    public static void go(Frame parent)
    {
        DashboardInfo di = new DashboardInfo(parent, true);
        di.setVisible(true);
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel1 = new JPanel();
        jLabel7 = new JLabel();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        jLabel8 = new JLabel();
        jCheckBox1 = new JCheckBox();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jButton2 = new JButton();

        // Closing through the window control disposes the dialog, whereas OK only hides it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        // The image must be on the classpath at this path; a null from getResource would make the
        // ImageIcon constructor fail.
        jLabel7.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/edit-dashboard-large.png"))); // NOI18N
        jLabel7.setText("<html><p>Design mode allows you to edit and/or configure the dashboard.  A dashboard is placed in \"design\" mode by pressing the design mode toolbar button.</p>");
        jLabel7.setIconTextGap(15);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(15, 25, 0, 10);
        jPanel1.add(jLabel7, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        // jLabel3 gets no text here, so it takes up its cell without showing anything.
        jLabel3.setForeground(new Color(255, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        jPanel3.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 99 puts jPanel3 below every other row of jPanel1 (0, 1, 2 and 10), and its weights
        // give it the spare space so the content above stays packed at the top.
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jPanel3, gridBagConstraints);

        // Row 0 of jPanel1 puts this heading above the two icon labels at rows 1 and 2.
        jLabel1.setText("<html><h3>Dashboards -- Run and Design Mode</h3><p style=\"margin-bottom: 5px;\">A dashboard may be in \"run\" or \"design\" mode as determined by the dashboard controls in the toolbar.</p><p style=\"margin-bottom: 5px;\">When you create a new dashboard, it will be placed in design mode by default.</p></html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        jLabel8.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/run-dashboard-large.png"))); // NOI18N
        jLabel8.setText("<html><p>Run mode removes the edit controls to maximize screen real estate, and some dashboard widgets are inactive until in run mode.  To put a dashboard in \"run\" mode, press the \"run\" toolbar button.</p></html>");
        jLabel8.setIconTextGap(15);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(15, 25, 0, 10);
        jPanel1.add(jLabel8, gridBagConstraints);

        jCheckBox1.setText("Please, don't show me this again.");
        jCheckBox1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 10 keeps the checkbox after the icon labels and above the filler panel at row 99;
        // the large left inset lines it up under the label text.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 65, 5, 0);
        jPanel1.add(jCheckBox1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The content pane stacks three rows: the text panel at 0, which alone takes extra height,
        // the separator at 1 and the button panel at 2.
        getContentPane().add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jButton2.setText("OK");
        jButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // Column 2, the EAST anchor and weightx together push OK to the right edge of its panel.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jButton2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        // Sizes the dialog to the components' preferred sizes before attach applies its own
        // dimension.
        pack();
    }//GEN-END:initComponents

    /**
     * The preference is written only when the box is ticked; leaving it unticked never clears a
     * value already stored. The dialog is hidden, not disposed.
     */
    private void jButton2ActionPerformed(ActionEvent evt)
    {
        if (jCheckBox1.isSelected())
        {
            Sitpm.setPreference("dont-ask-dashboardinfo", "1");
        }

        setVisible(false);
    }

    private void jCheckBox1ActionPerformed(ActionEvent evt)
    {
    }
}
