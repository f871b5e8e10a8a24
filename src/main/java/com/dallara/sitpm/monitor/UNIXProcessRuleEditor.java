/*
 * Builds a Swing form for editing the ten parameters of a rule about running UNIX processes, using
 * labelled XMultiTypeString fields laid out in a two-column grid under three checkbox sections.
 * The constructor creates and places the components, then setEditor stores the rule and its
 * container and binds each field to a parameter key with a set of type codes. After that, load
 * registers the three checkbox sections as field groups with the container and sets the shared
 * loaded flag, which lets updateButtons run. Each checkbox handler runs later on the event queue
 * and switches its fields between an off type and an on type. A first-wins validation message is
 * kept in the why field.
 */
package com.dallara.sitpm.monitor;

import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.situate.alert.Rule;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UNIXProcessRuleEditor extends AbstractRuleEditor {
    /**
     * Static and mutable, so one instance is shared by all editors. Its ten keys are the same
     * strings that setEditor passes to bind, and each value repeats the text of that field's
     * comment label.
     */
    static public final Map<String, String> params = new HashMap<String, String>();

    static {
        params.put("process-name", "Process name to report about");
        params.put("instance", "Compared against the command line to discover process instances");
        params.put("min-instances", "Minimum number of running instances");
        params.put("max-instances", "Maximum number of running instances");
        params.put("vss-limit", "A percentage of total virtual memory (%) or a fixed value in bytes (N)");
        params.put("rss-limit", "A percentage of physical RAM (%) or a fixed value in bytes (N)");
        params.put("multi-thr-cpu", "Maximum CPU% used by all threads");
        params.put("single-thr-cpu", "Maximum utilization of a single cpu or core by a single thread");
        params.put("min-threads", "Minimum number of threads");
        params.put("max-threads", "Maximum number of threads");
    }

    /**
     * All fields are created inside initComponents, so setEditor and the handlers that dereference
     * them work only after this constructor has finished.
     */
    public UNIXProcessRuleEditor() {
        initComponents();
    }

    /**
     * Must run before load, because load calls setCheckboxGroup on the editorContainer assigned
     * here. Each of the ten blocks calls bind with a label, a field, a parameter key and an int
     * array, then sets a comment label and an initial type. In every block the initial type
     * appears in that block's array.
     */
    public void setEditor(Rule rule, RuleEditorContainer e) {
        this.editorContainer = e;
        this.reference = rule;

        // The process name field starts at type 1002. Once load has set loaded, that type makes
        // updateButtons force the command match field to 1002 as well and disable it.
        bind("Process Name", xMultiTypeString2, "process-name",
             new int[]{ 1002, 1 }
        );
        xMultiTypeString2.setCommentLabel("<html>Process name to report about.</html>");
        xMultiTypeString2.setType(1002);

        bind("Command Match", xMultiTypeString11, "instance",
             new int[]{ 1, 3, 1000, 1002 }
        );
        xMultiTypeString11.setCommentLabel("<html>Compared against the command line to discover process instances.</html>");
        // Type 3 is one of the four codes bound for this field. updateButtons may later replace it
        // with 1002 and never puts 3 back.
        xMultiTypeString11.setType(3);

        bind("Instance Count: Minimum", xMultiTypeString3, "min-instances",
             new int[]{ 6, 1001, 1002 }
        );
        xMultiTypeString3.setCommentLabel("<html>Minimum number of running instances.</html>");
        // The fields under the three checkbox sections all start at type 1001, the same type their
        // handler sets when the box is unchecked. Unlike the handler, setEditor does not disable
        // them.
        xMultiTypeString3.setType(1001);

        bind("Instance Count: Maximum", xMultiTypeString4, "max-instances",
             new int[]{ 6, 1001, 1002 }
        );
        xMultiTypeString4.setCommentLabel("<html>Maximum number of running instances.</html>");
        xMultiTypeString4.setType(1001);

        bind("Memory Behavior: VSS Limit", xMultiTypeString6, "vss-limit",
             new int[]{ 7, 8, 1001, 1002 }
        );
        // The two memory labels are passed as plain strings, while the other eight are wrapped in
        // html tags.
        xMultiTypeString6.setCommentLabel("A percentage of total virtual memory (%) or a fixed value in bytes (N).");
        xMultiTypeString6.setType(1001);

        bind("Memory Behavior: RSS Limit", xMultiTypeString7, "rss-limit",
             new int[]{ 7, 8, 1001, 1002 }
        );
        xMultiTypeString7.setCommentLabel("A percentage of physical RAM (%) or a fixed value in bytes (N).");
        xMultiTypeString7.setType(1001);

        bind("CPU Behavior: N Thread CPU Limit", xMultiTypeString9, "multi-thr-cpu",
             new int[]{ 8, 1001, 1002 }
        );
        xMultiTypeString9.setCommentLabel("<html>Maximum CPU% used by all threads.</html>");
        xMultiTypeString9.setType(1001);

        bind("CPU Behavior: 1 Thread CPU Limit", xMultiTypeString8, "single-thr-cpu",
             new int[]{ 8, 1001, 1002 }
        );
        xMultiTypeString8.setCommentLabel("<html>Maximum utilization of a single cpu or core by a single thread.</html>");
        xMultiTypeString8.setType(1001);

        bind("CPU Behavior: Min Threads", xMultiTypeString12, "min-threads",
             new int[]{ 6, 1001, 1002 }
        );
        xMultiTypeString12.setCommentLabel("<html>Minimum number of threads.</html>");
        xMultiTypeString12.setType(1001);

        bind("CPU Behavior: Max Threads", xMultiTypeString10, "max-threads",
             new int[]{ 6, 1001, 1002 }
        );
        xMultiTypeString10.setCommentLabel("<html>Maximum number of threads.</html>");
        xMultiTypeString10.setType(1001);
    }

    /**
     * Two jobs: it keeps updateButtons from running before load, and updateButtons clears it while
     * it works, so a nested call made during that work returns at the guard.
     */
    boolean loaded = false;
    /**
     * The rule argument is not read. Only the three checkbox groups are registered, and then
     * loaded is set.
     */
    public void load(Rule r) {
        editorContainer.setCheckboxGroup(jCheckBox2, new XMultiTypeString[]{ xMultiTypeString3, xMultiTypeString4 });
        editorContainer.setCheckboxGroup(jCheckBox3, new XMultiTypeString[]{ xMultiTypeString6, xMultiTypeString7 });
        // The CPU group has four fields, in the order single-thread limit, all-thread limit,
        // minimum threads, maximum threads. jCheckBox4ActionPerformed toggles exactly these four.
        editorContainer.setCheckboxGroup(jCheckBox4, new XMultiTypeString[]{ xMultiTypeString8, xMultiTypeString9, xMultiTypeString12, xMultiTypeString10 });

        loaded = true;
    }

    /**
     * The rule is returned unchanged, so this editor copies nothing back into it here.
     */
    public Rule unload(Rule r) {
        return r;
    }

    /**
     * Returns null when no reason has been recorded since the last clearWhy, and otherwise returns
     * the first reason recorded.
     */
    public String isInvalid() {
        return why;
    }

    public void clearWhy() {
        why = null;
    }

    /**
     * First wins: once a reason is stored, later calls are ignored until clearWhy resets it. For
     * example, setWhy("a") followed by setWhy("b") leaves "a".
     */
    public void setWhy(String s) {
        if (why == null) why = s;
    }

    private String why = null;

    /**
     * Process Name field. Its current type decides, in updateButtons, whether the command match
     * field below stays editable.
     */
    private XMultiTypeString xMultiTypeString2;

    /**
     * Command Match field, bound to the "instance" key. It is the only field that updateButtons
     * changes.
     */
    private XMultiTypeString xMultiTypeString11;

    private XMultiTypeString xMultiTypeString9;

    private XMultiTypeString xMultiTypeString8;

    private XMultiTypeString xMultiTypeString7;

    private XMultiTypeString xMultiTypeString6;

    private XMultiTypeString xMultiTypeString4;

    private XMultiTypeString xMultiTypeString3;

    private XMultiTypeString xMultiTypeString12;

    private XMultiTypeString xMultiTypeString10;

    /**
     * Section header checkboxes. Each one's action listener toggles the type and the enabled state
     * of its fields, and load registers each one with the container alongside the same fields.
     */
    private JCheckBox jCheckBox2;

    private JCheckBox jCheckBox3;

    private JCheckBox jCheckBox4;

    private JLabel jLabel1;

    private JLabel jLabel10;

    private JLabel jLabel12;

    private JLabel jLabel13;

    private JLabel jLabel14;

    private JLabel jLabel15;

    private JLabel jLabel3;

    private JLabel jLabel4;

    private JLabel jLabel7;

    private JLabel jLabel8;

    private JLabel jLabel9;

    /**
     * Empty panel placed in the last grid row. It is the only component with a nonzero weighty, so
     * it takes all spare vertical space and keeps the rows packed at the top.
     */
    private JPanel jPanel1;

    /**
     * Fixed topic key for this editor, the same for every instance.
     */
    public String getTopic() { return "mon-rule-unix-proc"; }

    /**
     * clearWhy runs before the loaded guard, so the reason is reset on every call, even before
     * load.
     */
    public void updateButtons() {
        clearWhy();
        if (!loaded) return;

        // Clearing the flag here means any call back into updateButtons triggered by the setType
        // or setEnabled calls below returns at the guard instead of recursing.
        loaded = false;

        // Example: if the process name field holds type 1002, command match is set to 1002 and
        // disabled. With any other type it is only re-enabled, and its type stays whatever it was,
        // including a 1002 set earlier.
        boolean vv = xMultiTypeString2.get().getType() == 1002;
        if (vv) {
            xMultiTypeString11.setType(1002);
            xMultiTypeString11.setEnabled(false);
        } else {
            xMultiTypeString11.setEnabled(true);
        }

        // Restored on every path, because nothing between the clear and this line returns early.
        loaded = true;
    }

    /**
     * Builds a two-column GridBagLayout. Column 0 holds the right-aligned labels (anchor
     * NORTHEAST), and column 1 holds the fields, which stretch horizontally (fill HORIZONTAL,
     * anchor NORTHWEST, weightx 1.0). Section headers span both columns at anchor WEST.
     */
    private void initComponents() {
        // Components are created in the order they are added below. The order of add calls does
        // not affect placement, because every component gets explicit gridx and gridy values.
        jLabel15 = new JLabel();
        jLabel1 = new JLabel();
        xMultiTypeString2 = new XMultiTypeString();
        jLabel13 = new JLabel();
        xMultiTypeString11 = new XMultiTypeString();
        jCheckBox2 = new JCheckBox();
        jLabel3 = new JLabel();
        xMultiTypeString3 = new XMultiTypeString();
        jLabel4 = new JLabel();
        xMultiTypeString4 = new XMultiTypeString();
        jCheckBox3 = new JCheckBox();
        jLabel7 = new JLabel();
        xMultiTypeString6 = new XMultiTypeString();
        jLabel8 = new JLabel();
        xMultiTypeString7 = new XMultiTypeString();
        jCheckBox4 = new JCheckBox();
        jLabel9 = new JLabel();
        xMultiTypeString8 = new XMultiTypeString();
        jLabel10 = new JLabel();
        xMultiTypeString9 = new XMultiTypeString();
        jLabel14 = new JLabel();
        xMultiTypeString12 = new XMultiTypeString();
        jLabel12 = new JLabel();
        xMultiTypeString10 = new XMultiTypeString();
        jPanel1 = new JPanel();

        // All constraints below target this grid: headers span two columns, and label and field
        // pairs share a row.
        setLayout(new GridBagLayout());

        // Section headers use 14 pt and a 10 px top inset, while rows
        // use a 5 px top inset and a 35 px left inset, which indents them under their header.
        jLabel15.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        jLabel15.setText("Name and Discovery");
        // A fresh GridBagConstraints is built for each component, so no setting leaks from one add
        // call into the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        add(jLabel15, gridBagConstraints);

        jLabel1.setText("Process Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // ipady adds 9 px to the label's height. Each label has the same 5 px top inset as the
        // field in its row, and together with the NORTHEAST anchor this pins the label's top to
        // the field's top.
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Fields fill the row width and, with weightx 1.0, column 1 takes all extra width while
        // the label column keeps its natural size.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString2, gridBagConstraints);

        jLabel13.setText("Command Match:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel13, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString11, gridBagConstraints);

        jCheckBox2.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        jCheckBox2.setText("Instance Count");
        // The anonymous listener only forwards the event to jCheckBox2ActionPerformed, which does
        // the work.
        jCheckBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        add(jCheckBox2, gridBagConstraints);

        jLabel3.setText("Minimum:");
        jLabel3.setAutoscrolls(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString3, gridBagConstraints);

        jLabel4.setText("Maximum:");
        jLabel4.setAutoscrolls(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString4, gridBagConstraints);

        jCheckBox3.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        jCheckBox3.setText("Memory Behavior");
        jCheckBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows 6 to 9, 13 and 19 hold no component. GridBagLayout gives empty rows zero height, so
        // these gaps in gridy add no space.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        add(jCheckBox3, gridBagConstraints);

        jLabel7.setText("Virtual Limit:");
        jLabel7.setAutoscrolls(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel7, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString6, gridBagConstraints);

        jLabel8.setText("Resident Limit:");
        jLabel8.setAutoscrolls(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel8, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString7, gridBagConstraints);

        jCheckBox4.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        jCheckBox4.setText("CPU Behavior");
        jCheckBox4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox4ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        add(jCheckBox4, gridBagConstraints);

        jLabel9.setText("1 Thread CPU Limit:");
        jLabel9.setAutoscrolls(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel9, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString8, gridBagConstraints);

        jLabel10.setText("N Thread CPU Limit:");
        jLabel10.setAutoscrolls(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel10, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString9, gridBagConstraints);

        jLabel14.setText("Min Threads:");
        jLabel14.setAutoscrolls(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel14, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString12, gridBagConstraints);

        jLabel12.setText("Max Threads:");
        jLabel12.setAutoscrolls(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.ipady = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(5, 35, 0, 5);
        add(jLabel12, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString10, gridBagConstraints);

        // Row 20 spans both columns. With weightx and weighty 1.0 and the default fill NONE, the
        // empty panel only takes up the leftover space and grows nothing else.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);
    }

    /**
     * Toggles the two instance count fields between type 1001 and disabled (unchecked) and type 6
     * and enabled (checked). Both types are in the arrays that setEditor binds for these fields.
     */
    private void jCheckBox2ActionPerformed(ActionEvent evt) {
        final JCheckBox checkBox = (JCheckBox)evt.getSource();
        // invokeLater queues the work until the current event dispatch has finished, so every
        // other listener for this click runs first and isSelected is read afterwards.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The selection is read when the runnable executes, not when the click happened.
                // The checkBox variable is final so the anonymous Runnable can capture it.
                if (!checkBox.isSelected()) {
                    xMultiTypeString3.setType(1001);
                    xMultiTypeString3.setEnabled(false);

                    xMultiTypeString4.setType(1001);
                    xMultiTypeString4.setEnabled(false);
                } else {
                    xMultiTypeString3.setType(6);
                    xMultiTypeString3.setEnabled(true);

                    xMultiTypeString4.setType(6);
                    xMultiTypeString4.setEnabled(true);
                }
            }
        });
    }

    /**
     * Same pattern for the two memory fields. Checked sets both to type 7, although their bound
     * arrays also allow 8. Unchecked returns both to 1001, the type setEditor gave them.
     */
    private void jCheckBox3ActionPerformed(ActionEvent evt) {
        final JCheckBox checkBox = (JCheckBox)evt.getSource();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!checkBox.isSelected()) {
                    xMultiTypeString6.setType(1001);
                    xMultiTypeString6.setEnabled(false);

                    xMultiTypeString7.setType(1001);
                    xMultiTypeString7.setEnabled(false);
                } else {
                    xMultiTypeString6.setType(7);
                    xMultiTypeString6.setEnabled(true);

                    xMultiTypeString7.setType(7);
                    xMultiTypeString7.setEnabled(true);
                }
            }
        });
    }

    /**
     * The CPU section covers four fields, the same set load registers for this checkbox. When
     * checked it sets type 8 on the two CPU limit fields and type 6 on the two thread-count fields.
     */
    private void jCheckBox4ActionPerformed(ActionEvent evt) {
        // The event source is the checkbox whose action listener was registered in initComponents.
        final JCheckBox checkBox = (JCheckBox)evt.getSource();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The unchecked branch sets all four fields to 1001, the type setEditor gave them.
                // The order of the four updates does not matter, because each field is set on its
                // own.
                if (!checkBox.isSelected()) {
                    xMultiTypeString8.setType(1001);
                    xMultiTypeString8.setEnabled(false);

                    xMultiTypeString9.setType(1001);
                    xMultiTypeString9.setEnabled(false);

                    xMultiTypeString10.setType(1001);
                    xMultiTypeString10.setEnabled(false);

                    xMultiTypeString12.setType(1001);
                    xMultiTypeString12.setEnabled(false);
                } else {
                    xMultiTypeString8.setType(8);
                    xMultiTypeString8.setEnabled(true);

                    xMultiTypeString9.setType(8);
                    xMultiTypeString9.setEnabled(true);

                    xMultiTypeString10.setType(6);
                    xMultiTypeString10.setEnabled(true);

                    xMultiTypeString12.setType(6);
                    xMultiTypeString12.setEnabled(true);
                }
            }
        });
    }

    /**
     * Both frame sizes share the 650 px width. Only the height differs, from 500 px here to 800 px
     * preferred, which leaves room for all five sections of rows.
     */
    public Dimension getMinimumFrameSize() {
        return new Dimension(650, 500);
    }

    /**
     * The preferred height of 800 px gives space for the filler panel to push the rows to the top
     * without crowding.
     */
    public Dimension getPreferredFrameSize() {
        return new Dimension(650, 800);
    }
}
