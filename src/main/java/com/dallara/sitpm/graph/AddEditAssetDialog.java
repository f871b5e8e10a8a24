/*
 * Shows a modal dialog in which the user enters or changes an asset name through an
 * XAssetNameControl2, and hands the result back to the caller. The static create and edit methods
 * build the dialog on the root window of a given component and run updateButtons once. They then
 * block in setVisible(true) until OK, Cancel or closing the window hides it. updateButtons keeps
 * the OK button and a red warning label in step with the control's own validation and with the
 * editor's read-only flag. Only when OK was pressed does unload turn the control's asset into a
 * one-element array; every other exit yields null.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XAssetNameControl2;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;

public class AddEditAssetDialog extends JDialog 
{
    static private final Log log = LogFactory.getLog(AddEditAssetDialog.class);

    /**
     * Editor pane whose editor's read-only flag updateButtons checks on every call, so it must be
     * set before updateButtons first runs.
     */
    private WorkflowEditorPane ep;

    public AddEditAssetDialog(java.awt.Frame parent, Node node, boolean modal, WorkflowEditorPane ep)
    {
        super(parent, modal);
        this.ep = ep;
        // The node goes on to init, which passes it to the name control; a null node is only
        // logged, not rejected.
        if (node == null)
            log.error("ERROR: null node");
        init(node);
    }

    public AddEditAssetDialog(javax.swing.JDialog parent, Node node, boolean modal, WorkflowEditorPane ep)
    {
        super(parent, modal);
        this.ep = ep;
        init(node);
        if (node == null)
            log.error("ERROR: null node");
    }

    public void init(Node node)
    {
        initComponents();

        // OK (jButton2), Cancel (jButton3) and help (jButton1) are handed to SitWindowAdapter
        // along with the title and a 400x250 size.
        SitWindowAdapter.attach(this, "Add/Edit Asset", null, new Dimension(400, 250), jButton2, jButton3, jButton1);

        assetName.show(node, false);
        assetName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Action performed");

                // updateButtons is queued with invokeLater rather than called here, so it runs
                // once the current event has finished dispatching and reads the control's state
                // after that event is handled.
                SwingUtilities.invokeLater(new Runnable() { public void run() { updateButtons(); } });
            }
        });
    }
    
    /**
     * Recomputes whether OK may be pressed. In read-only mode the name control and OK are disabled
     * and the method returns early, leaving the warning label as it was. Otherwise OK is enabled
     * only when the control reports no invalid reason, holds a non-null asset, and that asset
     * differs from initialValue.
     */
    public void updateButtons()
    {
        if (ep.getEditor().isReadOnly())
        {
            assetName.setEnabled(false);
            jButton2.setEnabled(false);
            return;
        }

        boolean valid = true;

        String invalidWhy = null;

        System.out.println("updateButtons, validating content");
        // getInvalidWhy is read right after validateContent, so the reason comes from this
        // validation pass.
        assetName.validateContent();
        if (assetName.getInvalidWhy() != null)
        {
            valid = false;
            invalidWhy = assetName.getInvalidWhy();
        }

        // Example: edit opened with "job.dat" sets initialValue to "job.dat", so OK stays disabled
        // until the name is changed. create leaves initialValue at "", so an empty asset string
        // also disables OK.
        if (assetName.getAsset() == null)
            valid = false;
        else if (assetName.getAsset().equals(initialValue))
        {
            valid = false;
        }

        jButton2.setEnabled(valid);

        // The reason text, when present, replaces the label's text and shows it; with no reason
        // the label is hidden.
        if (invalidWhy != null)
        {
            jLabel2.setText(invalidWhy);
            jLabel2.setVisible(true);
        }
        else
        {
            jLabel2.setVisible(false);
        }
    }

    /**
     * Asset the dialog opened with. edit replaces the empty default with the value being edited,
     * and updateButtons treats a matching asset as no change.
     */
    private String initialValue = "";

    public static String[] create(WorkflowEditorPane ep, Component parent, Node node)
    {
        return create(ep, parent, node, false);
    }

    /**
     * Copied from the caller's argument by create and edit before the dialog is shown.
     */
    boolean allowFtEndpoints = false;

    /**
     * Returns a one-element array holding the entered asset, or null on Cancel, on closing the
     * window, or when the asset is null. The root window of parent must be a JDialog or a JFrame:
     * any other root fails the cast to JFrame.
     */
    public static String[] create(WorkflowEditorPane ep, Component parent, Node node, boolean allowFtEndpoints)
    {
        AddEditAssetDialog a;

        parent = javax.swing.SwingUtilities.getRoot(parent);

        if (parent instanceof JDialog)
            a = new AddEditAssetDialog((JDialog) parent, node, true, ep);
        else
            a = new AddEditAssetDialog((JFrame) parent, node, true, ep);
        a.allowFtEndpoints = allowFtEndpoints;
        // Called before setVisible because the modal dialog blocks there; this sets OK's state
        // before the dialog first appears.
        a.updateButtons();
        // Returns only after the dialog is hidden by OK, Cancel or closing the window.
        a.setVisible(true);

        if (a.okPressed)
            return a.unload();

        return null;
    }

    /**
     * Opens the dialog on the existing asset s with allowFtEndpoints false.
     */
    public static String[] edit(WorkflowEditorPane ep, Component parent, String s, Node node)
    {
        return edit(ep, parent, s, node, false);
    }

    public static String[] edit(WorkflowEditorPane ep, Component parent, String s, Node node, boolean allowFtEndpoints)
    {
        AddEditAssetDialog a;

        parent = javax.swing.SwingUtilities.getRoot(parent);

        if (parent instanceof JDialog)
            a = new AddEditAssetDialog((JDialog) parent, node, true, ep);
        else
            a = new AddEditAssetDialog((JFrame) parent, node, true, ep);
        // initialValue is set before setAsset and updateButtons so the unchanged value already
        // counts as no change and OK starts disabled.
        a.initialValue = s;
        a.allowFtEndpoints = allowFtEndpoints;
        a.assetName.setAsset(s);

        a.updateButtons();
        a.setVisible(true);

        if (a.okPressed)
            return a.unload();

        return null;
    }

    /**
     * Wraps the control's current asset in a one-element array, or returns null when the control
     * holds none, so a caller gets null both for Cancel and for an empty result.
     */
    private String[] unload()
    {
        String s = assetName.getAsset();
        if (s == null)
            return null;

        String[] r = new String[1];
        r[0] = s;

        return r;
    }

    /**
     * Lays out three rows in the content pane: a panel with the label, the name control and the
     * warning label; a separator; and a button row with help on the left and Cancel and OK on the
     * right.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        assetName = new XAssetNameControl2();
        jPanel4 = new JPanel();
        jLabel2 = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jPanel3 = new JPanel();
        jButton3 = new JButton();
        jButton2 = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Asset Name:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints1);

        assetName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                assetNameActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(assetName, gridBagConstraints1);

        // jPanel4 is an empty filler whose weighty of 1 takes up spare height between the name row
        // and the warning label.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 487, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 206, Short.MAX_VALUE)
        );
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel1.add(jPanel4, gridBagConstraints1);

        jLabel2.setForeground(new Color(204, 0, 0));
        // Red text with a warning icon; the placeholder text is replaced by updateButtons, which
        // also hides the label when there is no reason to show.
        jLabel2.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        jLabel2.setText("jLabel2");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Row 50 only needs to lie below row 2, so the label sits under the filler panel.
        gridBagConstraints1.gridy = 50;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        jPanel1.add(jLabel2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints1);

        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 477, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 1, Short.MAX_VALUE)
        );
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints1);

        jPanel2.setLayout(new GridBagLayout());

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        jPanel2.add(jButton1, gridBagConstraints1);

        // jPanel3 is a zero-size spacer with weightx 1 that pushes Cancel and OK to the right
        // edge, away from the help button.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints1);

        jButton3.setText("Cancel");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButton3, gridBagConstraints1);

        jButton2.setText("OK");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        jPanel2.add(jButton2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    /**
     * Set only by the OK handler; pressing Cancel or closing the window leaves it false, so create
     * and edit return null.
     */
    boolean okPressed = false;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private XAssetNameControl2 assetName;
    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables
    
    private void jButton2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
    {//GEN-HEADEREND:event_jButton2ActionPerformed
        // This flag is what tells create and edit that OK was chosen once their modal wait ends.
        okPressed = true;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton3ActionPerformed
    {//GEN-HEADEREND:event_jButton3ActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        // Opens help under the key "use-asset".
        Sitpm.launchHelp("use-asset");
    }//GEN-LAST:event_jButton1ActionPerformed

    private void assetNameActionPerformed(ActionEvent evt)//GEN-FIRST:event_assetNameActionPerformed
    {
    }//GEN-LAST:event_assetNameActionPerformed

}
