/*
 * Shows a Swing preference page for how the login dialog appears: whether it is decorated so it
 * can be moved, whether it opens on a chosen monitor, and which monitor. Each setting is read from
 * and written to the Sitpm preference store with "all" as the first argument. The constructor
 * builds the controls with initComponents, restyles the header from the Theme, then loads the
 * stored values. The listeners wired in initComponents write each later change straight back, so
 * savePreferences and hasChanges have no work of their own.
 */
package com.dallara.sitpm.preference;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.helper.ComponentWidthHelper;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;

public class LoginPreferencePanel extends javax.swing.JPanel implements PreferencePanel {

    private static final String IMAGE_ICON = "pref-login";

    public LoginPreferencePanel() {
        // Must come first, because the control fields are null until initComponents creates them.
        initComponents();
        jLabel5.setFont(Theme.get().getFont("Sit.H1Font"));
        jLabel5.setForeground(Theme.get().getColor("Sit.H1Color"));

        // Sets the monitor spinner's width to 40 through ComponentWidthHelper.
        ComponentWidthHelper.setWidth(jSpinner1, 40);

        // load the stored preferences into the controls
        init = true;
        String v;
        // A null value clears the box. Otherwise only the exact, case-sensitive "true" selects it,
        // so "TRUE" reads as false. setSelected fires no action event, so loading writes nothing
        // back.
        v = Sitpm.getPreference("all", "login-dialog-on-display");
        if (v == null)
            jCheckBox2.setSelected(false);
        else {
            jCheckBox2.setSelected(v.equals("true") ? true : false);
        }
        v = Sitpm.getPreference("all", "decorate-login-dialog");
        if (v == null)
            jCheckBox1.setSelected(false);
        else {
            jCheckBox1.setSelected(v.equals("true") ? true : false);
        }
        // A missing value shows monitor 1. The change listener is already attached and fires only
        // when the value differs from the current 1. So a stored "3" is written back unchanged as
        // "3", while a stored "1" or a missing value fires nothing.
        v = Sitpm.getPreference("all", "login-dialog-display");
        if (v == null) jSpinner1.setValue(1);
        else jSpinner1.setValue(Integer.parseInt(v));

        setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel5 = new JLabel();
        jCheckBox1 = new JCheckBox();
        jCheckBox2 = new JCheckBox();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jSpinner1 = new JSpinner();
        jLabel2 = new JLabel();
        jPanel1 = new JPanel();

        setLayout(new GridBagLayout());

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getStyle() | Font.BOLD, jLabel5.getFont().getSize()+2));
        jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel5.setText("Login Preferences");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        add(jLabel5, gridBagConstraints);

        jCheckBox1.setText("Decorate the Login Dialog so it can be moved.");
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 35, 0, 5);
        add(jCheckBox1, gridBagConstraints);

        // Its text reads on into jLabel1 in jPanel2, forming one sentence that ends at the monitor
        // spinner.
        jCheckBox2.setText("When multiple monitors are detected, ");
        jCheckBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 35, 0, 0);
        add(jCheckBox2, gridBagConstraints);

        // A nested grid keeps the label and spinner on one row, indented 60 so they sit under the
        // checkbox text.
        jPanel2.setLayout(new GridBagLayout());

        jLabel1.setText("always display the login dialog on monitor:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel2.add(jLabel1, gridBagConstraints);

        // Starts at 1, and the arrows step by 1 between 1 and 20.
        jSpinner1.setModel(new SpinnerNumberModel(1, 1, 20, 1));
        jSpinner1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner1StateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        jPanel2.add(jSpinner1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 60, 0, 0);
        add(jPanel2, gridBagConstraints);

        // One point smaller than the label's default font. The <html> prefix lets the label wrap
        // the long note across lines.
        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getSize()-1f));
        jLabel2.setText("<html>Note: Some operating systems and/or video drivers report a single, logical monitor rather than multiple, distinct monitors.  In this case, situate cannot determine the bounds of each monitor and will display the login dialog in the center of the logical monitor.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 60, 0, 5);
        add(jLabel2, gridBagConstraints);

        // jPanel1 is an empty filler. In row 99 with weighty 1, it absorbs all extra height so the
        // controls stay at the top.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 528, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 69, Short.MAX_VALUE)
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Stores "true" or "false"; the constructor's exact match on "true" reads it back.
     */
    private void jCheckBox2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox2ActionPerformed
        Sitpm.setPreference("all", "login-dialog-on-display", jCheckBox2.isSelected() ? "true" : "false");
    }//GEN-LAST:event_jCheckBox2ActionPerformed

    private void jCheckBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        Sitpm.setPreference("all", "decorate-login-dialog", jCheckBox1.isSelected() ? "true" : "false");
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    /**
     * Stores the model's number as decimal text, so 2 becomes "2", the form the constructor's
     * Integer.parseInt reads.
     */
    private void jSpinner1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSpinner1StateChanged
        Sitpm.setPreference("all", "login-dialog-display", ""+jSpinner1.getModel().getValue());
    }//GEN-LAST:event_jSpinner1StateChanged

    /**
     * Every control writes as it changes, so nothing pending is reported.
     */
    public boolean hasChanges() {
        return false;
    }

    public ImageIcon getButtonImage() {
        return SitpmUtils.buildIcon(IMAGE_ICON);
    }

    /**
     * Overrides Component.getName with this fixed title.
     */
    public String getName() {
        return "Login";
    }

    public JPanel getPreferencePanel() {
        return this;
    }

    /**
     * Left empty because the listeners have already stored each value.
     */
    public void savePreferences() {
    }

    public String getHelp() {
        return "login-preference-panel";
    }

    // Variables declaration
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSpinner jSpinner1;

    /**
     * Set to true by the constructor before the stored values are loaded.
     */
    boolean init = false;
    // End of variables declaration
}
