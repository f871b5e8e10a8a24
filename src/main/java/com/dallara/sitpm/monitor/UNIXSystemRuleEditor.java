/*
 * Builds a Swing form that edits a monitoring rule's UNIX operating-system thresholds in four
 * sections, each headed by a checkbox: load average, CPU states, swap and memory. The constructor
 * creates and lays out the heading, four checkboxes, row labels and eleven XMultiTypeString
 * fields. setEditor then stores the rule and its container and binds each field to a rule key with
 * a display name, an int array and HTML help text. load must come after setEditor: it hands each
 * checkbox and its fields to the container as a group, and each checkbox's listener enables or
 * disables those same fields. unload writes only an "instance" attribute, and isInvalid reports
 * the first message recorded through setWhy.
 */
package com.dallara.sitpm.monitor;

import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.situate.Attribute;
import com.dallara.situate.alert.Rule;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Relies on the inherited editorContainer and reference fields and the inherited bind method. Its
 * own state is the en flag, the why message and the Swing components created in initComponents.
 */
public class UNIXSystemRuleEditor extends AbstractRuleEditor
{
    /**
     * Starts false and becomes true only at the end of load, after all four checkbox groups are
     * registered.
     */
    boolean en = false;
    
    /**
     * Only builds the components and layout; no rule or container is attached until setEditor
     * runs.
     */
    public UNIXSystemRuleEditor()
    {
        initComponents();
    }
    
    @Override
    public void setEditor(Rule rule, RuleEditorContainer e)
    {
        // load reads editorContainer, and this class assigns it only here, so setEditor has to run
        // before load.
        editorContainer = e;
        reference = rule;
        
        // Each bind call passes a display name, the field, the rule key it edits and an int array.
        // Ten of the eleven calls pass {5, 1001, 1002}; only the averaging-period binding passes
        // {6, 1001, 1002}.
        bind("1-Minute Max Load Average", xMultiTypeString3, "1-max-load",
                new int[]{5, 1001, 1002});
        // The help text is an HTML string broken with <BR> tags. The 5- and 15-minute rows below
        // reuse the same wording with only the interval changed.
        xMultiTypeString3.setCommentLabel("<html>The 1-Minute load average is the average number of processes" +
        		"<BR>(over a 1-minute interval) that are running or waiting" +
        		"<BR>to run.  As the load average increases, the system becomes" +
        		"<BR>less responsive.</html>");
        
        bind("5-Minute Max Load Average", xMultiTypeString4, "5-max-load",
                new int[]{5, 1001, 1002});
        xMultiTypeString4.setCommentLabel("<html>The 5-Minute load average is the average number of processes" +
        		"<BR>(over a 5-minute interval) that are running or waiting" +
        		"<BR>to run.  As the load average increases, the system becomes" +
        		"<br>less responsive.</html>");
        
        bind("15-Minute Max Load Average", xMultiTypeString5, "15-max-load",
                new int[]{5, 1001, 1002});
        xMultiTypeString5.setCommentLabel("<html>The 15-Minute load average is the average number of processes" +
        		"<BR>(over a 15-minute interval) that are running or waiting" +
        		"<BR>to run.  As the load average increases, the system becomes" +
        		"<br>less responsive.</html>");
        
        // The four CPU-time maximums and the idle minimum use the same int array as the
        // load-average rows. Their keys are prefixed max-pct or min-pct.
        bind("Max % System Time", xMultiTypeString11, "max-pct-system",
                new int[]{5, 1001, 1002});
        xMultiTypeString11.setCommentLabel("<html>The maximum percentage of time a CPU can spend on" +
                " system tasks.</html>");
        bind("Max % User Time", xMultiTypeString12, "max-pct-user",
                new int[]{5, 1001, 1002});
        xMultiTypeString12.setCommentLabel("<html>The maximum percentage of time a CPU can spend on" +
        " user tasks.</html>");
        bind("Max % Nice", xMultiTypeString13, "max-pct-nice",
                new int[]{5, 1001, 1002});
        xMultiTypeString13.setCommentLabel("<html>The maximum percentage of time a CPU can spend handling low-priority (niced) jobs.</html>");
        bind("Max % I/O Wait", xMultiTypeString14, "max-pct-iowait",
                new int[]{5, 1001, 1002});
        xMultiTypeString14.setCommentLabel("<html>The maximum percentage of time a CPU can spend waiting on I/O.  " +
        		"High I/O wait to a swap/paging device may indicate a memory bottleneck.  High I/O wait to a filesystem may indicate the disk system cannot keep up with I/O-intense applications such as databases.</html>");
            // Min % Idle is bound before Averaging Period, matching their screen order in rows 15
            // and 16 of the layout.
            bind("Min % Idle", xMultiTypeString16, "min-pct-idle",
                new int[]{5, 1001, 1002});
        xMultiTypeString16.setCommentLabel("<html>The minimum percentage of time a CPU must spend idle.</html>");
        // Its help text describes the value in minutes, unlike the percentage rows around it. It
        // is the only binding whose int array starts with 6.
        bind("Averaging Period", xMultiTypeString15, "avg-interval",
                new int[]{6, 1001, 1002});
        xMultiTypeString15.setCommentLabel("<html>The averaging period in minutes over which " +
                "the above rules are applied.  For example, a value of 5 means the percentages used above are calcualted over " +
                "a five minute period.  Too small an averaging perdiod may mean false positives.  Too large an averaging period may " +
                "result in dealyed alerting.</html>");
        // Swap and memory each have a single field. Key max-pct-swap holds a maximum, while
        // min-free-memory-pct holds a minimum.
        bind("Swap in Use", xMultiTypeString7, "max-pct-swap",
                new int[]{5, 1001, 1002});
        xMultiTypeString7.setCommentLabel("<html>The maximum percentage of swap in use</html>");
        bind("Minimum Free", xMultiTypeString8, "min-free-memory-pct",
                new int[]{5, 1001, 1002});
        xMultiTypeString8.setCommentLabel("<html>The minimum percentage of free memory</html>");
    }
    
