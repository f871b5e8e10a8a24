/*
 * Shows one transfer's state: a title label above a card panel that holds either a progress bar
 * with a caption or an error label with an icon. update sets both labels and maps a fraction onto
 * a bar scaled from 0 to 1000000. fail flips the card panel to the error card, and update does not
 * switch it back. Once built, the panel ignores further setLayout calls.
 */
package com.dallara.sitpm.file;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Manage operation display, e.g. for copy
 */

public class CopyOperationPane extends JPanel
{

    /**
     * inited is set only after initComponents, because initComponents itself calls setLayout and
     * that call must not be dropped.
     */
    public CopyOperationPane()
    {
        initComponents();
        inited = true;
    }
           

    // prevent this from being modified
    public void setLayout(LayoutManager mgr)
    {
        // After construction, layout changes are ignored so the GridBag arrangement from
        // initComponents stays in place.
        if (inited)
            return;
        super.setLayout(mgr);
    }

    private boolean inited = false;

    public void update(String title, String subLabel, double pct)
    {
        jLabel1.setText(title);
        jLabel2.setText(subLabel);
        // Exactly 0.0 means unknown progress and gives an animated indeterminate bar; any other
        // value, even 0.0000001, gives a determinate bar.
        if (pct == 0.0)
        {
            jProgressBar1.setIndeterminate(true);
            jProgressBar1.setMinimum(0);
            jProgressBar1.setMaximum(1000000);
            jProgressBar1.setValue(1000000);
        }
        else
        {
            jProgressBar1.setIndeterminate(false);
            jProgressBar1.setMinimum(0);
            jProgressBar1.setMaximum(1000000);
            // The fraction is scaled and truncated: 0.25 gives 250000, and 0.0000001 gives 0, an
            // empty but determinate bar.
            jProgressBar1.setValue((int)(pct * 1000000.0));
        }
        
    }

    public void fail(String error)    
    {        
        // The title in jLabel1 stays visible; only the card panel below it swaps the progress bar
        // and caption for the error text.
        CardLayout c = (CardLayout)jPanel1.getLayout();
        c.show(jPanel1, "errorCard");
        jLabel3.setText(error);
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jProgressBar1 = new JProgressBar();
        jLabel2 = new JLabel();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();

        setBackground(new Color(220, 220, 220));
        setLayout(new GridBagLayout());

        jLabel1.setText("Copying 5 files from hosta to host b");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        add(jLabel1, gridBagConstraints);

        jPanel1.setBackground(new Color(220, 220, 220));
        // jPanel1 stacks the two cards; CardLayout shows the first card added, so the progress
        // card is visible until fail runs.
        jPanel1.setLayout(new CardLayout());

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        jPanel2.add(jProgressBar1, gridBagConstraints);

        jLabel2.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.ITALIC, 10));
        jLabel2.setText("Copying 5 files from hosta to host b");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
        jPanel2.add(jLabel2, gridBagConstraints);

        jPanel1.add(jPanel2, "progressCard");

        jPanel3.setOpaque(false);
        jPanel3.setLayout(new GridBagLayout());

        // The error icon is loaded from the classpath when the pane is built, before any failure
        // occurs.
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/error.png")));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        jPanel3.add(jLabel3, gridBagConstraints);

        jPanel1.add(jPanel3, "errorCard");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(jPanel1, gridBagConstraints);

    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * Holds the progress and error cards, looked up by the names progressCard and errorCard.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JProgressBar jProgressBar1;
    // End of variables declaration//GEN-END:variables


}
