/*
 * Shows a list of SitFile entries in a three-column table inside a resizable JIDE popup panel and
 * lets the user remove, reorder and, through the edit and add handlers, change or extend them. The
 * constructor copies the incoming array into the working list, and the inner table model reads
 * that list live, so every handler mutates the list first and then sends a TableModelEvent so the
 * table repaints. Selection changes in the table drive updateButtons, which enables or disables
 * the row buttons. OK publishes a fresh array built from the list through setSelectedObject, while
 * Cancel publishes the untouched array the panel was created with.
 */
package com.dallara.sitpm.config;

import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.JideTable;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.situate.SitFile;
import com.dallara.situate.model.ConfigObject;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.layout.GroupLayout;

public class FileListEditor extends PopupPanel {

    /**
     * Working copy of the files being edited; the table model reads its rows straight from here,
     * so its order is the order shown and the order returned by setSel.
     */
    ArrayList<SitFile> list = new ArrayList<SitFile>();

    /**
     * Both methods return false; the panel carries its own OK and Cancel buttons, built in
     * initComponents.
     */
    public boolean isResetButtonVisible() {
        return false;
    }
    public boolean needsButtons() {
        return false;
    }

    /**
     * Minimal read-only TableModel over the outer list, with no caching, so row count and cell
     * values always reflect the list's current contents; it keeps its own listener vector instead
     * of extending AbstractTableModel.
     */
    public class FilesTableModel implements TableModel {
        public FilesTableModel() {
        }

        public int getRowCount() {
            return list.size();
        }

        public int getColumnCount() {
            return 3;
        }

        /**
         * Any index other than 0 or 1 falls through to "Path", so the names double as column
         * identifiers used by the constructor to look up each TableColumn.
         */
        public String getColumnName(int columnIndex) {
            if(columnIndex == 0) {
                return "Type";
            } else if(columnIndex == 1) {
                return "Source";
            } else
                return "Path";
            }

        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Column 0 is the read-as type, column 1 the source type and column 2 the path; any other
         * index yields an empty string, and a row index outside the list throws from list.get.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            SitFile f = list.get(rowIndex);
            if(columnIndex == 0) {
                return f.getReadAs();
            } else if(columnIndex == 1) {
                return f.getSourceType();
            } else if(columnIndex == 2) {
                return f.getPath();
            } else
                return "";
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // not used, as table is not editable
        }

        public void addTableModelListener(TableModelListener l) {
            tml.add(l);
        }

        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        /**
         * Delivers the event synchronously to each registered listener in registration order; the
         * JideTable registers itself when it receives this model.
         */
        public void fireTableModelEvent(TableModelEvent e) {
            for(TableModelListener l : tml) {
                l.tableChanged(e);
            }
        }

