/*
 * Builds a Swing form for editing a file-system monitoring rule and ties each input widget to a
 * rule key through the inherited bind call. setEditor stores the rule and the container, then
 * binds keys, sets help text and gives starting values. load registers the two checkbox groups
 * with the container and only then arms the monitor-kind listener through the en flag. Choosing a
 * monitor kind ticks, unticks, enables or disables the two checkboxes and calls their handlers
 * directly; each handler later switches its four threshold fields between an active type and type
 * 1001. Validation messages collect in why, where only the first message since the last clearWhy
 * is kept.
 */
package com.dallara.sitpm.monitor;

import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.alert.Rule;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

/**
 * Uses editorContainer, reference and bind from AbstractRuleEditor, since none of them is declared
 * here; the fields declared here are the widgets of one form plus the en flag and the why message.
 */
public class FileSystemRuleEditor extends AbstractRuleEditor {

    /**
     * Creates and lays out every widget before attaching the kind listener, because the listener
     * refers to xMultiTypeString13 and both checkboxes, which stay null until initComponents has
     * run. Binding and starting values wait for setEditor.
     */
    public FileSystemRuleEditor() {
        initComponents();


        // Monitor kind selection drives which checkbox groups are active
        xMultiTypeString13.addPropertyChangeListener(new PropertyChangeListener() {
                         public void propertyChange(PropertyChangeEvent pce) {
                              // Until load sets en, the listener returns at once, so no change
                              // reported before load has registered the checkbox groups can toggle
                              // them.
                              if (!en) return;
                              int se = xMultiTypeString13.getSelectedIndex();
                              xMultiTypeString13.getSelectedType();

                              if (se == 0) {
                                 // The selection is set before the handler is called because the
                                 // handler's deferred task reads isSelected when it runs, not when
                                 // it is queued.
                                 jCheckBox3.setSelected(true);
                                 jCheckBox3.setEnabled(true);
                                 // setSelected does not fire an ActionEvent, so the handler is
                                 // called directly with a built event to bring the four fields in
                                 // line with the new state. The handler reads only the event's
                                 // source, so the id and command string given here have no effect
                                 // on what it does.
                                 jCheckBox3ActionPerformed(new ActionEvent(jCheckBox3, 
                                         1000, "enable"));
                                 jCheckBox4.setSelected(true);
                                 jCheckBox4.setEnabled(true);
                                 jCheckBox4ActionPerformed(new ActionEvent(jCheckBox4, 
                                         1000, "enable"));
                              } else if (se == 1) {
                                 jCheckBox3.setSelected(true);
                                 jCheckBox3.setEnabled(true);
                                 jCheckBox3ActionPerformed(new ActionEvent(jCheckBox3, 
                                         1000, "enable"));
                                 // Index 1 traced: small stays ticked and enabled, so its fields
                                 // get type 8, while large is unticked and disabled, so its
                                 // handler later sets xMultiTypeString7 to 10 to type 1001 and
                                 // disables them.
                                 jCheckBox4.setSelected(false);
                                 jCheckBox4.setEnabled(false);
                                 jCheckBox4ActionPerformed(new ActionEvent(jCheckBox4, 
                                         ActionEvent.ACTION_PERFORMED, "disable"));
                              } else if (se == 2) {
                                 // Index 2 mirrors index 1: the large group is on with type 7
                                 // fields, and the small group is unticked and disabled, with its
                                 // four fields switched to type 1001.
                                 jCheckBox4.setSelected(true);
                                 jCheckBox4.setEnabled(true);
                                 jCheckBox4ActionPerformed(new ActionEvent(jCheckBox4, 
                                         1000, "enable"));
                                 jCheckBox3.setSelected(false);
                                 jCheckBox3.setEnabled(false);
                                 jCheckBox3ActionPerformed(new ActionEvent(jCheckBox3, 
                                         ActionEvent.ACTION_PERFORMED, "disable"));
                              } else if (se == 3) {
                                 // Index 3 turns both groups off, leaving all eight threshold
                                 // fields disabled at type 1001.
                                 jCheckBox3.setSelected(false);
                                 jCheckBox3.setEnabled(false);
                                 jCheckBox3ActionPerformed(new ActionEvent(jCheckBox3, 
                                         ActionEvent.ACTION_PERFORMED, "disable"));
                                 jCheckBox4.setSelected(false);
                                 jCheckBox4.setEnabled(false);
                                 jCheckBox4ActionPerformed(new ActionEvent(jCheckBox4, 
                                         ActionEvent.ACTION_PERFORMED, "disable"));
                              }
                         }
                    });
    }

