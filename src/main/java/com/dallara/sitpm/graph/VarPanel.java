/*
 * Shows an ordered list of TriggerVarEntry rows in a three-column table and lets the user add,
 * edit, remove, reorder and search-and-replace them. The inner VarTableModel reads the panel's
 * list field live, so every handler follows one pattern: change list, dispatch a TableModelEvent
 * built with only a source (meaning all rows may have changed), then call updateButtons.
 * updateButtons recomputes the button states and notifies the change listeners. setVarMap loads
 * the rows and getVarMap returns a copied list in a new map, while setOverrides styles rows whose
 * variable names also appear in a second map. When the editor pane reports read-only, every
 * editing button is disabled.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.XTableModel;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.tree.Node;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.config.TriggerVarMap.TriggerVarEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Implements StateManagedForm through getFormState, getFormName and updateButtons; the FormState
 * is bound to this panel in the constructor and is given the table each time setVarMap runs.
 */
public class VarPanel extends JPanel implements StateManagedForm {

    /**
     * Backing rows in display order. VarTableModel reads it on every call, so any change must be
     * followed by a dispatchEvent for the table to show it. setVarMap replaces this reference.
     */
    LinkedList<TriggerVarEntry> list = new LinkedList<TriggerVarEntry>();
    /**
     * Last map passed to setVarMap; list then holds that map's getList result.
     */
    TriggerVarMap vm;
    VarTableModel varTable = new VarTableModel();

    /**
     * Stays false until the constructor has run initComponents; after that, setLayout ignores any
     * new layout manager.
     */
    private boolean layoutSet = false;

    private boolean allowPrompts;
    private boolean allowParams;

    private final FormState formState = new FormState();

    @Override
    public FormState getFormState() {
        return formState;
    }

    /**
     * Rows whose variable appears in the overrides map are drawn highlighted.
     * @param varMap
     */
    void setOverrides(TriggerVarMap varMap) {
        // Refreshes only when no overrides were set yet or the new map is not equal to the current
        // one, so repeated equal maps cause no repaint. The event makes listeners reread every
        // cell, so getStyleAt is asked again for each row.
        if (overrides == null || !varMap.equals(overrides)) {
            overrides = varMap;

            TableModelEvent te = new TableModelEvent(varTable);
            varTable.dispatchEvent(te);
        }
    }
    private TriggerVarMap overrides = null;

    private boolean templateOnly = false;

    public void setTemplateOnly(boolean b) {
        // Passed to VarPanelNewEditDialog on add and edit, so it must be set before the user opens
        // either.
        templateOnly = b;
    }

    public void setOrdered(boolean b) {
        // Only the single-step Up and Down buttons are shown or hidden; the move-to-top and
        // move-to-bottom buttons keep their visibility.
        jButtonUp.setVisible(b);
        jButtonDown.setVisible(b);
    }

    public void setVisibleRows(int x) {
        // 0, the default, leaves the height to the layout; a positive count makes getPreferredSize
        // size the panel for that many rows.
        visRows = x;
    }
    int visRows = 0;

    /**
     * Queried in updateButtons for read-only mode; when null the panel is treated as editable.
     */
    private WorkflowEditorPane ep;

    /**
     * baseNode and options are passed unchanged to VarPanelNewEditDialog.create and edit.
     */
    Node baseNode;

    int options;

    @Override
    public Dimension getPreferredSize() {
        // Only the height is replaced, and only when visRows is positive; the width comes from
        // super.
        Dimension d = super.getPreferredSize();

        // calculate preferred size by number of rows.

        if (visRows > 0) {
            FontMetrics f = getFontMetrics(getFont());
            // Each row gets the font height plus 4 pixels, then fixed 23 and 18 pixels are added:
            // a 16-pixel font with visRows 5 gives (16+4)*5+23+18 = 141.
            int h = (f.getHeight() + 4) * visRows + 23 + 18;
            d.height = h;
        }
        return d;
    }

    /**
     * Model over the enclosing panel's list: the row count and each cell are computed from list on
     * each call and nothing is cached, so after every change it needs an event. It keeps its own
     * listener vector instead of extending a Swing base model.
     */
    public class VarTableModel implements XTableModel {

        @Override
        public XOperationStatus[] getOperationStatus(int row, int column) {
            return null;
        }

