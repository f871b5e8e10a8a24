/*
 * Swing editor for a regex refiner's settings: a variable name under which the refiner's output is
 * referenced, plus a list of named entries, each with a pattern, a case-sensitivity flag, a
 * required flag and a matching group. The table model reads the live entry list of the
 * RegexRefinerConfig held by the RefinerRef, and each edit handler writes straight into the
 * selected live entry. It then tells the matching StateModified tracker in objStates and fires a
 * RefinerConfigEvent carrying whether any tracker reports a modification. Selecting a row loads
 * that entry into the editing controls, and updateTest runs the entry's pattern against the test
 * input to preview the captured group. Several handlers defer their work with invokeLater so they
 * read text and selection after Swing has applied the keystroke or click.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.event.RefinerConfigEvent;
import com.dallara.sitpm.helper.ListStateModifiedImpl;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.StringStateModifiedImpl;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.RegexRefinerConfig;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class RegexRefinerConfigPanel extends AbstractRefinerConfigPanel
{
    /**
     * Returned by getName below in place of Component's own name, so anyone asking this panel for
     * its name gets this fixed label.
     */
    private final String NAME = "Regex";

    /**
     * The refiner's handle in the workflow; its config object is the one the table model and all
     * handlers read and edit directly.
     */
    private final Workflow.RefinerRef refinerRef;
    /**
     * Lets the anonymous listeners name this panel as the event source, where a plain this would
     * mean the listener object itself.
     */
    private final RegexRefinerConfigPanel thisPanel;

    /**
     * Change trackers under the keys "varName" and "regexList", filled by initState; isModified
     * ORs their flags, and most handlers check containsKey before calling changed.
     */
    Map<String,StateModified> objStates = new HashMap<String,StateModified>();

    // Variables declaration - do not modify
    private JButton jButtonAdd;
    private JButton jButtonDelete;
    private JCheckBox jCheckBoxCase;
    private JCheckBox jCheckBoxRequired;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabelInfoMsg;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanelAddRemove;
    private JPanel jPanelConfig;
    private JPanel jPanelFiller;
    private JPanel jPanelOuter;
    private JPanel jPanelRegex;
    private JPanel jPanelRegexConfig;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSpinner jSpinnerGroup;
    private JTable jTableRegexList;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextFieldPattern;
    private JTextField jTextFieldVarName;
    // End of variables declaration
    
    /** Creates new form RegexRefinerConfigPanel */
    public RegexRefinerConfigPanel(Workflow.RefinerRef refinerRef)
    {
        // Must run first, because every component field is null until it does and the lines below
        // configure those components.
        initComponents();

        this.refinerRef = refinerRef;
        this.thisPanel = this;

        jPanelOuter.setName("Regex Configuration ");

        // An existing config supplies the shown variable name; otherwise a fresh
        // RegexRefinerConfig is attached, so after this point every cast of getRefinerConfig in
        // this class finds an object.
        if(refinerRef.getRefinerConfig() != null) {
            RegexRefinerConfig c = (RegexRefinerConfig)refinerRef.getRefinerConfig();
            jTextFieldVarName.setText(c.getVariableName());
        } else {
            refinerRef.setRefinerConfig(new RegexRefinerConfig());
        }

        // Floors the group at 0, which in java.util.regex is the whole match; no upper bound is
        // set, so a group past the pattern's count is reported by updateTest instead.
        SpinnerNumberModel sm = (SpinnerNumberModel)jSpinnerGroup.getModel();
        sm.setMinimum(Integer.valueOf(0));

        // Replaces the four-column placeholder DefaultTableModel built in initComponents with one
        // backed by the live entry list.
        jTableRegexList.setModel(new RegexTableModel(
            (RegexRefinerConfig)refinerRef.getRefinerConfig()));
        // One row at a time, which matches the getSelectedRow calls used by every handler to find
        // the entry being edited.
        jTableRegexList.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        jTableRegexList.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent lse) {
                    selection(lse);
                }
            });

        // Writes the spinner value into the selected entry's matching group, then updates the
        // tracker, fires the event and refreshes the preview.
        jSpinnerGroup.addChangeListener(
            new ChangeListener() {
                public void stateChanged(ChangeEvent ce) {
                    Integer i = (Integer)jSpinnerGroup.getValue();
                    RegexTableModel m = (RegexTableModel)jTableRegexList.getModel();
                    // With no selection this is -1 and getRefinerConfigData gives null;
                    // updateButtons keeps the spinner enabled only while a row is selected.
                    int row = jTableRegexList.getSelectedRow();
                    RegexRefinerConfig.RegexRefinerConfigData configData
                        = m.getRefinerConfigData(row);
                    configData.setMatchingGroup(i.intValue());

                    objStates.get("regexList")
                        .changed(((RegexRefinerConfig)refinerRef.getRefinerConfig())
                                 .getRegexList());

                    fireRefinerConfigEvent(
                        new RefinerConfigEvent(thisPanel, 
                                               (RegexRefinerConfig)refinerRef.getRefinerConfig(),
                                               isModified()));
                    
                    updateTest();
                }
            });
        
        // Trackers are built after the config is guaranteed to exist, so initState takes its first
        // branch here; updateButtons then disables the editing controls, as nothing is selected
        // yet.
        initState();
        updateButtons();
        setVisible(true);
    }

   /**
    * Valid only when the entry list is non-empty, every entry has a non-empty pattern, and the
    * variable name is neither null nor empty; one entry with pattern "x" but an empty name gives
    * false.
    */
   @Override
    public boolean isConfigValid()
    {
        RegexRefinerConfig config = (RegexRefinerConfig)refinerRef.getRefinerConfig();
        
        return( hasRequiredConfig() && 
                (config.getVariableName() != null) &&
                !("".equals(config.getVariableName())));
    }

    /**
     * Single-column view of the live entry list, showing each entry's sub-variable name. It keeps
     * no rows of its own, so every change to the list must be followed by the matching
     * fireTableRows call, as the add and delete handlers do.
     */
    public class RegexTableModel extends AbstractTableModel
    {
        RegexRefinerConfig config;        
        public RegexTableModel(RegexRefinerConfig config) {
            this.config = config;
        }

        @Override
        public int getRowCount() {
            // Read on each call, so the count always reflects the list as it stands now.
            return config.getRegexList().size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            RegexRefinerConfig.RegexRefinerConfigData regexEntry 
                = config.getRegexList().get(rowIndex);
            return (Object)regexEntry.getSubVariableName();
        }

        @Override
        public Class<?> getColumnClass(int c) {
            return(String.class);
        }

        /**
         * An empty header text for the single column.
         */
        @Override
        public String getColumnName(int c) {
            return("");
        }        

        /**
         * Bounds-checked lookup used by the handlers: a row outside 0 to rowCount-1, including -1
         * for no selection, yields null instead of throwing. With three entries, row 3 gives null.
         */
        public RegexRefinerConfig.RegexRefinerConfigData getRefinerConfigData(int row)
        {
            RegexRefinerConfig.RegexRefinerConfigData configData = null;
            
            if((row < getRowCount()) && (row >= 0)) {
                configData = config.getRegexList().get(row);
            }

            return configData;
        }
    }

    @Override
    public Workflow.RefinerRef getRefinerRef()
    {
        return refinerRef;
    }

    @Override
    public String getName() { return NAME; }
    
    /**
     * Records the starting values that the trackers compare later edits against.
     */
    private void initState()
    {
        RegexRefinerConfig config = (RegexRefinerConfig)refinerRef.getRefinerConfig();
        StateModified sm;
        
        if(config != null) {
            sm = new StringStateModifiedImpl(config.getVariableName(), jTextFieldVarName);
            objStates.put("varName", sm);

            // The list baseline is built from clone() of each entry rather than from the live
            // entries, which the handlers edit in place.
            List<RegexRefinerConfig.RegexRefinerConfigData> copyList
                = new ArrayList<RegexRefinerConfig.RegexRefinerConfigData>();
            
            for(RegexRefinerConfig.RegexRefinerConfigData d : config.getRegexList()) {
                copyList.add((RegexRefinerConfig.RegexRefinerConfigData)d.clone());
            }

            sm = new ListStateModifiedImpl(copyList, jTableRegexList);
            objStates.put("regexList", sm);
        } else {
            sm = new StringStateModifiedImpl(null, jTextFieldVarName);
            objStates.put("varName", sm);

            sm = new ListStateModifiedImpl(null, jTableRegexList);
            objStates.put("regexList", sm);
        }
    }

    /**
     * Ties the editing controls to the selection: enabled while a row is selected, disabled
     * otherwise. The Add button is not touched here, so it stays enabled either way.
     */
    private void updateButtons()
    {
        if(jTableRegexList.getSelectedRowCount() > 0) {
            jButtonDelete.setEnabled(true);
            jTextFieldPattern.setEnabled(true);
            jCheckBoxCase.setEnabled(true);
            jCheckBoxRequired.setEnabled(true);
            jSpinnerGroup.setEnabled(true);
            jLabel2.setEnabled(true);
            jLabel4.setEnabled(true);
            jLabel5.setEnabled(true);
            jLabel6.setEnabled(true);
            jTextField1.setEnabled(true);
            jTextField2.setEnabled(true);
        } else {
            jButtonDelete.setEnabled(false);
            jTextFieldPattern.setEnabled(false);
            jCheckBoxCase.setEnabled(false);
            jCheckBoxRequired.setEnabled(false);
            jSpinnerGroup.setEnabled(false);
            jLabel2.setEnabled(false);
            jLabel4.setEnabled(false);
            jLabel5.setEnabled(false);
            jLabel6.setEnabled(false);
            jTextField1.setEnabled(false);
            jTextField2.setEnabled(false);
        }
    }

    /**
     * One modified tracker marks the whole panel modified; with an empty map the result is false.
     */
    private boolean isModified()
    {
        boolean m = false;
        for(String key : objStates.keySet()) {
            m |= objStates.get(key).isModified();
        }        
        return(m);
    }

    /**
     * Starts true and turns false on a null or empty list, or on any entry whose pattern is null
     * or empty; patterns ["a", ""] give false. The loop keeps scanning after a failure, but the
     * result does not change.
     */
    private boolean hasRequiredConfig()
    {
        boolean valid = true;
        
        RegexRefinerConfig c = (RegexRefinerConfig)refinerRef.getRefinerConfig();
        List<RegexRefinerConfig.RegexRefinerConfigData> regexList
            = c.getRegexList();
        if((regexList == null) || (regexList.size() == 0)) {
            valid = false;
        } else {
            for(RegexRefinerConfig.RegexRefinerConfigData data : regexList) {
                if((data.getRegex() == null) || ("".equals(data.getRegex()))) {
                    valid = false;
                }
            }
        }
        
        return valid;
    }
        
    /**
     * Runs on every selection event, including intermediate ones while the selection adjusts; the
     * deferred step re-reads getSelectedRow so it sees the settled selection. When the selection
     * becomes empty nothing is scheduled, so the delete handler runs updateButtons itself.
     */
    private void selection(ListSelectionEvent lse)
    {
        int[] rows = jTableRegexList.getSelectedRows();
        if(rows.length > 0) {
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        int row = jTableRegexList.getSelectedRow();
                        if(row != -1) {
                            RegexTableModel m
                                = (RegexTableModel)jTableRegexList.getModel();
                            RegexRefinerConfig.RegexRefinerConfigData configData = 
                                m.getRefinerConfigData(row);
                            if(configData != null) {
                                // setText does not pass through the key listener, so loading the
                                // pattern does not rewrite the entry's regex.
                                jTextFieldPattern.setText(configData.getRegex());
                                // setSelected fires itemStateChanged, which only refreshes the
                                // test result. The config is written only by the action
                                // handlers, so loading a row does not mark it edited.
                                jCheckBoxCase.setSelected(configData.isCaseSensitive());
                                jCheckBoxRequired.setSelected(configData.isRequired());
                                // If this value differs from the spinner's current one, the
                                // spinner's ChangeListener runs, writing the same group back to
                                // the entry and firing a config event.
                                jSpinnerGroup.setValue(Integer.valueOf(configData.getMatchingGroup()));
                            }
                        }
                        // Runs even when the lookup fails, so the controls still follow the
                        // current selection.
                        updateButtons();
                    }
                });
        }
    }
    
    /** Creates the form's components and lays them out. */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
        jPanelOuter = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextFieldVarName = new JTextField();
        jLabelInfoMsg = new JLabel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanelRegex = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTableRegexList = new JTable();
        jLabel3 = new JLabel();
        jPanelAddRemove = new JPanel();
        jButtonAdd = new ZeroMarginButton();
        jButtonDelete = new ZeroMarginButton();
        jPanel5 = new JPanel();
        jPanelConfig = new JPanel();
        jPanelRegexConfig = new JPanel();
        jLabel4 = new JLabel();
        jPanel3 = new JPanel();
        jCheckBoxCase = new JCheckBox();
        jCheckBoxRequired = new JCheckBox();
        jTextFieldPattern = new JTextField();
        jPanel4 = new JPanel();
        jLabel2 = new JLabel();
        jSpinnerGroup = new JSpinner();
        jPanelFiller = new JPanel();
        jPanel6 = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();

        // The panel holds only jPanelOuter, a titled etched frame. Its top part, jPanel1, carries
        // the variable-name row and info text, and its centre, jPanel2, puts the entry list on the
        // west and the per-entry editor in the middle.
        setLayout(new GridBagLayout());

        jPanelOuter.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
        jPanelOuter.setLayout(new BorderLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Variable Name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(jLabel1, gridBagConstraints);

        jTextFieldVarName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldVarNameActionPerformed(evt);
            }
        });
        // The name check needs the text after the key lands, so the handler defers it.
        jTextFieldVarName.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextFieldVarNameKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(10, 5, 0, 10);
        jPanel1.add(jTextFieldVarName, gridBagConstraints);

        jLabelInfoMsg.setFont(new Font("Lucida Grande", Font.PLAIN, 10));
        jLabelInfoMsg.setText("<html>The output of this refiner can be referenced under the given variable name above. </html>");
        jLabelInfoMsg.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        jPanel1.add(jLabelInfoMsg, gridBagConstraints);

        jSeparator1.setPreferredSize(new Dimension(50, 12));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(5, 10, 0, 10);
        jPanel1.add(jSeparator1, gridBagConstraints);

        jPanelOuter.add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setLayout(new BorderLayout());

        // Under BorderLayout WEST the preferred width of 110 sets the entry-list column's width;
        // the editor in the centre takes the rest.
        jPanelRegex.setPreferredSize(new Dimension(110, 50));
        jPanelRegex.setLayout(new GridBagLayout());

        // Placeholder only; the constructor swaps in a RegexTableModel.
        jTableRegexList.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTableRegexList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanelRegex.add(jScrollPane1, gridBagConstraints);

        jLabel3.setText("Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 0);
        jPanelRegex.add(jLabel3, gridBagConstraints);

        jPanelAddRemove.setLayout(new GridBagLayout());

        jButtonAdd.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png"))); // NOI18N
        jButtonAdd.setToolTipText("Add Entry");
        jButtonAdd.setBorderPainted(false);
        jButtonAdd.setContentAreaFilled(false);
        jButtonAdd.setMaximumSize(new Dimension(23, 23));
        jButtonAdd.setMinimumSize(new Dimension(23, 23));
        jButtonAdd.setPreferredSize(new Dimension(23, 23));
        jButtonAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanelAddRemove.add(jButtonAdd, gridBagConstraints);

        jButtonDelete.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png"))); // NOI18N
        jButtonDelete.setToolTipText("Remove Entry");
        jButtonDelete.setBorderPainted(false);
        jButtonDelete.setContentAreaFilled(false);
        jButtonDelete.setMaximumSize(new Dimension(23, 23));
        jButtonDelete.setMinimumSize(new Dimension(23, 23));
        jButtonDelete.setPreferredSize(new Dimension(23, 23));
        jButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanelAddRemove.add(jButtonDelete, gridBagConstraints);

        // jPanel5 takes all spare width (weightx 1), so the two 23x23 buttons stay packed on the
        // left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanelAddRemove.add(jPanel5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        jPanelRegex.add(jPanelAddRemove, gridBagConstraints);

        jPanel2.add(jPanelRegex, BorderLayout.WEST);

        jPanelConfig.setLayout(new GridBagLayout());

        jPanelRegexConfig.setLayout(new GridBagLayout());

        jLabel4.setText("Regular Expression Pattern:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanelRegexConfig.add(jLabel4, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        jCheckBoxCase.setText("Case Sensitive");
        jCheckBoxCase.setHorizontalAlignment(SwingConstants.TRAILING);
        // Only the action event writes the case flag to the entry; the item listener below also
        // fires on setSelected, so it only refreshes the preview.
        jCheckBoxCase.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxCaseMouseClicked(null);
            }
        });
        jCheckBoxCase.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jCheckBoxCaseItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jCheckBoxCase, gridBagConstraints);

        jCheckBoxRequired.setText("Required");
        // Same split as the case box: the action event writes the flag, and the item event only
        // refreshes the preview.
        jCheckBoxRequired.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRequiredMouseClicked(null);
            }
        });
        jCheckBoxRequired.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jCheckBoxRequiredItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 10);
        jPanel3.add(jCheckBoxRequired, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanelRegexConfig.add(jPanel3, gridBagConstraints);

        // Each keystroke in the pattern field is copied into the selected entry by the deferred
        // handler.
        jTextFieldPattern.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextFieldPatternKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        jPanelRegexConfig.add(jTextFieldPattern, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        jLabel2.setText("Matching Group:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 5, 0);
        jPanel4.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        jPanel4.add(jSpinnerGroup, gridBagConstraints);

        // jPanelFiller absorbs the spare width (1.0 against the spinner's 0.25), so the spinner
        // stays narrow.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(jPanelFiller, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanelRegexConfig.add(jPanel4, gridBagConstraints);

        jPanel6.setLayout(new GridBagLayout());

        jLabel5.setText("Test Input:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel6.add(jLabel5, gridBagConstraints);

        jLabel6.setText("Test Result:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        jPanel6.add(jLabel6, gridBagConstraints);

        // Editing the test input only reruns the preview; it never touches the config.
        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField1KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel6.add(jTextField1, gridBagConstraints);

        // Read-only output area that updateTest fills with the captured group or a red message.
        jTextField2.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel6.add(jTextField2, gridBagConstraints);

        // The large left inset indents the test area under the pattern controls, and weighty 1
        // gives it the panel's vertical slack.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(15, 40, 0, 5);
        jPanelRegexConfig.add(jPanel6, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelConfig.add(jPanelRegexConfig, gridBagConstraints);

        jPanel2.add(jPanelConfig, BorderLayout.CENTER);

        jPanelOuter.add(jPanel2, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        add(jPanelOuter, gridBagConstraints);
    }// </editor-fold>                        

    /**
     * Enter in the name field adds nothing; the name is already stored on each keystroke by the
     * handler below.
     */
    private void jTextFieldVarNameActionPerformed(ActionEvent evt) {                                                  
    }                                                 

    /**
     * keyTyped arrives before the character is inserted, so the check and the save run later, once
     * the text includes it. For example, if the field holds "abc" and the typed character makes
     * the text fail Sitpm.isValidNameString, the deferred step trims it back to "abc" and saves
     * that.
     */
    private void jTextFieldVarNameKeyTyped(KeyEvent evt) {                                           
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    // drop the last typed character if it makes the name invalid
                    if(!Sitpm.isValidNameString(jTextFieldVarName.getText())
                       && (jTextFieldVarName.getText().length() > 0)) {
                        jTextFieldVarName.setText(
                            jTextFieldVarName.getText().substring(
                                0, jTextFieldVarName.getText().length() - 1));
                    }
                    // Saved after every keystroke, trimmed or not, so the config's variable name
                    // stays equal to the field's text.
                    RegexRefinerConfig config = (RegexRefinerConfig)refinerRef.getRefinerConfig();
                    config.setVariableName(jTextFieldVarName.getText());
                    if(objStates.get("varName") != null) {
                        objStates.get("varName").changed(config.getVariableName());
                    }
                    fireRefinerConfigEvent(
                        new RefinerConfigEvent(thisPanel, config,
                                               isModified()));
                }
            });
    }                                          

    /**
     * ask returns the new entry's name, or null; a null is handled inside the deferred step, where
     * nothing is added.
     */
    private void jButtonAddActionPerformed(ActionEvent evt) {                                           
        final String newRegex = NewRegexDialog.ask(null);

        RegexRefinerConfig c = (RegexRefinerConfig)refinerRef.getRefinerConfig();
        // A name equal to any existing sub-variable name shows an error and returns before
        // anything is scheduled.
        for(RegexRefinerConfig.RegexRefinerConfigData data : c.getRegexList()) {
            if(data.getSubVariableName().equals(newRegex)) {
                ErrorDialog.error(null, "Name already exists in table: "+newRegex);
                return;
            }
        }
        
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    if(newRegex != null) {
                        RegexRefinerConfig.RegexRefinerConfigData configData =
                            new RegexRefinerConfig.RegexRefinerConfigData();
                        configData.setSubVariableName(newRegex);
                        c.getRegexList().add(configData);
                        // The new entry is appended, so its row is the last index: with two
                        // entries already, row becomes 2 and only that row is announced to the
                        // table.
                        int row = c.getRegexList().size() - 1;
                        RegexTableModel m = (RegexTableModel)jTableRegexList.getModel();
                        m.fireTableRowsInserted(row, row);
                        
                        if(objStates.containsKey("regexList")) {
                            RegexRefinerConfig config = (RegexRefinerConfig)refinerRef.getRefinerConfig();
                            objStates.get("regexList").changed(config.getRegexList());
                            fireRefinerConfigEvent(
                                new RefinerConfigEvent(thisPanel, config, isModified()));
                        }
                        
                        // Selecting the new row fires the selection listener, which loads the
                        // blank entry into the editor; focus then moves to the pattern field so
                        // the user can type the regex straight away.
                        jTableRegexList.changeSelection(row, 0, false, false);
                        jTextFieldPattern.requestFocusInWindow();
                        
                        updateButtons();
                    }
                }
            });
    }                                          

    private void jButtonDeleteActionPerformed(ActionEvent evt) {                                              
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    // Delete is enabled only while a row is selected (see updateButtons).
                    int row = jTableRegexList.getSelectedRow();
                    RegexRefinerConfig c = (RegexRefinerConfig)refinerRef.getRefinerConfig();
                    // The list is changed before fireTableRowsDeleted because the model reads the
                    // live list's size when the table queries it after the notice.
                    c.getRegexList().remove(row);
                    RegexTableModel m = (RegexTableModel)jTableRegexList.getModel();
                    m.fireTableRowsDeleted(row, row);
                    if(objStates.containsKey("regexList")) {
                        RegexRefinerConfig config = (RegexRefinerConfig)refinerRef.getRefinerConfig();
                        objStates.get("regexList").changed(config.getRegexList());
                        fireRefinerConfigEvent(
                            new RefinerConfigEvent(thisPanel, config, isModified()));
                    }
                    // Re-syncs the editing controls with whatever selection remains after the
                    // removal.
                    updateButtons();
                }
            });
    }                                                                                            

    /**
     * The config is updated on user action, not in the item listener, so programmatic setSelected
     * calls made while loading a row never write to the entry.
     */
    private void jCheckBoxCaseMouseClicked(MouseEvent evt) {                                           
        // -1 means no selection; then only updateButtons runs.
        int row = jTableRegexList.getSelectedRow();
        if(row != -1) {
            RegexTableModel m
                = (RegexTableModel)jTableRegexList.getModel();
            RegexRefinerConfig.RegexRefinerConfigData configData = 
                m.getRefinerConfigData(row);
            if(configData != null) {
                // isSelected already holds the state after the toggle, because the action event
                // is delivered after the box has changed.
                configData.setCaseSensitive(jCheckBoxCase.isSelected());

                // The tracker and listeners are told after the entry changes, so the event's
                // modified flag reflects the new case setting.
                if(objStates.containsKey("regexList")) {
                    RegexRefinerConfig config = (RegexRefinerConfig)refinerRef.getRefinerConfig();
                    objStates.get("regexList").changed(config.getRegexList());
                    fireRefinerConfigEvent(
                        new RefinerConfigEvent(thisPanel, config, isModified()));
                }
            }
        }
        updateButtons();
    }                                          

    /**
     * Same flow as the case handler: it writes the box's post-toggle state into the selected
     * entry's required flag, then updates the tracker and fires the event.
     */
    private void jCheckBoxRequiredMouseClicked(MouseEvent evt) {                                               
        int row = jTableRegexList.getSelectedRow();
        if(row != -1) {
            RegexTableModel m
                = (RegexTableModel)jTableRegexList.getModel();
            RegexRefinerConfig.RegexRefinerConfigData configData = 
                m.getRefinerConfigData(row);
            if(configData != null) {
                configData.setRequired(jCheckBoxRequired.isSelected());

                if(objStates.containsKey("regexList")) {
                    RegexRefinerConfig config = (RegexRefinerConfig)refinerRef.getRefinerConfig();
                    objStates.get("regexList").changed(config.getRegexList());
                    fireRefinerConfigEvent(
                        new RefinerConfigEvent(thisPanel, config, isModified()));
                }
            }
        }
        updateButtons();
    }                                              

    /**
     * Deferred for the same reason as the name field, so the read text includes the typed
     * character. Each keystroke writes the whole pattern into the selected entry and reruns the
     * preview, even while the pattern is half-typed and does not compile yet.
     */
    private void jTextFieldPatternKeyTyped(KeyEvent evt) {                                           
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    int row = jTableRegexList.getSelectedRow();
                    if(row != -1) {
                        RegexTableModel m
                            = (RegexTableModel)jTableRegexList.getModel();
                        RegexRefinerConfig.RegexRefinerConfigData
                            configData = m.getRefinerConfigData(row);
                        if(configData != null) {
                            configData.setRegex(jTextFieldPattern.getText());

                            if(objStates.containsKey("regexList")) {
                                RegexRefinerConfig config = (RegexRefinerConfig)refinerRef.getRefinerConfig();
                                objStates.get("regexList").changed(config.getRegexList());
                                fireRefinerConfigEvent(
                                    new RefinerConfigEvent(thisPanel, config, isModified()));
                            }
                        }
                        // Runs whenever a row is selected, even if the lookup returned null;
                        // updateTest then clears the result.
                        updateTest();
                    }
                }
            });
    }                                          

    /**
     * Deferred so the preview runs on the text that includes the typed character.
     */
    private void jTextField1KeyTyped(KeyEvent evt) {                                               
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    updateTest();
                }
            });
    }                                              

    /**
     * Fires for user clicks and for setSelected in selection(); in both cases it only redraws the
     * preview.
     */
    private void jCheckBoxCaseItemStateChanged(ItemEvent evt) {                                               
        updateTest();
    }                                              

    /**
     * The required flag takes no part in updateTest's result; this call only redraws the preview.
     */
    private void jCheckBoxRequiredItemStateChanged(ItemEvent evt) {                                                   
        updateTest();
    }                                                  

    /**
     * Previews the selected entry against the test input and writes the captured group, or a red
     * message, to the result field. It clears the result when no entry is selected or the entry's
     * pattern is null.
     */
    void updateTest()
    {
        int row = jTableRegexList.getSelectedRow();
        if(row != -1) {
            RegexTableModel m = (RegexTableModel)jTableRegexList.getModel();
            RegexRefinerConfig.RegexRefinerConfigData
                configData = m.getRefinerConfigData(row);
            if(configData != null) {
                if(configData.getRegex() == null) {
                    jTextField2.setText("");
                    return;
                }
                Pattern p;
                // Not case-sensitive maps to CASE_INSENSITIVE; pattern "abc" against "ABC" matches
                // only while the case flag is off.
                try {
                    p = Pattern.compile(configData.getRegex(),
                                        configData.isCaseSensitive() ? 
                                        0 : Pattern.CASE_INSENSITIVE);
                }
                catch(PatternSyntaxException ex) {
                    jTextField2.setForeground(Color.RED);
                    jTextField2.setText("Pattern Syntax Error: " + 
                                        ex.getDescription());
                    return;
                }
                Matcher matcher = p.matcher(jTextField1.getText());
                // matches() needs the whole input to fit: "a(b)" against "ab" gives group 1 = "b",
                // but against "xab" it gives <no match>.
                if(matcher.matches()) {
                    // With "(\d+)-(\w+)" groupCount is 2, so on "12-ab" group 2 yields "ab" and
                    // group 3 shows <no such group> instead of making group() throw.
                    if(configData.getMatchingGroup() > matcher.groupCount()) {
                        jTextField2.setForeground(Color.RED);
                        jTextField2.setText("<no such group>");
                        return;
                    }
                    // May be null when the group took no part in the match, e.g. "(a)?b" on "b"
                    // for group 1; setText(null) leaves the field empty.
                    String result = matcher.group(configData.getMatchingGroup());
                    jTextField2.setForeground(Color.BLACK);
                    jTextField2.setText(result);
                } else {
                    jTextField2.setForeground(Color.RED);
                    jTextField2.setText("<no match>");
                }
                return;
            }
        }

        // Reached when no row is selected or the lookup returns null; the text colour is left as
        // it was.
        jTextField2.setText("");
    }
}