    /**
     * False from construction until load; no shown code sets it back, so after the first load the
     * kind listener stays active for the life of the panel.
     */
    boolean en = false;

    /**
     * Must run before load, because it assigns editorContainer, which load uses. Each bind passes
     * a display name, the widget, the rule key and an array of type codes for that key. The set
     * call after most binds gives the widget a starting value whose type is always one of the
     * codes in that array: "No" with 4 for {4, 1001}, "2t" with 7 for {7, 1001}, and so on.
     */
    public void setEditor(Rule rule, RuleEditorContainer e) {
        editorContainer = e;
        this.reference = rule;

        // The instance key is the only one here whose codes include 1 and 3, and the only one
        // given no starting value.
        this.bind("Mount Point/Name", xMultiTypeString2, "instance",
                  new int[] { 1, 3, 1000 });
        xMultiTypeString2.setCommentLabel("<html>On UNIX systems, this is the name of or regex to match the mount point.<BR>On Windows systems, this is the name of the file system or share.</html>");
        // Require Mounted and Ignore Missing Mount each start at "No" with type 4, the first code
        // in their arrays.
        this.bind("Require Mounted", xMultiTypeString11, "required",
                  new int[] { 4, 1001 });
        xMultiTypeString11.setCommentLabel("<html>Require the named mount to exist.</html>");
        xMultiTypeString11.set(new MultiTypeString("No", 4));
        this.bind("Ignore Missing Mount", xMultiTypeString12, "ignore_missing",
                  new int[] { 4, 1001 });
        xMultiTypeString12.setCommentLabel("<html>Don't alert if mount is missing.</html>");
        xMultiTypeString12.set(new MultiTypeString("No", 4));

        // The labels are indexed 0 to 3, and these indexes are exactly the values the
        // constructor's listener and updateButtons test. Reordering them changes which checkbox
        // groups each choice turns on and when the threshold field is enabled.
        xMultiTypeString13.setEnumLabels(new String[] {
            "Use large volume rules when volume capacity exceeds...",
            "Always use small volume rules",
            "Always use large volume rules",
            "Do not monitor files or capacity" });
        this.bind("Monitor Kind", xMultiTypeString13, "kind",
                  new int[] { 9, 1001 });
        xMultiTypeString13.setCommentLabel("<html>Algorithm used for capacity alerting.</html>");
        xMultiTypeString13.set(new MultiTypeString("0", 9));
        this.bind("Monitor Kind Threshold", xMultiTypeString1, "kind_threshold",
                  new int[] { 7, 1001 });
        xMultiTypeString1.setCommentLabel("<html>When disk capacity exceeds this value, use large volume monitoring.</html>");
        // The threshold starts at "2t" with type 7, the same type jCheckBox4ActionPerformed gives
        // the large-volume size fields.
        xMultiTypeString1.set(new MultiTypeString("2t", 7));

        // Each pair below has an error field with a starting value and a warning field that starts
        // empty with type 1002. All eight accept 1001, the type the checkbox handlers switch them
        // to when their group is off.
        this.bind("Percetage Capacity before Error", xMultiTypeString3, "pct_capacity_error",
                  new int[] { 8, 1001, 1002 });
        xMultiTypeString3.setCommentLabel("<html>Percentage of disk space in use before an error is generated.</html>");
        xMultiTypeString3.set(new MultiTypeString("87", 8));
        this.bind("Percetage Capacity before Warning", xMultiTypeString4, "pct_capacity_warning",
                  new int[] { 8, 1001, 1002 });
        xMultiTypeString4.setCommentLabel("<html>Percentage of disk space in use before a warning is generated.</html>");
        xMultiTypeString4.set(new MultiTypeString("", 1002));

        this.bind("Percetage Files before Error", xMultiTypeString5, "pct_files_error",
                  new int[] { 8, 1001, 1002 });
        xMultiTypeString5.setCommentLabel("<html>Percentage of files (inodes) in use before an error is generated.</html>");
        xMultiTypeString5.set(new MultiTypeString("85", 8));
        this.bind("Percetage Files before Warning", xMultiTypeString6, "pct_files_warning",
                  new int[] { 8, 1001, 1002 });
        xMultiTypeString6.setCommentLabel("<html>Percentage of files (inodes) in use before a warning is generated.</html>");
        xMultiTypeString6.set(new MultiTypeString("", 1002));

        // The four size fields take type 7, which jCheckBox4ActionPerformed restores when the
        // large box is ticked. The percentage fields above take type 8, which
        // jCheckBox3ActionPerformed restores.
        this.bind("Required Capacity (Error)", xMultiTypeString7, "rqd_capacity_error",
                  new int[] { 7, 1001, 1002 });
        xMultiTypeString7.setCommentLabel("<html>Required free space (error).</html>");
        xMultiTypeString7.set(new MultiTypeString("200g", 7));
        this.bind("Required Capacity (Warn)", xMultiTypeString8, "rqd_capacity_warning",
                  new int[] { 7, 1001, 1002 });
        xMultiTypeString8.setCommentLabel("<html>Required free space (warning).</html>");
        xMultiTypeString8.set(new MultiTypeString("", 1002));

        this.bind("Required Files (Error)", xMultiTypeString9, "rqd_files_error",
                  new int[] { 7, 1001, 1002 });
        xMultiTypeString9.setCommentLabel("<html>Required available files (error).</html>");
        xMultiTypeString9.set(new MultiTypeString("90g", 7));
        this.bind("Required Files (Warn)", xMultiTypeString10, "rqd_files_warning",
                  new int[] { 7, 1001, 1002 });
        xMultiTypeString10.setCommentLabel("<html>Required available files (warning).</html>");
        xMultiTypeString10.set(new MultiTypeString("", 1002));
    }

