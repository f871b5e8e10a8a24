/*
 * Shows a Swing preference page with four sections: workflow submission, news checking, software
 * repository and online documentation. Each control is tied to one key in the Sitpm preference
 * store. The constructor builds the controls through initComponents, restyles the section headers
 * from the Theme, then reads each stored value into its control, falling back to a fixed default
 * when the value is missing. Listeners write every change straight back with Sitpm.setPreference,
 * so no change waits for a later save. The PreferencePanel methods expose the panel itself, an
 * icon, a title and a help key.
 */
package com.dallara.sitpm.preference;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;

public class GeneralPreferencePanel extends javax.swing.JPanel implements PreferencePanel {

    /**
     * Indexes into jComboBoxNewsUpdate, in the order its items are added: 0 Default, 1 Every hour,
     * 2 Every 12 hours, 3 Every day, 4 Never. The selected index is what gets stored as
     * newsReloadInterval.
     */
    public static final int RELOAD_DEFAULT = 0;
    public static final int RELOAD_EVERY_HOUR = 1;
    public static final int RELOAD_EVERY_12_HOURS = 2;
    public static final int RELOAD_EVERY_DAY = 3;
    public static final int RELOAD_NEVER = 4;
    /**
     * Key handed to SitpmUtils.buildIcon by getButtonImage.
     */
    private static final String IMAGE_ICON = "prefs-general";
    /**
     * Auto-approve setting as read at construction; later clicks on the checkbox do not alter it.
     */
    private final boolean initialState;