        /**
         * Listeners added through addTableModelListener; only fireTableModelEvent notifies them.
         */
        Vector<TableModelListener> tml = new Vector<TableModelListener>();
    }

    FilesTableModel filesTableModel = new FilesTableModel();

    /**
     * The array passed to the constructor, kept unchanged so Cancel can hand it back; it is null
     * when the panel was opened with no files.
     */
    SitFile[] orig;

    ConfigObject context;

    /**
     * selObject must be a SitFile array or null; any other type fails the cast with a
     * ClassCastException before anything is built.
     */
    public FileListEditor(Object selObject, ConfigObject context) {
        SitFile[] f = (SitFile[])selObject;
        this.context = context;
        this.orig = f;
        // A null selection leaves the list empty, giving a table with no rows and all row buttons
        // disabled.
        if(f != null)
            list.addAll(Arrays.asList(f));

        initComponents();

        // initialize the popup panel
        setResizable(true);
        // resizable at all corners and edges
        setResizableCorners(255);
        setPreferredSize(new Dimension(500, 350));

        // configure dynamic components
        // add ability to select in table (and enable/disable buttons)
        jideTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });

        // Columns are fetched by identifier, which JTable takes from the model's column names, so
        // renaming a column in getColumnName keeps these lookups in step; Path gets twice the
        // width of the other two.
        TableColumn t;
        t = jideTable1.getColumn(filesTableModel.getColumnName(0));
        t.setPreferredWidth(100);
        t = jideTable1.getColumn(filesTableModel.getColumnName(1));
        t.setPreferredWidth(100);
        t = jideTable1.getColumn(filesTableModel.getColumnName(2));
        t.setPreferredWidth(200);
        // Runs once at start so the buttons match the initial state, when no row is selected yet.
        updateButtons();
    }

    public String getTitle() {
        return "File List";
    }

    /**
     * Set true by the edit, delete and move handlers.
     */
    boolean modified = false;

    /**
     * Enables edit and delete whenever a row is selected; getSelectedRow returns -1 when none is.
     */
    public void updateButtons() {
        int ix = jideTable1.getSelectedRow();
        jButtonEdit.setEnabled(ix >= 0);
        jButton6.setEnabled(ix >= 0);

        // Move up needs a row above it, so the first row (index 0) and no selection both disable
        // it.
        if(ix < 1) {
            jButtonMoveUp.setEnabled(false);
        } else
            jButtonMoveUp.setEnabled(true);

        // Move down needs a row below it: with three rows, index 2 fails 2 >= 3 - 1 and the button
        // is disabled, while index 1 passes.
        if(ix < 0 || ix >= filesTableModel.getRowCount() - 1) {
            jButtonMoveDown.setEnabled(false);
        } else
            jButtonMoveDown.setEnabled(true);
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jScrollPane1 = new JScrollPane();
        jideTable1 = new JideTable(filesTableModel);
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        jButtonEdit = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jPanel1 = new JPanel();
        jPanelOrder = new JPanel();
        jButtonMoveUp = new JButton();
        jButtonMoveDown = new JButton();
        jPanel6 = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jPanel3 = new JPanel();
        jButton2 = new JButton();
        jButtonCancel = new JButton();

        // The panel stacks its parts in one GridBag column: table at row 0, row buttons at 2,
        // separator at 5 and OK/Cancel bar at 6; the unused rows in between take no space.
        setLayout(new GridBagLayout());

        jideTable1.setModel(filesTableModel);
        jideTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jideTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jideTable1);

        // Only the table gets weight in both directions, so resizing the popup grows the table
        // while the button bars keep their height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        jPanel5.setLayout(new GridBagLayout());

        jButtonEdit.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png"))); // NOI18N
        jButtonEdit.setToolTipText("Edit Membership");
        jButtonEdit.setBorderPainted(false);
        jButtonEdit.setContentAreaFilled(false);
        jButtonEdit.setMargin(new Insets(0, 0, 0, 0));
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
        jPanel5.add(jButtonEdit, gridBagConstraints);

        jButton5.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-add.png"))); // NOI18N
        jButton5.setToolTipText("Add Role");
        jButton5.setBorderPainted(false);
        jButton5.setContentAreaFilled(false);
        jButton5.setMargin(new Insets(0, 0, 0, 0));
        jButton5.setMaximumSize(new Dimension(23, 23));
        jButton5.setMinimumSize(new Dimension(23, 23));
        jButton5.setPreferredSize(new Dimension(23, 23));
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        // Default constraints place this button right after the edit button, giving the order
        // filler, edit, add, delete in jPanel5.
        jPanel5.add(jButton5, new GridBagConstraints());

        jButton6.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png"))); // NOI18N
        jButton6.setToolTipText("Remove Role");
        jButton6.setBorderPainted(false);
        jButton6.setContentAreaFilled(false);
        jButton6.setMargin(new Insets(0, 0, 0, 0));
        jButton6.setMaximumSize(new Dimension(23, 23));
        jButton6.setMinimumSize(new Dimension(23, 23));
        jButton6.setPreferredSize(new Dimension(23, 23));
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel5.add(jButton6, gridBagConstraints);

        // Empty GroupLayout panel with weightx 1.0 that soaks up the spare width, pushing the
        // edit, add and delete buttons to the right.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel5.add(jPanel1, gridBagConstraints);

        // jPanel5 takes the stretching column of jPanel4, while jPanelOrder below sits at column 0
        // with no weight, so the move buttons hug the left edge.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel4.add(jPanel5, gridBagConstraints);

        jPanelOrder.setLayout(new GridBagLayout());

        jButtonMoveUp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-up.png"))); // NOI18N
        jButtonMoveUp.setToolTipText("Edit Membership");
        jButtonMoveUp.setBorderPainted(false);
        jButtonMoveUp.setContentAreaFilled(false);
        jButtonMoveUp.setMargin(new Insets(0, 0, 0, 0));
        jButtonMoveUp.setMaximumSize(new Dimension(23, 23));
        jButtonMoveUp.setMinimumSize(new Dimension(23, 23));
        jButtonMoveUp.setPreferredSize(new Dimension(23, 23));
        jButtonMoveUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonMoveUpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanelOrder.add(jButtonMoveUp, gridBagConstraints);

        jButtonMoveDown.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-down2.png"))); // NOI18N
        jButtonMoveDown.setToolTipText("Add Role");
        jButtonMoveDown.setBorderPainted(false);
        jButtonMoveDown.setContentAreaFilled(false);
        jButtonMoveDown.setMargin(new Insets(0, 0, 0, 0));
        jButtonMoveDown.setMaximumSize(new Dimension(23, 23));
        jButtonMoveDown.setMinimumSize(new Dimension(23, 23));
        jButtonMoveDown.setPreferredSize(new Dimension(23, 23));
        jButtonMoveDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonMoveDownActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanelOrder.add(jButtonMoveDown, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        // Empty filler after the up and down buttons that takes the rest of jPanelOrder's width.
        jPanelOrder.add(jPanel6, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel4.add(jPanelOrder, gridBagConstraints);

        // gridwidth 3 has no extra effect here because the outer grid uses only column 0.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jPanel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(jSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        // Help button at the far left of the bottom bar; its handler opens the "edit-file-list"
        // help topic.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png"))); // NOI18N
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton1, gridBagConstraints);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        // Weighted empty filler that pushes Cancel and OK to the right end of the bottom bar.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

        jButton2.setText("OK");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton2, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        // Cancel sits at column 2 with a 5-pixel right inset, just left of OK at column 3.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButtonCancel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(jPanel2, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonEditActionPerformed
        // Without a selected row the handler returns early and marks nothing as modified.
        int ix = jideTable1.getSelectedRow();
        if(ix < 0)
            return;
        SitFile[] d = null;
        // When a replacement array is present, only its first element replaces the selected entry,
        // and a single-row UPDATE event refreshes that row.
        if(d != null) {
            list.remove(ix);
            list.add(ix, d[0]);
            filesTableModel.fireTableModelEvent(new TableModelEvent(filesTableModel, ix, ix, -1, TableModelEvent.UPDATE));
        }
        modified = true;
        updateButtons();
    }//GEN-LAST:event_jButtonEditActionPerformed

    private void jButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        FileOpenSaveData fd = null;
        SitFile[] d = null;
            if(d != null && d.length > 0) {
            // sx records the list size before the new files are appended at the end, in array
            // order.
            int sx = list.size();
            for(int i = 0; i < d.length; i++)
                list.add(d[i]);
            filesTableModel.fireTableModelEvent(new TableModelEvent(filesTableModel, sx + 1, list.size(), -1, TableModelEvent.INSERT));
        }
        updateButtons();
    }//GEN-LAST:event_jButton5ActionPerformed

    private void jButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
        int ix = jideTable1.getSelectedRow();
        if(ix < 0)
            return;
        // Removes the selected row and reports a one-row DELETE; updateButtons then re-reads the
        // selection, which the table adjusts for the removed row.
        list.remove(ix);
        filesTableModel.fireTableModelEvent(new TableModelEvent(filesTableModel, ix, ix, -1, TableModelEvent.DELETE));
        modified = true;
        updateButtons();
    }//GEN-LAST:event_jButton6ActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        Sitpm.launchHelp("edit-file-list");
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // OK publishes the current list contents as a new array.
        setSel();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Cancel publishes the original array, discarding every change to the list; this may be
        // null.
        setSelectedObject(orig);
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jideTable1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jideTable1MouseClicked
        JTable jTable = null;
        // a double click edits the selected entry
        if(evt.getSource() instanceof JTable) {
            jTable = (JTable)evt.getSource();
        }

        // A double click on the table runs the same code as the edit button, so it does nothing
        // when no row is selected.
        if (evt.getClickCount() != 1 && evt.getClickCount() == 2 && jTable != null) {
            jButtonEditActionPerformed(new ActionEvent(evt.getSource(), 10001, "Edit Resource List"));
        }
    }//GEN-LAST:event_jideTable1MouseClicked

    private void jButtonMoveUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonMoveUpActionPerformed
        int row = jideTable1.getSelectedRow();
        // Swaps the selected row with the one above: with [A, B, C] and row 2 selected, the list
        // becomes [A, C, B] and the selection moves to row 1.
        if (row >= 1) {
            SitFile sitFile1 = list.get(row);
            SitFile sitFile2 = list.get(row - 1);
            list.set(row, sitFile2);
            list.set(row - 1, sitFile1);
            // The event goes straight to the table rather than through fireTableModelEvent, so
            // only the table hears about the swap; it covers both swapped rows.
            jideTable1.tableChanged(new TableModelEvent(filesTableModel, row - 1, row, -1, TableModelEvent.UPDATE));
            // Moving the selection fires a selection event, which calls updateButtons so the move
            // buttons match the new position.
            jideTable1.setRowSelectionInterval(row - 1, row - 1);
            modified = true;
        }
    }//GEN-LAST:event_jButtonMoveUpActionPerformed

    private void jButtonMoveDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonMoveDownActionPerformed
        int row = jideTable1.getSelectedRow();
        // Swaps the selected row with the one below; the bound check matches the rule in
        // updateButtons, so the last row and no selection do nothing.
        if (row >= 0 && row < filesTableModel.getRowCount() - 1) {
            SitFile sitFile1 = list.get(row);
            SitFile sitFile2 = list.get(row + 1);
            list.set(row, sitFile2);
            list.set(row + 1, sitFile1);
            jideTable1.tableChanged(new TableModelEvent(filesTableModel, row, row + 1, -1, TableModelEvent.UPDATE));
            // Selection follows the moved entry: with [A, B, C] and row 0 selected, the list
            // becomes [B, A, C] and row 1 is selected.
            jideTable1.setRowSelectionInterval(row + 1, row + 1);
            modified = true;
        }
}//GEN-LAST:event_jButtonMoveDownActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButtonCancel;
    private JButton jButtonEdit;
    private JButton jButtonMoveDown;
    private JButton jButtonMoveUp;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanelOrder;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JideTable jideTable1;
    // End of variables declaration//GEN-END:variables
    public void setSel() {
        // Builds a new array from the working list, so later edits in the panel do not change what
        // has been published.
        setSelectedObject(list.toArray(new SitFile[0]));
    }

}