    /**
     * Returns a constant key for this editor that does not depend on the rule being edited.
     */
    public String getTopic() {
        return "mon_rule_fs";
    }

    /**
     * Reads nothing from r. It hands the container each checkbox with the four widgets it governs
     * and only after both calls sets en, so the kind listener cannot toggle a group before the
     * container has it.
     */
    public void load(Rule r) {
        editorContainer.setCheckboxGroup(jCheckBox3, new XMultiTypeString[] {
                                       xMultiTypeString3, xMultiTypeString4,
                                       xMultiTypeString5, xMultiTypeString6 });

        editorContainer.setCheckboxGroup(jCheckBox4, new XMultiTypeString[] {
                                       xMultiTypeString7, xMultiTypeString8,
                                       xMultiTypeString9, xMultiTypeString10 });

        en = true;
    }

    /**
     * Returns the rule it is given unchanged; this method writes nothing into it.
     */
    public Rule unload(Rule r) {
        return r;
    }


    /**
     * Returns null when no message has been recorded since the last clearWhy; otherwise returns
     * the first one recorded.
     */
    public String isInvalid() {
        return why;
    }

    /**
     * Called at the start of updateButtons, so each pass begins with no message.
     */
    public void clearWhy() {
        why = null;
    }

    /**
     * Keeps only the first message: after setWhy("a") and then setWhy("b"), isInvalid returns "a"
     * until clearWhy runs. A null argument leaves why null, so a later message can still fill it.
     */
    public void setWhy(String s) {
	if (why == null) why = s;
    }

    /**
     * Null means no validation message; shared by setWhy, clearWhy and isInvalid.
     */
    private String why = null;

    // Variables declaration - do not modify
    private javax.swing.JCheckBox jCheckBox3;
    /**
     * jCheckBox3 governs xMultiTypeString3 to 6 and jCheckBox4 governs xMultiTypeString7 to 10,
     * both through the groups load registers and through their action handlers.
     */
    private javax.swing.JCheckBox jCheckBox4;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelFiller;
    /**
     * The kind threshold is the only field placed inside jPanel2, and updateButtons sets whether
     * it is enabled.
     */
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString1;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString10;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString11;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString12;
    /**
     * The kind selector; its selected index drives both checkbox groups and the threshold field.
     */
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString13;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString2;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString3;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString4;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString5;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString6;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString7;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString8;
    private com.dallara.sitpm.common.XMultiTypeString xMultiTypeString9;
    // End of variables declaration

    public void updateButtons() {
        clearWhy();
        int se = xMultiTypeString13.getSelectedIndex();
        int st = xMultiTypeString13.getSelectedType();
        xMultiTypeString1.setEnabled(se == 0 || st == 1001);
    }