    public GeneralPreferencePanel() {
        // Must run first, because every control field is null until initComponents creates it.
        initComponents();
        // Replaces the bold, two-points-larger font that initComponents gave each section header
        // with the theme's header font and color.
        jLabel2.setFont(Theme.get().getFont("Sit.H1Font"));
        jLabel2.setForeground(Theme.get().getColor("Sit.H1Color"));
        jLabel5.setFont(Theme.get().getFont("Sit.H1Font"));
        jLabel5.setForeground(Theme.get().getColor("Sit.H1Color"));
        jLabel1.setFont(Theme.get().getFont("Sit.H1Font"));
        jLabel1.setForeground(Theme.get().getColor("Sit.H1Color"));
        jLabel6.setFont(Theme.get().getFont("Sit.H1Font"));
        jLabel6.setForeground(Theme.get().getColor("Sit.H1Color"));

        // Item order matters: the stored preference is the item index, and the RELOAD_ constants
        // name these positions.
        jComboBoxNewsUpdate.addItem("Default");
        jComboBoxNewsUpdate.addItem("Every hour");
        jComboBoxNewsUpdate.addItem("Every 12 hours");
        jComboBoxNewsUpdate.addItem("Every day");
        jComboBoxNewsUpdate.addItem("Never");

        // A stored "2" selects Every 12 hours, while any number outside 0 to 4, such as 7, falls
        // back to Default. A null or empty value leaves the first added item, Default, selected.
        String reloadNewsPref = Sitpm.getPreference("newsReloadInterval");
        if (reloadNewsPref != null && !"".equals(reloadNewsPref)) {
            int reloadVal = Integer.parseInt(reloadNewsPref);
            if (reloadVal > -1 && reloadVal < 5) {
                jComboBoxNewsUpdate.setSelectedIndex(reloadVal);
            } else {
                jComboBoxNewsUpdate.setSelectedIndex(RELOAD_DEFAULT);
            }
        }
        // Attached only after the stored value is applied, so loading does not write it back. A
        // change fires for both the deselected and the selected item, and each call stores the
        // current index as text, so the last write holds the new index.
        jComboBoxNewsUpdate.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent ie) {
                Sitpm.setPreference("newsReloadInterval", "" + jComboBoxNewsUpdate.getSelectedIndex());
            }
        });

        // Boolean.valueOf yields true only for "true" in any letter case, so a missing or other
        // value leaves the box clear.
        String prefValue = Sitpm.getPreference("workflow-auto-approve");
        boolean wfApprove = false;
        if (prefValue != null) {
            wfApprove = Boolean.valueOf(prefValue);
        }
        jCheckBoxAutoApprove.setSelected(wfApprove);
        initialState = wfApprove;

        // Missing or empty repository and documentation locations show the same fixed host
        // instead. That host is stored only once a key is pressed in its field, since setText
        // raises no key event.
        prefValue = Sitpm.getPreference("repoLocation");
        if (prefValue == null || prefValue.length() == 0) {
            prefValue = "www.vendor.example";
        }
        jTextField1.setText(prefValue);

        // Anything but "true" in any case leaves the beta checkbox clear. setSelected fires no
        // action event here, so nothing is written back.
        prefValue = Sitpm.getPreference("show-beta-packages");
        if (prefValue == null || prefValue.length() == 0) {
            prefValue = "false";
        }
        jCheckBox1.setSelected(Boolean.parseBoolean(prefValue));

        prefValue = Sitpm.getPreference("docLocation");
        if (prefValue == null || prefValue.length() == 0) {
            prefValue = "www.vendor.example";
        }
        jTextField2.setText(prefValue);

        setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel2 = new JLabel();
        jCheckBoxAutoApprove = new JCheckBox();
        jLabel5 = new JLabel();
        jLabel4 = new JLabel();
        jComboBoxNewsUpdate = new JComboBox<String>();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        jTextField1 = new JTextField();
        jCheckBox1 = new JCheckBox();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jTextField2 = new JTextField();
        jPanel1 = new JPanel();

        // Rows use spaced gridy values (0-1, 10-11, 20-22, 30-31, 99). GridBagLayout gives empty
        // rows no height, so a section can gain rows between these numbers without renumbering the
        // rest.
        setLayout(new GridBagLayout());

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD, jLabel2.getFont().getSize()+2));
        jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel2.setText("Workflow Submission");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        add(jLabel2, gridBagConstraints);

        jCheckBoxAutoApprove.setText("Auto submit and approve");
        jCheckBoxAutoApprove.setMaximumSize(new Dimension(500, 23));
        jCheckBoxAutoApprove.setMinimumSize(new Dimension(200, 23));
        // Fires for any bound property change of the checkbox, not only for selection, and the
        // handler writes the current selected state each time.
        jCheckBoxAutoApprove.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                jCheckBoxAutoApprovePropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        // A left inset of 40 indents the checkbox under its header, where the other sections
        // indent their labels by 30.
        gridBagConstraints.insets = new Insets(10, 40, 0, 5);
        add(jCheckBoxAutoApprove, gridBagConstraints);

        jLabel5.setFont(jLabel5.getFont().deriveFont(jLabel5.getFont().getStyle() | Font.BOLD, jLabel5.getFont().getSize()+2));
        jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel5.setText("News and Information");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(20, 5, 0, 0);
        add(jLabel5, gridBagConstraints);

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Check for news:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.insets = new Insets(10, 30, 0, 5);
        add(jLabel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        add(jComboBoxNewsUpdate, gridBagConstraints);

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize()+2));
        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel1.setText("Software and Upgrades");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 5, 0, 5);
        add(jLabel1, gridBagConstraints);

        jLabel3.setText("Repository:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 30, 0, 5);
        add(jLabel3, gridBagConstraints);

        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTextField1KeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        add(jTextField1, gridBagConstraints);

        jCheckBox1.setText("Show beta packages");
        // Action events come from user clicks, not from setSelected, so the constructor's load
        // does not trigger a save.
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(jCheckBox1, gridBagConstraints);

        jLabel6.setFont(jLabel6.getFont().deriveFont(jLabel6.getFont().getStyle() | Font.BOLD, jLabel6.getFont().getSize()+2));
        jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel6.setText("Online Documentation");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 5, 0, 5);
        add(jLabel6, gridBagConstraints);

        jLabel7.setText("Location:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 31;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 30, 0, 5);
        add(jLabel7, gridBagConstraints);

        jTextField2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jTextField2KeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 31;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        add(jTextField2, gridBagConstraints);

        // jPanel1 is an empty filler with a preferred size of 566 by 49. Placed in row 99 with
        // weighty 1, it takes all extra height and keeps the sections packed at the top.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 566, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 49, Short.MAX_VALUE)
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
     * Writes Boolean.toString of the current state, "true" or "false", which the constructor reads
     * back with Boolean.valueOf.
     */
    private void jCheckBoxAutoApprovePropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_jCheckBoxAutoApprovePropertyChange
        Sitpm.setPreference("workflow-auto-approve", Boolean.toString(jCheckBoxAutoApprove.isSelected()));
    }//GEN-LAST:event_jCheckBoxAutoApprovePropertyChange

    /**
     * keyPressed runs before the typed character reaches the field's document, so reading the text
     * at once would miss it. invokeLater defers the read until the key event has been handled, so
     * typing "a" after "host" stores "hosta".
     */
    private void jTextField1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextField1KeyPressed
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Sitpm.setPreference("repoLocation", jTextField1.getText());
            }
        });
    }//GEN-LAST:event_jTextField1KeyPressed

    /**
     * Stores "true" or "false", the form the constructor parses with Boolean.parseBoolean.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        Sitpm.setPreference("show-beta-packages", jCheckBox1.isSelected() ? "true" : "false");
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    /**
     * Uses the same deferred read as the repository field, storing the text under docLocation.
     */
    private void jTextField2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextField2KeyPressed
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Sitpm.setPreference("docLocation", jTextField2.getText());
            }
        });
    }//GEN-LAST:event_jTextField2KeyPressed

    private void jTextField1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextField1ActionPerformed
    }//GEN-LAST:event_jTextField1ActionPerformed

    /**
     * Every control writes its value as it changes, so nothing pending is reported.
     */
    public boolean hasChanges() {
        return false;
    }

    /**
     * Builds a new icon from IMAGE_ICON on every call.
     */
    public ImageIcon getButtonImage() {
        return SitpmUtils.buildIcon(IMAGE_ICON);
    }

    /**
     * Overrides Component.getName, so this fixed title is also what Swing reports as the
     * component's name.
     */
    public String getName() {
        return "General";
    }

    public JPanel getPreferencePanel() {
        return this;
    }

    /**
     * Left empty because each listener has already written its value.
     */
    public void savePreferences() {
    }

    /**
     * Help key for this panel.
     */
    public String getHelp() {
        return "general-preference-panel";
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBoxAutoApprove;
    /**
     * The selected index doubles as the stored newsReloadInterval value, as the RELOAD_ constants
     * describe.
     */
    private JComboBox<String> jComboBoxNewsUpdate;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JTextField jTextField1;
    private JTextField jTextField2;
    // End of variables declaration//GEN-END:variables
}
