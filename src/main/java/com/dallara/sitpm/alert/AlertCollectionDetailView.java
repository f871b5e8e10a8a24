/*
 * Non-modal dialog that holds an AlertGadgetComponent built for one alert collection, with a
 * separator below it and a row with help and OK buttons. The static show factory builds the
 * dialog, makes it visible and returns it. The caller keeps the instance and pushes alert changes
 * in through getAlertListener, which hands out the embedded panel's listener. OK only hides the
 * dialog, so the same instance can be shown again later.
 */
package com.dallara.sitpm.alert;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.alert.AlertListener;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

public class AlertCollectionDetailView extends JDialog {
    
    Node baseNode;
    AlertGadgetComponent alertPanel;

    public AlertCollectionDetailView(Frame parent, Node baseNode, boolean modal, AlertModel model, AlertCollection alert) {
        super(parent, modal);
        this.baseNode = baseNode;
        // The panel must exist before initComponents, which places it as the top cell of the
        // content pane.
        alertPanel = new AlertGadgetComponent(baseNode, model, alert);
        initComponents();
        // This has to run after initComponents, because the OK and help buttons passed here are
        // created there and are null before it.
        SitWindowAdapter.attach(this, "Alert Collection Detail", null, new Dimension(675, 400), jButtonOk, jButtonOk, jButtonHelp);
    }

    public static AlertCollectionDetailView show(Frame parent, Node baseNode, AlertModel model, AlertCollection alert) {
        // The dialog is always non-modal, so setVisible returns at once and the caller gets the
        // dialog back while it is on screen.
        AlertCollectionDetailView v = new AlertCollectionDetailView(parent, baseNode, false, model, alert);
        v.setVisible(true);
        return v;
    }

    /** 
     * closes this dialog 
     */
    public void dispose() {
        super.dispose();
    }

    public AlertListener getAlertListener() {
        // Alerts sent to this listener reach the embedded gadget panel, not the dialog itself.
        return alertPanel.getAlertListener();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        panel = alertPanel;
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jButtonOk = new JButton();
        // Closing the window is set to dispose the dialog, while OK only hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // This replaces the layout the gadget component had when it was constructed.
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Row 0 holds the panel, which fills both ways and gets all extra height because no other
        // row sets weighty.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(panel, gridBagConstraints);

        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        // The separator prefers a width of 390 and a height of 1, with minimum 0 and no upper
        // limit in either direction.
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 390, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 1, Short.MAX_VALUE)
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        // Only the icon is drawn, because the border, fill and focus ring are turned off.
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.setFocusPainted(false);
        jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The help button's horizontal weight takes up the spare width, so it sits at the left and
        // OK stays at the right.
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jButtonHelp, gridBagConstraints);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel2.add(jButtonOk, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        // Row 2 is the button bar, stretched across the dialog under the separator.
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }

    private void jButtonHelpActionPerformed(ActionEvent evt) {
        Sitpm.launchHelp("alert-detail");
    }

    private void jButtonOkActionPerformed(ActionEvent evt) {
        // This hides the dialog rather than disposing it, so AlertCollection can reopen this
        // instance with setVisible(true).
        setVisible(false);
    }

    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JPanel jPanel2;
    private JPanel panel;
    private XSeparator xSeparator1;

}