    /**
     * Lays every widget into a GridBagLayout of two columns: labels at column 0, anchored top
     * right with ipady 9, and fields at column 1, stretched by weightx 1. Row numbers jump from 3
     * to 5, 7 to 10, 14 to 20 and 24 to 30, and empty rows take no height, so rows can be inserted
     * in the gaps without renumbering.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel15 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        xMultiTypeString2 = new com.dallara.sitpm.common.XMultiTypeString();
        jLabel13 = new javax.swing.JLabel();
        xMultiTypeString11 = new com.dallara.sitpm.common.XMultiTypeString();
        jLabel14 = new javax.swing.JLabel();
        xMultiTypeString12 = new com.dallara.sitpm.common.XMultiTypeString();
        jLabel16 = new javax.swing.JLabel();
        xMultiTypeString13 = new com.dallara.sitpm.common.XMultiTypeString();
        jPanel2 = new javax.swing.JPanel();
        xMultiTypeString1 = new com.dallara.sitpm.common.XMultiTypeString();
        jCheckBox3 = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        xMultiTypeString3 = new com.dallara.sitpm.common.XMultiTypeString();
        jLabel4 = new javax.swing.JLabel();
        xMultiTypeString4 = new com.dallara.sitpm.common.XMultiTypeString();
        jLabel5 = new javax.swing.JLabel();
        xMultiTypeString5 = new com.dallara.sitpm.common.XMultiTypeString();
        jLabel6 = new javax.swing.JLabel();
        xMultiTypeString6 = new com.dallara.sitpm.common.XMultiTypeString();
        jCheckBox4 = new javax.swing.JCheckBox();
        jLabel8 = new javax.swing.JLabel();
        xMultiTypeString7 = new com.dallara.sitpm.common.XMultiTypeString();
        jLabel9 = new javax.swing.JLabel();
        xMultiTypeString8 = new com.dallara.sitpm.common.XMultiTypeString();
        jLabel10 = new javax.swing.JLabel();
        xMultiTypeString9 = new com.dallara.sitpm.common.XMultiTypeString();
        jLabel11 = new javax.swing.JLabel();
        xMultiTypeString10 = new com.dallara.sitpm.common.XMultiTypeString();
        jPanelFiller = new javax.swing.JPanel();

        // Limits on the panel itself, separate from the frame sizes returned by
        // getMinimumFrameSize and getPreferredFrameSize.
        setMaximumSize(new java.awt.Dimension(500, 725));
        setMinimumSize(new java.awt.Dimension(400, 450));
        setLayout(new java.awt.GridBagLayout());

        jLabel15.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
        jLabel15.setText("File System");
        // A fresh GridBagConstraints is created before each add, so no setting from the previous
        // component, such as gridwidth 2 or ipady 9, carries over.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 5);
        add(jLabel15, gridBagConstraints1);

        jLabel1.setText("Volume Name:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString2, gridBagConstraints1);

        jLabel13.setText("Require Mounted:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel13, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString11, gridBagConstraints1);

        jLabel14.setText("Ignore Missing Mount:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel14, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString12, gridBagConstraints1);

        jLabel16.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
        jLabel16.setText("Monitor Kind");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 5);
        add(jLabel16, gridBagConstraints1);

        // The kind selector spans both columns with a minimum width of 400, the same as the
        // panel's own minimum width.
        xMultiTypeString13.setMinimumSize(new java.awt.Dimension(400, 41));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 40, 0, 5);
        add(xMultiTypeString13, gridBagConstraints1);

        // jPanel2 gives the threshold field its own GridBagLayout, placed at row 7 across both
        // columns with the same 40-pixel indent as the kind selector.
        jPanel2.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        jPanel2.add(xMultiTypeString1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 40, 0, 5);
        add(jPanel2, gridBagConstraints1);

        jCheckBox3.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
        jCheckBox3.setText("Small Volume Monitor");
        // Clicks route to jCheckBox3ActionPerformed, the same method the kind listener calls
        // directly.
        jCheckBox3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox3ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 5);
        add(jCheckBox3, gridBagConstraints1);

        jLabel3.setText("% space in use (error):");
        jLabel3.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel3, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString3, gridBagConstraints1);

        jLabel4.setText("% space in use (warn):");
        jLabel4.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel4, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString4, gridBagConstraints1);

        jLabel5.setText("% files in use (error):");
        jLabel5.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel5, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString5, gridBagConstraints1);

        jLabel6.setText("% files in use (warn):");
        jLabel6.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel6, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString6, gridBagConstraints1);

        jCheckBox4.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
        jCheckBox4.setText("Large Volume Monitor");
        // Clicks route to jCheckBox4ActionPerformed, the same method the kind listener calls
        // directly for the large group.
        jCheckBox4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox4ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 20;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 5);
        add(jCheckBox4, gridBagConstraints1);

        jLabel8.setText("Available space (error):");
        jLabel8.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 21;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel8, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 21;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString7, gridBagConstraints1);

        jLabel9.setText("Available space (warn):");
        jLabel9.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 22;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel9, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 22;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString8, gridBagConstraints1);

        jLabel10.setText("Available files (error):");
        jLabel10.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 23;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel10, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 23;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString9, gridBagConstraints1);

        jLabel11.setText("Available files (warn):");
        jLabel11.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 24;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 35, 0, 5);
        add(jLabel11, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 24;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        add(xMultiTypeString10, gridBagConstraints1);

        // The filler at row 30 is the only component with weighty set, so it takes all spare
        // vertical height and keeps the rows above packed to the top.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 30;
        gridBagConstraints1.weighty = 1.0;
        add(jPanelFiller, gridBagConstraints1);

    }//GEN-END:initComponents

    /**
     * Casts the event source to JCheckBox, so any caller must pass an event whose source is a
     * checkbox. The work is queued with invokeLater, so the fields change after the current event
     * finishes: when unticked, xMultiTypeString3 to 6 get type 1001 and are disabled; when ticked,
     * they get type 8 and are enabled.
     */
    private void jCheckBox3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox3ActionPerformed
        final JCheckBox checkBox = (JCheckBox) evt.getSource();
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Selection is read when the task runs, not when it is queued, so a
                    // setSelected made in between decides the outcome.
                    if (!checkBox.isSelected()) {
                        xMultiTypeString3.setType(1001);
                        xMultiTypeString3.setEnabled(false);
                        xMultiTypeString4.setType(1001);
                        xMultiTypeString4.setEnabled(false);
                        xMultiTypeString5.setType(1001);
                        xMultiTypeString5.setEnabled(false);
                        xMultiTypeString6.setType(1001);
                        xMultiTypeString6.setEnabled(false);
                    } else {
                        // Ticking sets type 8 on all four fields, including the two warning fields
                        // that started with type 1002.
                        xMultiTypeString3.setType(8);
                        xMultiTypeString3.setEnabled(true);
                        xMultiTypeString4.setType(8);
                        xMultiTypeString4.setEnabled(true);
                        xMultiTypeString5.setType(8);
                        xMultiTypeString5.setEnabled(true);
                        xMultiTypeString6.setType(8);
                        xMultiTypeString6.setEnabled(true);
                    }
                }
            });
    }//GEN-LAST:event_jCheckBox3ActionPerformed

    /**
     * The same pattern for the large group, with type 7 in place of 8 on xMultiTypeString7 to 10.
     * Ticking likewise replaces the 1002 the two warning fields started with.
     */
    private void jCheckBox4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox4ActionPerformed
        final JCheckBox checkBox = (JCheckBox) evt.getSource();
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (!checkBox.isSelected()) {
                        xMultiTypeString7.setType(1001);
                        xMultiTypeString7.setEnabled(false);
                        xMultiTypeString8.setType(1001);
                        xMultiTypeString8.setEnabled(false);
                        xMultiTypeString9.setType(1001);
                        xMultiTypeString9.setEnabled(false);
                        xMultiTypeString10.setType(1001);
                        xMultiTypeString10.setEnabled(false);
                    } else {
                        xMultiTypeString7.setType(7);
                        xMultiTypeString7.setEnabled(true);
                        xMultiTypeString8.setType(7);
                        xMultiTypeString8.setEnabled(true);
                        xMultiTypeString9.setType(7);
                        xMultiTypeString9.setEnabled(true);
                        xMultiTypeString10.setType(7);
                        xMultiTypeString10.setEnabled(true);
                    }
                }
            });
    }//GEN-LAST:event_jCheckBox4ActionPerformed

    /**
     * Fixed sizes the frame can be given; width is 650 in both methods, and height rises from 500
     * at minimum to 800 when preferred.
     */
    public Dimension getMinimumFrameSize() {
        return new Dimension(650, 500);
    }

    public Dimension getPreferredFrameSize() {
        return new Dimension(650, 800);
    }

}