        @Override
        public int getRowCount() {
            return list.size();
        }

        @Override
        public int getColumnCount() {
            // Three fixed columns: variable name, method label and value summary. getColumnName
            // returns "Value" for any index other than 0 and 1.
            return 3;
        }

        @Override
        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return "Variable";
            }
            if (columnIndex == 1) {
                return "Method";
            }
            return "Value";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell is edited in place; changes go through the edit dialog, and setValueAt is
            // left empty to match.
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Column -1 is not a visible column: it returns a clone of the entry, so a caller can
            // read the whole entry without handing out the row object kept in list.
            TriggerVarEntry e = list.get(rowIndex);
            if (e == null) {
                return null;
            }
            if (columnIndex == -1) {
                return e.clone();
            }
            if (columnIndex == 0) {
                return e.getVarName();
            }
            if (columnIndex == 1) {
                // Maps the entry's numeric method to a label; a method outside 1 to 8 shows an
                // empty string.
                switch (e.getMethod()) {
                    case 1:
                        return "Template";
                    case 2:
                        return "Directory Get";
                    case 3:
                        return "Prompt";
                    case 4:
                        return "Parameter";
                    case 5:
                        return "CMDB Item";
                    case 6:
                        return "Date Expression";
                    case 7:
                        return "JS Expression";
                    case 8:
                        return "JS Script";
                }
                return "";
            }
            // Any other column builds a summary from the fields that method uses. For example,
            // method 2 with value1 "a" and value2 "b" shows "a: b", and method 5 with value3 "x"
            // and value4 "y" shows "y (x)". Prompts and parameters show fixed text, and an unknown
            // method gives null.
            switch (e.getMethod()) {
                case 1:
                case 7:
                case 8:
                    return e.getValue1();
                case 2:
                    return e.getValue1() + ": " + e.getValue2();
                case 3:
                    return "...";
                case 4:
                    return "<passed by calling workflow>";
                case 5:
                    return e.getValue4() + " (" + e.getValue3() + ")";
                case 6:
                    return e.getExtendedVarItem().toString();
            }
            return null;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        /**
         * Calls each registered listener synchronously in the order they were added; each list
         * change in the panel is announced through here.
         */
        public void dispatchEvent(TableModelEvent e) {
            for (TableModelListener l : tml) {
                l.tableChanged(e);
            }
        }

        @Override
        public void addTableModelListener(TableModelListener l) {
            tml.add(l);
        }

