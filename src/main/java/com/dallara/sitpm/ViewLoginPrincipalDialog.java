/*
 * Shows, in a modal dialog, the identities held by a Principal: its signing domain, its Situate
 * user and groups, its login user and groups, and its native user names. The constructor builds
 * the fixed layout first. It then fills a two-column grid inside a scrollable white panel by
 * calling addPair once per value, so the row order follows the call order. The static view method
 * creates the dialog over the main frame for the current login principal, blocks while it is
 * shown, and disposes it once OK hides it.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Principal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Displays the secure principal of the logged in user in a dialog
 *
 */
public class ViewLoginPrincipalDialog extends JDialog {

  /**
   * Help topic that the help button passes to Sitpm.launchHelp.
   */
  final static String topic = "view-login-principal";

  public ViewLoginPrincipalDialog(Frame parent, boolean modal, Principal principal) {
    super(parent, modal);
    // initComponents must run first, because it creates jScrollPane1, jLabel1, jPanel3 and the
    // buttons that the following steps use.
    initComponents();

    if (Sitpm.isWindows()) {
      // on Windows we should make the background of the scrollpane white to look better
      jScrollPane1.getViewport().setBackground(Color.white);
    }

    SitWindowAdapter.attach(
      this, "Login Principal", null, new Dimension(650, 390),
      jButtonOk, jButtonOk, jButton1
    );

    // Replaces the placeholder text set in initComponents with the heading, styled from the theme.
    jLabel1.setText("Secure Principal");
    jLabel1.setFont(Theme.get().getFont("Sit.H1Font"));
    jLabel1.setForeground(Theme.get().getColor("Sit.H1Color"));
    // Each group name after a labelled row is added with a null label, so it lands in the value
    // column under that heading with a smaller gap above it.
    addPair("Signed by Domain:", principal.getSituateDomain());
    addPair("Situate User/Groups:", principal.getSituateUser().toString());
    String[] names = principal.getSituateGroups();
    for (int i = 0; i < names.length; i++) {
      addPair(null, names[i]);
    }

    addPair("Login User/Groups:", principal.getLoginUser().toString());
    names = principal.getLoginGroups();
    for (int i = 0; i < names.length; i++) {
      addPair(null, names[i]);
    }

    // The heading goes only on the first native name; if the array is empty, no Principal
    // Identities row appears at all.
    names = principal.getNativeUsers();
    for (int i = 0; i < names.length; i++) {
      addPair(i == 0 ? "Principal Identities:" : null, names[i]);
    }

  }

  /**
   * Next grid row in jPanel3; it starts at 1, and each addPair call advances it by one whether or
   * not a label is shown.
   */
  int loc = 1;

  /**
   * Adds one row: an optional bold label in column 0 and the value in column 1. Example:
   * addPair("Signed by Domain:", d) with loc 1 places both in row 1 with a top inset of 13; a
   * following addPair(null, g) places only g in row 2 with a top inset of 3.
   */
  public void addPair(String label, String value) {
    int topInset = 3;
    // Labelled rows get 10 extra pixels above them, so each heading starts a visible group.
    if (label != null) topInset += 10;

    if (label != null) {
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = loc;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.0;
      gridBagConstraints.insets = new Insets(topInset, 10, 0, 5);
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      JLabel labelView = new JLabel(label) {
        // Preferred size is the minimum size widened to at least 150 pixels, which keeps the label
        // column a steady width when the labels are short.
        public Dimension getPreferredSize() {
          Dimension size = super.getMinimumSize();
          if (size.width < 150) size.width = 150;
          return size;
        }
      };
      labelView.setFont(Theme.get().getFont("Sit.BoldFont"));
      jPanel3.add(labelView, gridBagConstraints);
    }

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = loc;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.insets = new Insets(topInset, 0, 0, 5);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    JLabel valueView = new JLabel(value);
    jPanel3.add(valueView, gridBagConstraints);
    loc++;
  }

  /**
   * Because the dialog is modal, setVisible blocks until OK hides it or the window is closed;
   * dispose then frees it.
   */
  public static void view() {
    ViewLoginPrincipalDialog dialog = new ViewLoginPrincipalDialog(Sitpm.getFrame(), true, Sitpm.getLoginPrincipal());
    dialog.setVisible(true);
    dialog.dispose();
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    java.awt.GridBagConstraints gridBagConstraints;

    jScrollPane1 = new javax.swing.JScrollPane();
    xScrollableJPanel2 = new com.dallara.sitpm.common.XScrollableJPanel();
    jPanel3 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    jSeparator1 = new javax.swing.JSeparator();
    jPanel2 = new javax.swing.JPanel();
    jButton1 = new javax.swing.JButton();
    jButtonOk = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new java.awt.GridBagLayout());

    xScrollableJPanel2.setBackground(java.awt.Color.white);
    xScrollableJPanel2.setLayout(new java.awt.GridBagLayout());

    jPanel3.setOpaque(false);
    jPanel3.setLayout(new java.awt.GridBagLayout());

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // jPanel3 takes row 99, below the heading in row 0, and its weighty of 1 lets it absorb extra
    // height so the rows stay packed at the top.
    gridBagConstraints.gridy = 99;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    xScrollableJPanel2.add(jPanel3, gridBagConstraints);

    jLabel1.setBackground(new java.awt.Color(102, 102, 102));
    jLabel1.setText("xxx");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(15, 10, 10, 0);
    xScrollableJPanel2.add(jLabel1, gridBagConstraints);

    jScrollPane1.setViewportView(xScrollableJPanel2);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    // Only the scroll pane has weighty, so the separator and button bar keep their height when the
    // dialog is resized.
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
    getContentPane().add(jScrollPane1, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    getContentPane().add(jSeparator1, gridBagConstraints);

    jPanel2.setLayout(new java.awt.GridBagLayout());

    jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
    jButton1.setBorderPainted(false);
    jButton1.setContentAreaFilled(false);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    // weightx on the help button takes the spare width, pushing OK to the right edge.
    gridBagConstraints.weightx = 1.0;
    jPanel2.add(jButton1, gridBagConstraints);

    jButtonOk.setText("OK");
    jButtonOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonOkActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    jPanel2.add(jButtonOk, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
    getContentPane().add(jPanel2, gridBagConstraints);

    pack();
  }//GEN-END:initComponents

  private boolean okPressed = false;

  private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOkActionPerformed
    // Hiding the dialog is what lets the blocking setVisible call in view return.
    setVisible(false);
    okPressed = true;
  }//GEN-LAST:event_jButtonOkActionPerformed

  private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
    Sitpm.launchHelp(topic);
  }//GEN-LAST:event_jButton1ActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButtonOk;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JSeparator jSeparator1;
  private com.dallara.sitpm.common.XScrollableJPanel xScrollableJPanel2;
  // End of variables declaration//GEN-END:variables

}