    @Override
    public String getTopic()
    {        
        // Returns a fixed topic string that does not depend on the rule being edited.
        return "mon-rule-unix-sys";
    }
    
    @Override
    public void load(Rule r)
    {
        // The argument r is not read; everything goes through editorContainer from setEditor. Each
        // call pairs a section checkbox with an array of fields. The arrays match what the
        // listeners below toggle: three load fields, six CPU fields including the averaging
        // period, one swap field and one memory field.
        editorContainer.setCheckboxGroup(jCheckBox3,
                new XMultiTypeString[]{xMultiTypeString3, xMultiTypeString4, xMultiTypeString5});
        
        editorContainer.setCheckboxGroup(jCheckBox5,
                new XMultiTypeString[]{xMultiTypeString11, xMultiTypeString12,
                    xMultiTypeString13, xMultiTypeString14, xMultiTypeString15,
                    xMultiTypeString16});
        
        editorContainer.setCheckboxGroup(jCheckBox4,
                new XMultiTypeString[]{xMultiTypeString7});
        
        editorContainer.setCheckboxGroup(jCheckBox6,
                new XMultiTypeString[]{xMultiTypeString8});
        
        // Set only after all four groups have been handed to the container.
        en = true;
    }

    @Override
    public Rule unload(Rule r)
    {
        // Stores an Attribute built from a null String and the code 1003 under the key instance,
        // then returns the same Rule object it was given. None of the bound field values are
        // written by this method.
        r.set("instance", new Attribute((String) null, 1003));
        return r;
    }