        @Override
        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }
        /**
         * Holds the JTable's own listener plus any added through addTableChangeListener.
         */
        Vector<TableModelListener> tml = new Vector<TableModelListener>();

        @Override
        public int getStyleAt(int rowIndex, int columnIndex) {
            // Scans every entry of the overrides map for an exact variable-name match, so the cost
            // is rows times overrides. A match gives 2 for every column, with 0x20 also set for
            // column 0 (0x22 in all); no overrides, or no match, gives 0.
            TriggerVarEntry e = list.get(rowIndex);
            boolean found = false;
            if (overrides != null) {
                for (TriggerVarEntry te : overrides.getList()) {
                    if (te.getVarName().equals(e.getVarName())) {
                        found = true;
                    }
                }
            }
            if (found) {
                int v = 2;
                if (columnIndex == 0) {
                    v |= 0x20;
                }
                return v;
            } else {
                return 0;
            }
        }
    }

    public VarPanel(WorkflowEditorPane ep, Node baseNode, boolean allowPrompts, int options) {
        // Parameters are not allowed in this form.
        this(ep, baseNode, allowPrompts, false, options);
    }

    public VarPanel(WorkflowEditorPane ep, Node baseNode, boolean allowPrompts, boolean allowParams, int options) {
        this.baseNode = baseNode;
        this.options = options;

        // initComponents must come first: it creates every widget that the rest of the constructor
        // and updateButtons use, and it installs the GridBagLayout while layoutSet is still false.
        initComponents();

        formState.setForm(this);
        this.ep = ep;

        this.allowPrompts = allowPrompts;
        this.allowParams = allowParams;

        // From here on setLayout is a no-op, so the GridBagLayout stays.
        layoutSet = true;

        // Replaces the placeholder model from initComponents with the live model. Single selection
        // matters because each handler acts on getSelectedRow alone.
        jTable1.setModel(varTable);
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jLabelMsg.setVisible(false);

        ((XTable) jTable1).setOrdered(true);

        // Every selection change recomputes the button states, which also notifies the change
        // listeners.
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        // open the edit dialog from a mouse action on a row
        ((XTable) jTable1).addMouseAction(8, -2, new XMouseAction() {

            @Override
            public void actionPerformed(MouseEvent evt) {
                if (!jButtonEdit.isEnabled()) {
                    return;
                }
                jButtonEditActionPerformed(null);
            }
        });

        // Sets the initial states: with no selection, Remove, Edit and all four move buttons are
        // disabled.
        updateButtons();
    }

    /**
     * Only allow layout changes while the form is being built
     * @param mgr
     */
    @Override
    public void setLayout(LayoutManager mgr) {
        if (!layoutSet) {
            super.setLayout(mgr);
        }
    }

    public TriggerVarMap getVarMap() {
        // Returns a new map over a LinkedList.clone shallow copy. Later reorders, adds and removes
        // do not affect it, but the entries are shared, so in-place changes such as Replace show
        // in both.
        TriggerVarMap m = new TriggerVarMap();
        m.setList((LinkedList<TriggerVarEntry>) list.clone());
        return m;
    }

    public void setVarMap(TriggerVarMap vm) {
        this.vm = vm;
        // The panel now edits the list object that getList returned, so moves, adds and removes
        // act on it directly.
        list = vm.getList();
        TableModelEvent te = new TableModelEvent(varTable);
        varTable.dispatchEvent(te);

        // Registers the table with the form state each time a map is loaded.
        formState.add(jTable1);
    }

    /**
     * Listen to changes in the table event model
     * @param l
     */
    public void addTableChangeListener(TableModelListener l) {
        // A null listener is ignored; the others receive the same events as the JTable.
        if (l != null) {
            varTable.addTableModelListener(l);
        }
    }

    /**
     * Listen to changes in the table selection model
     * @param l
     */
    public void addTableListSelectionListener(ListSelectionListener l) {
        if (l != null) {
            jTable1.getSelectionModel().addListSelectionListener(l);
        }
    }
    /**
     * Change listeners, called by updateButtons with a null event, so they must not use the event
     * argument.
     */
    public Vector<ActionListener> listeners = new Vector<ActionListener>();

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTable1 = new XTable();
        jPanel1 = new JPanel();
        jButtonUpAll = new ZeroMarginButton();
        jButtonUp = new ZeroMarginButton();
        jButtonDown = new ZeroMarginButton();
        jButtonDownAll = new ZeroMarginButton();
        searchReplace = new ZeroMarginButton();
        jPanel2 = new JPanel();
        jLabelMsg = new JLabel();
        jPanel8 = new JPanel();
        jButtonEdit = new ZeroMarginButton();
        jButtonAdd = new ZeroMarginButton();
        jButtonRemove = new ZeroMarginButton();
        jPanel9 = new JPanel();

        setLayout(new GridBagLayout());

        // Placeholder model, replaced by varTable in the constructor.
        jTable1.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}}, new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        jTable1.setName("table"); // NOI18N
        jScrollPane1.setViewportView(jTable1);

        // The table sits in row 0, spans all three columns and takes all the extra space in both
        // directions.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(jScrollPane1, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        jButtonUpAll.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-up-all.png"))); // NOI18N
        jButtonUpAll.setToolTipText("Move Up");
        jButtonUpAll.setBorderPainted(false);
        jButtonUpAll.setContentAreaFilled(false);
        jButtonUpAll.setMaximumSize(new Dimension(23, 23));
        jButtonUpAll.setMinimumSize(new Dimension(23, 23));
        jButtonUpAll.setPreferredSize(new Dimension(23, 23));
        jButtonUpAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonUpAllActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jButtonUpAll, gridBagConstraints);

        jButtonUp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-up.png"))); // NOI18N
        jButtonUp.setToolTipText("Move Up");
        jButtonUp.setBorderPainted(false);
        jButtonUp.setContentAreaFilled(false);
        jButtonUp.setMaximumSize(new Dimension(23, 23));
        jButtonUp.setMinimumSize(new Dimension(23, 23));
        jButtonUp.setPreferredSize(new Dimension(23, 23));
        jButtonUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonUpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jButtonUp, gridBagConstraints);

        jButtonDown.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-down2.png"))); // NOI18N
        jButtonDown.setToolTipText("Move Down");
        jButtonDown.setBorderPainted(false);
        jButtonDown.setContentAreaFilled(false);
        jButtonDown.setMaximumSize(new Dimension(23, 23));
        jButtonDown.setMinimumSize(new Dimension(23, 23));
        jButtonDown.setPreferredSize(new Dimension(23, 23));
        jButtonDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDownActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jButtonDown, gridBagConstraints);

        jButtonDownAll.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-down-all.png"))); // NOI18N
        jButtonDownAll.setToolTipText("Move Down");
        jButtonDownAll.setBorderPainted(false);
        jButtonDownAll.setContentAreaFilled(false);
        jButtonDownAll.setMaximumSize(new Dimension(23, 23));
        jButtonDownAll.setMinimumSize(new Dimension(23, 23));
        jButtonDownAll.setPreferredSize(new Dimension(23, 23));
        jButtonDownAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDownAllActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jButtonDownAll, gridBagConstraints);

        searchReplace.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/replace.png"))); // NOI18N
        searchReplace.setToolTipText("Replace");
        searchReplace.setBorderPainted(false);
        searchReplace.setContentAreaFilled(false);
        searchReplace.setMaximumSize(new Dimension(23, 23));
        searchReplace.setMinimumSize(new Dimension(23, 23));
        searchReplace.setPreferredSize(new Dimension(23, 23));
        searchReplace.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchReplaceActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        jPanel1.add(searchReplace, gridBagConstraints);

        // Empty jPanel2 after the five buttons takes the spare width, keeping the buttons at the
        // left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        // Bottom row 6 holds three cells: the move and replace buttons at x 0, the initially
        // hidden message label at x 1, and edit/add/remove at x 2.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        add(jPanel1, gridBagConstraints);

        jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/audit-info.png"))); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.weightx = 1.0;
        add(jLabelMsg, gridBagConstraints);

        jPanel8.setLayout(new GridBagLayout());

        jButtonEdit.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png"))); // NOI18N
        jButtonEdit.setToolTipText("Edit");
        jButtonEdit.setBorderPainted(false);
        jButtonEdit.setContentAreaFilled(false);
        jButtonEdit.setMaximumSize(new Dimension(23, 23));
        jButtonEdit.setMinimumSize(new Dimension(23, 23));
        jButtonEdit.setPreferredSize(new Dimension(23, 23));
        jButtonEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEditActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButtonEdit, gridBagConstraints);

        jButtonAdd.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png"))); // NOI18N
        jButtonAdd.setToolTipText("Add");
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
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButtonAdd, gridBagConstraints);

        jButtonRemove.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png"))); // NOI18N
        jButtonRemove.setToolTipText("Remove");
        jButtonRemove.setBorderPainted(false);
        jButtonRemove.setContentAreaFilled(false);
        jButtonRemove.setMaximumSize(new Dimension(23, 23));
        jButtonRemove.setMinimumSize(new Dimension(23, 23));
        jButtonRemove.setPreferredSize(new Dimension(23, 23));
        jButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButtonRemove, gridBagConstraints);

        jPanel9.setLayout(new BorderLayout());
        // Empty jPanel9 at x 0, before the buttons, takes the spare width and pushes Edit, Add and
        // Remove to the right.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel8.add(jPanel9, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(jPanel8, gridBagConstraints);
    }

    public void addChangeListener(ActionListener l) {
        // Listeners are called in the order they were added, on each updateButtons call that is
        // not in read-only mode.
        listeners.add(l);
    }

    @Override
    public void updateButtons() {
        // Read-only disables every edit button and returns before change listeners are notified.
        // The Replace button is disabled only while read-only.
        int ix = jTable1.getSelectedRow();
        if (ep != null && ep.isReadOnly()) {
            jButtonUp.setEnabled(false);
            jButtonDown.setEnabled(false);
            jButtonUpAll.setEnabled(false);
            jButtonDownAll.setEnabled(false);

            jButtonAdd.setEnabled(false);
            jButtonEdit.setEnabled(false);
            jButtonRemove.setEnabled(false);
            searchReplace.setEnabled(false);
            return;
        }
        searchReplace.setEnabled(true);
        // ix is -1 with no selection. Up needs a row above and Down needs a row below: with 3 rows
        // and ix 2, Up and Up-All are on while Down and Down-All are off; with ix 0 it is the
        // reverse.
        jButtonRemove.setEnabled(ix >= 0);
        jButtonEdit.setEnabled(ix >= 0);
        jButtonUp.setEnabled(ix > 0 && list.size() > 0);
        jButtonDown.setEnabled(ix > -1 && ix < list.size() - 1 && list.size() > 0);
        jButtonUpAll.setEnabled(ix > 0  && list.size() > 0);
        jButtonDownAll.setEnabled(ix > -1 && ix < list.size() - 1 && list.size() > 0);

        // send updates to people listening for update changes
        for (ActionListener a : listeners) {
            a.actionPerformed(null);
        }
    }

    @Override
    public String getFormName() {
        return "VarPanel";
    }

    public String getSelectedVarName() {
        // Uses the selected row directly as the list index; with no selection (-1) it returns
        // null.
        int row = jTable1.getSelectedRow();
        if (row == -1) {
            return null;
        }
        return list.get(row).getVarName();
    }

    public boolean existsInTable(String name) {
        // Linear, case-sensitive exact match; a null name never matches because equals is called
        // on the entry's name.
        for (TriggerVarEntry e : list) {
            if (e.getVarName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public TriggerVarEntry getSelectedRowVarEntry() {
        int row = jTable1.getSelectedRow();
        if (row == -1) {
            return null;
        }
        return list.get(row);
    }

    public void clearSelection() {
        jTable1.clearSelection();
    }

    public void removeSelectedRow() {

        // Delegates to the Remove handler, which reads the current selection, so a row must be
        // selected.
        jButtonRemoveActionPerformed(null);
    }

    public void addVarEntry(TriggerVarEntry e) {
        // A null entry adds nothing but still refreshes the buttons.
        if (e != null) {
            list.add(e);
            TableModelEvent te = new TableModelEvent(varTable);
            varTable.dispatchEvent(te);
        }
        updateButtons();
    }

    private void jButtonEditActionPerformed(ActionEvent evt) {
        // Reached only with a row selected, since both the button and the mouse action need Edit
        // enabled. The dialog gets the whole list along with the entry. A null result leaves the
        // list untouched; otherwise the returned entry replaces the old one at the same index.
        int row = jTable1.getSelectedRow();
        TriggerVarEntry e = list.get(row);
        e = VarPanelNewEditDialog.edit(baseNode, e, list, allowPrompts, allowParams, templateOnly, options);
        if (e != null) {
            list.remove(row);
            list.add(row, e);
            TableModelEvent te = new TableModelEvent(varTable);
            varTable.dispatchEvent(te);
            updateButtons();
        }

    }

    private void jButtonUpActionPerformed(ActionEvent evt) {
        // Deferred with invokeLater, so the selected row is read when the runnable runs. Example
        // with [A,B,C,D] and row 2: e is C and e2 is B; two removes at index 1 give [A,D]; adding
        // B and then C at 1 gives [A,C,B,D]; the selection moves to 1.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                int row = jTable1.getSelectedRow();
                TriggerVarEntry e = list.get(row);
                TriggerVarEntry e2 = list.get(row - 1);

                list.remove(row - 1);
                list.remove(row - 1);

                list.add(row - 1, e2);
                list.add(row - 1, e);

                TableModelEvent te = new TableModelEvent(varTable);
                varTable.dispatchEvent(te);
                jTable1.getSelectionModel().setSelectionInterval(row - 1, row - 1);
                updateButtons();
            }
        });

    }

    private void jButtonRemoveActionPerformed(ActionEvent evt) {

        // Removes by the selected index; the event shrinks the table and updateButtons recomputes
        // the states for the new selection.
        int row = jTable1.getSelectedRow();
        list.remove(row);
        TableModelEvent te = new TableModelEvent(varTable);
        varTable.dispatchEvent(te);
        updateButtons();

    }

    private void jButtonDownActionPerformed(ActionEvent evt) {
        // Same swap one step down. With [A,B,C,D] and row 1, two removes at 1 give [A,D], adding B
        // and then C at 1 gives [A,C,B,D], and the selection follows B to index 2. The button is
        // enabled only when a row below exists.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                int row = jTable1.getSelectedRow();
                TriggerVarEntry e = list.get(row);

                TriggerVarEntry e2 = list.get(row + 1);
                list.remove(row);

                list.remove(row);

                list.add(row, e);
                list.add(row, e2);

                TableModelEvent te = new TableModelEvent(varTable);
                varTable.dispatchEvent(te);
                jTable1.getSelectionModel().setSelectionInterval(row + 1, row + 1);
                updateButtons();
            }
        });

    }

    private void jButtonAddActionPerformed(ActionEvent evt) {
        //popup edit dialog
        final TriggerVarEntry e = VarPanelNewEditDialog.create(baseNode, list, allowPrompts, allowParams, templateOnly, options);
        // force into EDT
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (e != null) {
                    list.add(e);

                    TableModelEvent te = new TableModelEvent(varTable);
                    varTable.dispatchEvent(te);
                }
                updateButtons();
            }
        });
    }

    private void searchReplaceActionPerformed(ActionEvent evt) {
        SearchReplaceVars.SearchReplace r;
        try {
            // The root window is first cast to JDialog; if it is not one, the cast throws and the
            // JFrame branch opens the same dialog with a frame owner.
            JDialog d = (JDialog) SwingUtilities.getRoot(this);
            r = SearchReplaceVars.searchReplace(d);
        } catch (Throwable t) {
            JFrame d = (JFrame) SwingUtilities.getRoot(this);
            r = SearchReplaceVars.searchReplace(d);
        }
        if (r == null) {
            return; // user cancelled
        }
        // Edits the entries in place. String.replaceAll treats the search text as a regular
        // expression and the replacement as a template in which $ and backslash are special. Only
        // methods 1, 7 and 8 (value1) and method 3 (the prompt's default value) are touched; all
        // other entries keep their values.
        for (TriggerVarEntry e : list) {
            switch (e.getMethod()) {
                case 1:
                case 7:
                case 8:
                    String s = e.getValue1();
                    s = s.replaceAll(r.getSearch(), r.getReplace());
                    e.setValue1(s);
                    break;
                case 3:
                    s = e.getPromptInfo().getDefaultValue();
                    s = s.replaceAll(r.getSearch(), r.getReplace());
                    e.getPromptInfo().setDefaultValue(s);
                    break;
            }
        }

        TableModelEvent te = new TableModelEvent(varTable);
        varTable.dispatchEvent(te);
        updateButtons();
    }

    private void jButtonUpAllActionPerformed(ActionEvent evt) {
        // Moves the selected entry to index 0: [A,B,C] with row 2 becomes [C,A,B], and the
        // selection goes to 0.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                int row = jTable1.getSelectedRow();
                TriggerVarEntry e = list.get(row);

                list.remove(row);

                list.add(0, e);

                TableModelEvent te = new TableModelEvent(varTable);
                varTable.dispatchEvent(te);
                jTable1.getSelectionModel().setSelectionInterval(0, 0);
                updateButtons();
            }
        });

    }

    private void jButtonDownAllActionPerformed(ActionEvent evt) {
        // Moves the selected entry to the end: [A,B,C] with row 0 becomes [B,C,A], and the
        // selection goes to the last index.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                int row = jTable1.getSelectedRow();
                TriggerVarEntry e = list.get(row);

                list.remove(row);

                list.add(e);

                TableModelEvent te = new TableModelEvent(varTable);
                varTable.dispatchEvent(te);
                jTable1.getSelectionModel().setSelectionInterval(list.size() - 1, list.size() - 1);
                updateButtons();
            }
        });

    }
    /**
     * These widgets are created in initComponents; the constructor, setOrdered and updateButtons
     * all assume it has already run.
     */
    private JButton jButtonAdd;
    private JButton jButtonDown;
    private JButton jButtonDownAll;
    private JButton jButtonEdit;
    private JButton jButtonRemove;
    private JButton jButtonUp;
    private JButton jButtonUpAll;
    private JLabel jLabelMsg;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JButton searchReplace;
}
