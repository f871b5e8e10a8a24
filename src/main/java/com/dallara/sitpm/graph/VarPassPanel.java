/*
 * A Swing panel that shows a list of workflow execution parameters in a two-column Variable/Value
 * table and lets the user edit, add or remove entries through VarPassNewEditDialog. The renderer,
 * the table model and the button handlers all work on the same LinkedList field, list. After each
 * change to that list, the code dispatches a TableModelEvent through VarTableModel and then calls
 * updateButtons, so the table, any listener added with addTableChangeListener, and the button
 * states stay in step. Callers load entries with setParameterMap, read them back with
 * getParameterMap, and ask isModified whether the user changed anything.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.config.WorkflowExecTaskConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class VarPassPanel extends javax.swing.JPanel {

    /**
     * Picks the text and colour for each cell from the parameter's numeric type, the column and
     * whether the value is null. The first matching branch wins. For example, a type 1 entry with
     * a null value shows its variable name in column 0 and "(required)" in the error colour in
     * column 1. Type 3 always shows the placeholder in column 1, whatever its value.
     */
    class SchedulePanelEntryRenderer
            extends JLabel
            implements TableCellRenderer {

        public SchedulePanelEntryRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            // The table can be sorted, so the view row must be mapped to the model row before it
            // is used as an index into list.
            row = xTable1.convertRowIndexToModel(row);

            WorkflowExecTaskConfig.Parameter p = list.get(row);
            // Every branch below that calls setForeground replaces whatever foreground this
            // styling set. The final else branch keeps the styled colour.
            xTable1.adjustForStyle(this, xTable1, row, column, isSelected);

            if (p.getType() == 3 && column == 1) {
                setText("<supplied at execution>");
                setForeground(Theme.get().getColor("Sit.H1Color"));
            } else if (p.getType() == 1 && column == 1 && p.getValue() == null) {
                setText("(required)");
                setForeground(Theme.get().getColor("Sit.ErrorFgColor"));
            } else if (p.getType() == 2 && column == 0 && p.getValue() == null) {
                setText(p.getVariable());
                setForeground(Color.GRAY);
            } else if (p.getType() == 2 && column == 1 && p.getValue() == null) {
                setText("<value unused by workflow>");
                setForeground(Color.GRAY);
            } else {
                if (column == 0) {
                    setText(p.getVariable());
                } else {
                    setText(p.getValue() == null ? "" : p.getValue());
                }
            }

            return this;
        }
    }
    /**
     * One label instance paints every cell in both columns, so each branch must set the text.
     * Otherwise a cell would show the previous cell's text.
     */
    SchedulePanelEntryRenderer renderer = new SchedulePanelEntryRenderer();

    /**
     * A read-only model that reads the outer list field directly, so when setParameterMap replaces
     * list the model sees the new list at once. Edits happen only through the dialogs, never in
     * the cells.
     */
    public class VarTableModel
            implements TableModel {

        @Override
        public int getRowCount() {
            return list.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return "Variable";
            }
            return "Value";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            WorkflowExecTaskConfig.Parameter p = list.get(rowIndex);
            // Column -1 is not one of the two real columns. It returns the whole Parameter for
            // callers that want the row object.
            if (columnIndex == -1) {
                return p;
            }
            if (columnIndex == 0) {
                return p.getVariable();
            }
            if (columnIndex == 1) {
                return p.getValue();
            }
            return null;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        /**
         * The model never fires events on its own. Panel code must call this after each change to
         * list, or the table keeps showing stale rows.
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
        Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }

    VarTableModel varTable = new VarTableModel();

    /**
     * layoutSet is set only after initComponents, so the setLayout override accepts the
     * GridBagLayout built there and ignores every later call.
     */
    public VarPassPanel() {
        initComponents();
        layoutSet = true;
        xTable1.setModel(varTable);
        xTable1.setRenderer(0, renderer);
        xTable1.setRenderer(1, renderer);
        xTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        // The mouse action goes through the Edit button's enabled state, so the same type and
        // selection rule in updateButtons guards both ways of editing.
        xTable1.addMouseAction(
                8,
                -2,
                new XMouseAction() {
                    public void actionPerformed(MouseEvent evt) {
                        if (jButtonEdit.isEnabled()) {
                            jButtonEditActionPerformed(null);
                        }
                    }
                });

        // With the list empty and adHoc false at start, all three buttons start disabled.
        updateButtons();

    }
    private boolean layoutSet = false;

    @Override
    public void setLayout(LayoutManager mgr) {
        if (!layoutSet) {
            super.setLayout(mgr);
        }
    }
    private boolean adHoc = false;

    /**
     * adHoc controls whether Add and Remove are available. It is also passed to the edit dialog.
     */
    public void setAllowAdHoc(boolean v) {
        adHoc = v;
        updateButtons();
    }

    public WorkflowExecTaskConfig.Parameter[] getParameterMap() {
        // The JSON dump to standard output is only logging. A mapping failure just prints the
        // stack trace, and the array is still returned.
        try {
            System.out.println("Parameter Map is: " + JSONUtils.convertToJSON(2, null, list));
        } catch (NoJSONMappingException ex) {
            ex.printStackTrace();
        }

        return list.toArray(new WorkflowExecTaskConfig.Parameter[0]);
    }
    /**
     * Passed unchanged to both dialogs. It is set only by setParameterMap.
     */
    int options = 0;

    /**
     * A null array gives an empty list. A new list replaces the old one instead of clearing it,
     * and the event built from only a source tells listeners that all rows changed. modified is
     * left untouched.
     */
    public void setParameterMap(WorkflowExecTaskConfig.Parameter[] vm, int options) {
        this.options = options;
        list = new LinkedList<WorkflowExecTaskConfig.Parameter>();
        for (int i = 0; vm != null && i < vm.length; i++) {
            list.add(vm[i]);
        }
        varTable.dispatchEvent(new TableModelEvent(varTable));
        updateButtons();
    }
    LinkedList<WorkflowExecTaskConfig.Parameter> list = new LinkedList<WorkflowExecTaskConfig.Parameter>();
    TriggerVarMap vm;
    /**
     * Only setModified sets this, and nothing in this class sets it back to false. Loading new
     * entries with setParameterMap therefore does not clear it.
     */
    public boolean modified = false;

    private void setModified() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    public void addTableChangeListener(TableModelListener l) {
        if (l != null) {
            varTable.addTableModelListener(l);
        }
    }

    /**
     * A negative index means no selection. Otherwise the index is used directly as the position in
     * list. Edit is enabled only for types 0 and 1, Add needs only adHoc, and Remove needs adHoc
     * plus a selection. Example: with adHoc false and a type 2 row selected, all three buttons are
     * disabled.
     */
    public void updateButtons() {
        int ix = xTable1.getSortSelectedRow();
        WorkflowExecTaskConfig.Parameter p = null;
        if (ix >= 0) {
            p = list.get(ix);
        }
        // p is null only when ix is negative, and && stops before p.getType() is called in that
        // case.
        jButtonEdit.setEnabled(ix >= 0 && (p.getType() == 0 || p.getType() == 1));
        jButton11.setEnabled(adHoc);
        jButton9.setEnabled(adHoc && ix >= 0);
    }

    /**
     * The table sits in a scroll pane at grid row 0 across two columns. Row 6 holds an empty
     * stretching panel on the left and the button bar on the right. Inside the bar, jPanel9 at
     * gridx 0 takes the spare width, which pushes Edit, Add and Remove to the right.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        xTable1 = new XTable();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel8 = new JPanel();
        jButtonEdit = new ZeroMarginButton();
        jPanel9 = new JPanel();
        jButton11 = new ZeroMarginButton();
        jButton9 = new ZeroMarginButton();

        // This call goes through the override while layoutSet is still false, so it takes effect.
        setLayout(new GridBagLayout());

        jScrollPane1.setViewportView(xTable1);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(jScrollPane1, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        add(jPanel1, gridBagConstraints);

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

        jPanel9.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel8.add(jPanel9, gridBagConstraints);

        jButton11.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png"))); // NOI18N
        jButton11.setToolTipText("Add");
        jButton11.setBorderPainted(false);
        jButton11.setContentAreaFilled(false);
        jButton11.setMaximumSize(new Dimension(23, 23));
        jButton11.setMinimumSize(new Dimension(23, 23));
        jButton11.setPreferredSize(new Dimension(23, 23));
        jButton11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton11ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButton11, gridBagConstraints);

        jButton9.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png"))); // NOI18N
        jButton9.setToolTipText("Remove");
        jButton9.setBorderPainted(false);
        jButton9.setContentAreaFilled(false);
        jButton9.setMaximumSize(new Dimension(23, 23));
        jButton9.setMinimumSize(new Dimension(23, 23));
        jButton9.setPreferredSize(new Dimension(23, 23));
        jButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        jPanel8.add(jButton9, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(jPanel8, gridBagConstraints);
    }

    /**
     * Reached only when Edit is enabled, so row is a valid selection. A null result from the
     * dialog means nothing changed. Removing the entry and inserting the result at the same index
     * keeps its position, and the single-row event redraws just that row.
     */
    private void jButtonEditActionPerformed(ActionEvent evt) {
        int row = xTable1.getSortSelectedRow();
        WorkflowExecTaskConfig.Parameter p = list.get(row);
        WorkflowExecTaskConfig.Parameter e = VarPassNewEditDialog.edit(getDlg(), p, adHoc, options);
        if (e != null) {
            list.remove(row);
            list.add(row, e);
            TableModelEvent te = new TableModelEvent(varTable, row);
            varTable.dispatchEvent(te);
            setModified();
        }
        updateButtons();
    }

    /**
     * Walks up the parent chain to the nearest enclosing JDialog, for use as the owner of the edit
     * and create dialogs. If no ancestor is a dialog, this returns null.
     */
    JDialog getDlg() {
        Component c = this.getParent();
        while (c != null && !(c instanceof JDialog)) {
            c = c.getParent();
        }
        return (JDialog) c;
    }

    private void jButton11ActionPerformed(ActionEvent evt) {
        // New entries are always appended. The INSERT event's column argument -1 is
        // TableModelEvent.ALL_COLUMNS.
        WorkflowExecTaskConfig.Parameter e = VarPassNewEditDialog.create(getDlg(), options);
        if (e != null) {
            list.add(e);
            // the new entry sits at the last index
            TableModelEvent te = new TableModelEvent(varTable, list.size() - 1, list.size() - 1, -1, TableModelEvent.INSERT);
            varTable.dispatchEvent(te);
            setModified();
        }
        updateButtons();
    }

    private void jButton9ActionPerformed(ActionEvent evt) {
        // Remove is enabled only with a selection, so row is expected to be non-negative here. The
        // DELETE event is dispatched after the removal and carries the old index.
        int row = xTable1.getSortSelectedRow();
        list.remove(row);
        TableModelEvent te = new TableModelEvent(varTable, row, row, -1, TableModelEvent.DELETE);
        varTable.dispatchEvent(te);
        setModified();
        updateButtons();
    }

    /**
     * Going by their tooltips, jButton11 is Add and jButton9 is Remove.
     */
    private JButton jButton11;
    private JButton jButton9;
    private JButton jButtonEdit;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private XTable xTable1;
}