    @Override
    public String isInvalid()
    {
        // Returns the first message recorded by setWhy since the last clearWhy, or null if none
        // has been recorded.
        return why;
    }
    public void clearWhy()
    {
        // Called from updateButtons, so each pass starts with no stored message.
        why = null;
    }
    public void setWhy(String s)
    {
        // Keeps only the first message. If setWhy("a") is followed by setWhy("b") before clearWhy,
        // isInvalid returns "a".
        if (why == null)
            why = s;
    }
    /**
     * Null means no message has been recorded since the last clearWhy.
     */
    private String why = null;

    /**
     * Section checkboxes: jCheckBox3 for load average, jCheckBox5 for CPU states, jCheckBox4 for
     * swap and jCheckBox6 for memory.
     */
    private JCheckBox jCheckBox3;
    private JCheckBox jCheckBox4;
    private JCheckBox jCheckBox5;
    private JCheckBox jCheckBox6;
    /**
     * Row labels in column 0, plus jLabel15, which is the heading in row 0. Their texts are set in
     * initComponents.
     */
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    /**
     * Empty panel placed after the last row to take up extra vertical space.
     */
    private JPanel jPanelFiller;
    /**
     * Input fields, each bound to one rule key in setEditor and placed in column 1 of its row.
     */
    private XMultiTypeString xMultiTypeString11;
    private XMultiTypeString xMultiTypeString12;
    private XMultiTypeString xMultiTypeString13;
    private XMultiTypeString xMultiTypeString14;
    private XMultiTypeString xMultiTypeString15;
    private XMultiTypeString xMultiTypeString16;
    private XMultiTypeString xMultiTypeString3;
    private XMultiTypeString xMultiTypeString4;
    private XMultiTypeString xMultiTypeString5;
    private XMultiTypeString xMultiTypeString7;
    private XMultiTypeString xMultiTypeString8;

    @Override
    public void updateButtons()
    {
        // Only resets the why message; it neither toggles fields nor re-reads their values.
        clearWhy();
    }

    /**
     * Creates every component first, then adds them to a two-column GridBagLayout. Column 0 holds
     * the heading, the section checkboxes and the row labels; column 1 holds the fields.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        jLabel15 = new JLabel();
        jCheckBox3 = new JCheckBox();
        jLabel3 = new JLabel();
        xMultiTypeString3 = new XMultiTypeString();
        jLabel4 = new JLabel();
        xMultiTypeString4 = new XMultiTypeString();
        jLabel5 = new JLabel();
        xMultiTypeString5 = new XMultiTypeString();
        jCheckBox5 = new JCheckBox();
        jLabel7 = new JLabel();
        xMultiTypeString11 = new XMultiTypeString();
        jLabel12 = new JLabel();
        xMultiTypeString12 = new XMultiTypeString();
        jLabel13 = new JLabel();
        xMultiTypeString13 = new XMultiTypeString();
        jLabel14 = new JLabel();
        xMultiTypeString14 = new XMultiTypeString();
        jLabel17 = new JLabel();
        xMultiTypeString16 = new XMultiTypeString();
        jLabel16 = new JLabel();
        xMultiTypeString15 = new XMultiTypeString();
        jCheckBox4 = new JCheckBox();
        jLabel8 = new JLabel();
        xMultiTypeString7 = new XMultiTypeString();
        jCheckBox6 = new JCheckBox();
        jLabel9 = new JLabel();
        xMultiTypeString8 = new XMultiTypeString();
        jPanelFiller = new JPanel();

        // These bounds apply to the panel itself. The frame sizes reported by getMinimumFrameSize
        // and getPreferredFrameSize are larger, at 650 wide.
        setMaximumSize(new Dimension(500, 725));
        setMinimumSize(new Dimension(400, 450));
        setLayout(new GridBagLayout());

        // The heading and the four section checkboxes all use this 14-point font.
        jLabel15.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        jLabel15.setText("UNIX Operating System");
        // The heading spans both columns in row 0, with 10 pixels of space above it and 5 on each
        // side.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        add(jLabel15, gridBagConstraints1);

        jCheckBox3.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        jCheckBox3.setText("Load Average");
        // Each section checkbox gets an anonymous listener that forwards the event to its own
        // handler method below.
        jCheckBox3.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBox3ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Rows used are 0, 5 to 8, 10 to 16, 20 and 21, 25 and 26, and 30. GridBagLayout gives
        // empty rows no height, so the gaps add no space and a row can be slotted in without
        // renumbering.
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        add(jCheckBox3, gridBagConstraints1);

        jLabel3.setText("1-Minute Max Load Average:");
        jLabel3.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.ipady = 9;
        // ipady adds 9 pixels to the label's height, and NORTHEAST pins it top-right in its cell.
        // The 35-pixel left inset indents each label beneath its section checkbox.
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel3, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        // The field fills its cell horizontally, and weightx 1.0 gives column 1 all spare width,
        // so widening the panel widens only the fields.
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString3, gridBagConstraints1);

        jLabel4.setText("5-Minute Max Load Average:");
        jLabel4.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel4, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString4, gridBagConstraints1);

        jLabel5.setText("15-Minute Max Load Average");
        jLabel5.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel5, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString5, gridBagConstraints1);

        // The CPU States checkbox heads the longest section, rows 11 to 16.
        jCheckBox5.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        jCheckBox5.setText("CPU States");
        jCheckBox5.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBox5ActionPerformed(evt);
            }
        });

        // Spans both columns like the other section checkboxes, with a 10-pixel top inset that
        // separates it from the load rows.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        add(jCheckBox5, gridBagConstraints1);

        jLabel7.setText("Max % System Time");
        jLabel7.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel7, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString11, gridBagConstraints1);

        jLabel12.setText("Max % User Time");
        jLabel12.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel12, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString12, gridBagConstraints1);

        jLabel13.setText("Max % Nice Time");
        jLabel13.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel13, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString13, gridBagConstraints1);

        jLabel14.setText("Max % I/O Wait");
        jLabel14.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel14, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString14, gridBagConstraints1);

        jLabel17.setText("Min % Idle");
        jLabel17.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel17, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString16, gridBagConstraints1);

        // The averaging-period row sits under CPU States, and jCheckBox5's handler toggles it with
        // the CPU fields.
        jLabel16.setText("Averaging Period:");
        jLabel16.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 16;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel16, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 16;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString15, gridBagConstraints1);

        // The Swap section uses rows 20 and 21.
        jCheckBox4.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        jCheckBox4.setText("Swap");
        jCheckBox4.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBox4ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 20;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        add(jCheckBox4, gridBagConstraints1);

        jLabel8.setText("Swap Use:");
        jLabel8.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 21;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel8, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 21;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString7, gridBagConstraints1);

        // The Memory section uses rows 25 and 26.
        jCheckBox6.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        jCheckBox6.setText("Memory");
        jCheckBox6.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBox6ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 25;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        add(jCheckBox6, gridBagConstraints1);

        jLabel9.setText("Minimum Free:");
        jLabel9.setAutoscrolls(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 26;
        gridBagConstraints1.ipady = 9;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(5, 35, 0, 5);
        add(jLabel9, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 26;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 5);
        add(xMultiTypeString8, gridBagConstraints1);

        // The filler in row 30 is the only component with a nonzero weighty. Extra height
        // therefore collects below the memory row and the form stays pinned to the top.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 30;
        gridBagConstraints2.weighty = 1.0;
        add(jPanelFiller, gridBagConstraints2);

    }//GEN-END:initComponents

    /**
     * Defers the work with invokeLater and reads the checkbox state inside the Runnable, so it
     * sees the selection as it stands after the current event has been handled.
     */
    private void jCheckBox3ActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jCheckBox3ActionPerformed
        // The cast holds because this handler is reached only from the listener registered on
        // jCheckBox3.
        final JCheckBox checkBox = (JCheckBox) evt.getSource();
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // On unchecking, each of the three load fields is set to type 1001 before being
                // disabled. On checking, they are only re-enabled and keep whatever type they had.
                if (!checkBox.isSelected())
                {
                    xMultiTypeString3.setType(1001);
                    xMultiTypeString3.setEnabled(false);

                    xMultiTypeString4.setType(1001);
                    xMultiTypeString4.setEnabled(false);

                    xMultiTypeString5.setType(1001);
                    xMultiTypeString5.setEnabled(false);
                }
                else
                {
                    xMultiTypeString3.setEnabled(true);
                    xMultiTypeString4.setEnabled(true);
                    xMultiTypeString5.setEnabled(true);
                }
            }
        });
    }//GEN-LAST:event_jCheckBox3ActionPerformed

    /**
     * Same pattern as the load handler, for the single swap field.
     */
    private void jCheckBox4ActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jCheckBox4ActionPerformed
        final JCheckBox checkBox = (JCheckBox) evt.getSource();
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Unchecking sets type 1001 and disables the field. Checking only re-enables it
                // without changing its type.
                if (!checkBox.isSelected())
                {
                    xMultiTypeString7.setType(1001);
                    xMultiTypeString7.setEnabled(false);
                }
                else
                {
                    xMultiTypeString7.setEnabled(true);
                }
            }
        });
    }//GEN-LAST:event_jCheckBox4ActionPerformed

    /**
     * Same pattern as the load handler, applied to the six fields in the CPU States group.
     */
    private void jCheckBox5ActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jCheckBox5ActionPerformed
        final JCheckBox checkBox = (JCheckBox) evt.getSource();
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (!checkBox.isSelected())
                {
                    xMultiTypeString11.setType(1001);
                    xMultiTypeString11.setEnabled(false);

                    xMultiTypeString12.setType(1001);
                    xMultiTypeString12.setEnabled(false);

                    xMultiTypeString13.setType(1001);
                    xMultiTypeString13.setEnabled(false);

                    xMultiTypeString14.setType(1001);
                    xMultiTypeString14.setEnabled(false);

                    // The averaging-period field is reset to type 1001 and disabled along with the
                    // CPU fields, although it was bound with an int array starting with 6.
                    xMultiTypeString15.setType(1001);
                    xMultiTypeString15.setEnabled(false);

                    xMultiTypeString16.setType(1001);
                    xMultiTypeString16.setEnabled(false);
                }
                else
                {
                    // Re-enabling leaves each field's type as it is, so after an
                    // uncheck-then-check cycle all six stay at type 1001 until changed elsewhere.
                    xMultiTypeString11.setEnabled(true);
                    xMultiTypeString12.setEnabled(true);
                    xMultiTypeString13.setEnabled(true);
                    xMultiTypeString14.setEnabled(true);
                    xMultiTypeString15.setEnabled(true);
                    xMultiTypeString16.setEnabled(true);
                }
            }
        });
    }//GEN-LAST:event_jCheckBox5ActionPerformed

    /**
     * Same pattern as the load handler, for the single memory field.
     */
    private void jCheckBox6ActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jCheckBox6ActionPerformed
        final JCheckBox checkBox = (JCheckBox) evt.getSource();
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Unchecking sets type 1001 and disables the field; checking only enables it
                // again.
                if (!checkBox.isSelected())
                {
                    xMultiTypeString8.setType(1001);
                    xMultiTypeString8.setEnabled(false);
                }
                else
                {
                    xMultiTypeString8.setEnabled(true);
                }
            }
        });
    }//GEN-LAST:event_jCheckBox6ActionPerformed

    @Override
    public Dimension getMinimumFrameSize()
    {
        // A minimum frame of 650 by 500 is wider than the panel's 500-pixel maximum width set in
        // initComponents.
        return new Dimension(650, 500);
    }

    @Override
    public Dimension getPreferredFrameSize()
    {
        // A preferred frame height of 800 exceeds the panel's 725-pixel maximum height, and the
        // filler row takes up any extra height the panel receives.
        return new Dimension(650, 800);
    }
}
