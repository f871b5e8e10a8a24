package com.dallara.sitpm.common.treetable;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.XTableModel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A simple tree table component, using a JTree as a renderer (and editor)
 * for the cells in a particular column in the JTable.
 */
public class XTreeTable extends XTable {
    /** A subclass of JTree. */
    protected XTreeTableCellRenderer leftRenderer;

    /**
     * Must be created before setModel() builds leftRenderer, because the renderer's constructor
     * installs this node renderer.
     */
    protected XTreeNodeRenderer nodeRenderer = new XTreeNodeRenderer();

    /**
     * The renderer used to display the tree nodes, a JTree.
     */
    class XTreeTableCellRenderer extends JTree implements TableCellRenderer {
        /** Last table/tree row asked to renderer. */
        protected int visibleRow;


        public XTreeTableCellRenderer(TreeModel model) {
            super(model);
            // CustomTreeUI is an inner class of the table, so node widths follow this table's
            // first column.
            setUI(new CustomTreeUI());
            setOpaque(true);
            setCellRenderer(nodeRenderer);
        }

        /**
         * Overridden to keep CustomTreeUI installed after a look-and-feel change.
         */
        public void updateUI() {
            super.updateUI();
            setUI(new CustomTreeUI());
        }

        /**
         * Overridden to keep the table's row height the same as the tree's.
         */
        public void setRowHeight(int rowHeight) {
            // Heights of zero or less are ignored, so the tree always keeps fixed-height rows.
            if (rowHeight > 0) {
                super.setRowHeight(rowHeight);
                if (XTreeTable.this != null &&
                        XTreeTable.this.getRowHeight() != rowHeight) {
                    // The tree's resulting height is pushed to the table only when the two differ,
                    // so a table that echoes the height back stops after one round.
                    XTreeTable.this.setRowHeight(getRowHeight());
                }
            }
        }

        public void setBounds(int x, int y, int w, int h) {
            // The tree is laid out over the whole table height from y = 0, so every visible row
            // has a place in this one component; paint() then shifts the needed row into the cell.
            super.setBounds(x, 0, w, XTreeTable.this.getHeight());
        }

        public void paint(Graphics g) {
            // With rowHeight 18 and visibleRow 3, the shift is -54, so the band at y 54..72 lands
            // at 0..18 inside the cell.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        /**
         * TableCellRenderer method. Overridden to update the visible row.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
            adjustForStyle(this, table, row, column, isSelected);
            // paint() reads this value, so it must be set here before the table paints the
            // returned component.
            visibleRow = row;
            return this;
        }
    }


    /**
 * XTreeSelectionModel extends DefaultTreeSelectionModel
 * to listen for changes in the ListSelectionModel it maintains. Once
 * a change in the ListSelectionModel happens, the paths are updated
 * in the DefaultTreeSelectionModel.
 */
    class XTreeSelectionModel extends DefaultTreeSelectionModel {
        /** Set to true when we are updating the ListSelectionModel. */
        protected boolean updatingListSelectionModel;

        public XTreeSelectionModel() {
            super();
            // The tree and the table share this list model, so row selections made through the
            // table are turned back into tree paths.
            getListSelectionModel().addListSelectionListener
                    (new XListSelectionListener());
        }

        /**
         * Returns the list selection model. XTreeSelectionModel
         * listens for changes to this model and updates the selected paths
         * accordingly.
         */
        ListSelectionModel getListSelectionModel() {
            return listSelectionModel;
        }

        /**
         * This is overridden to set <code>updatingListSelectionModel</code>
         * and message super. This is the only place DefaultTreeSelectionModel
         * alters the ListSelectionModel.
         */
        public void resetRowSelection() {
            // The flag stops re-entry: while the paths are being rebuilt from the rows, the row
            // selection is left alone.
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    super.resetRowSelection();
                }
                finally {
                    updatingListSelectionModel = false;
                }
            }
            // Notice how we don't message super if
            // updatingListSelectionModel is true. If
            // updatingListSelectionModel is true, it implies the
            // ListSelectionModel has already been updated and the
            // paths are the only thing that needs to be updated.
        }

        /**
         * If <code>updatingListSelectionModel</code> is false, this will
         * reset the selected paths from the selected rows in the list
         * selection model.
         */
        protected void updateSelectedPathsFromSelectedRows() {
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    // This is way expensive, ListSelectionModel needs an
                    // enumerator for iterating.
                    int min = listSelectionModel.getMinSelectionIndex();
                    // Setting the flag above keeps clearSelection() and addSelectionPath() from
                    // rewriting the row selection while it is still being read.
                    int max = listSelectionModel.getMaxSelectionIndex();

                    clearSelection();
                    if (min != -1 && max != -1) {
                        // Every index between min and max is tested. With rows 2 and 500 selected,
                        // that is 499 checks.
                        for (int counter = min; counter <= max; counter++) {
                            if (listSelectionModel.isSelectedIndex(counter)) {
                                TreePath selPath = leftRenderer.getPathForRow
                                        (counter);

                                // A row with no tree path is skipped, not added.
                                if (selPath != null) {
                                    addSelectionPath(selPath);
                                }
                            }
                        }
                    }
                }
                finally {
                    updatingListSelectionModel = false;
                }
            }
        }

        /**
         * Class responsible for calling updateSelectedPathsFromSelectedRows
         * when the selection of the list changes.
         */
        class XListSelectionListener implements ListSelectionListener {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateSelectedPathsFromSelectedRows();
            }
        }
    }

    /**
     * Outside listeners that are told of expansion changes after the table has refreshed its rows.
     * There is no way to remove one.
     */
    ArrayList<TreeExpansionListener> tel = new ArrayList<TreeExpansionListener>();

    public void addTreeExpansionListener(TreeExpansionListener l) {
        tel.add(l);
    }

    /**
     * col true reports a collapse, false an expansion.
     */
    protected void fireTreeExpansionEvent(TreeExpansionEvent e, boolean col) {
        for (TreeExpansionListener x : tel) {
            if (col)
                x.treeCollapsed(e);
            else
                x.treeExpanded(e);
        }
    }

    /* Workaround for BasicTableUI anomaly. Make sure the UI never tries to
 * paint the editor. The UI currently uses different techniques to
 * paint the renderers and editors and overriding setBounds() below
 * is not the right thing to do for an editor. Returning -1 for the
 * editing row in this case, ensures the editor is never painted.
 */
    public int getEditingRow() {
        // Reports the tree column as not being edited, so the UI paints its renderer instead.
        return (getColumnClass(editingColumn) == XTreeTableModel.class) ? -1 :
                editingRow;
    }

    /**
     * This is a wrapper class takes a TreeTableModel and implements
     * the table model interface. Table model listeners are kept and
     * notified by this class itself.
     */
    class TreeTableModelAdapter implements XTableModel {

        JTree tree;
        XTreeTableModel treeTableModel;

        public TreeTableModelAdapter(XTreeTableModel treeTableModel, JTree tree) {
            this.tree = tree;
            this.treeTableModel = treeTableModel;

            tree.addTreeExpansionListener(new TreeExpansionListener() {
                public void treeExpanded(TreeExpansionEvent event) {
                    System.out.println("\n**** treeExpanded - "+ event);
                    // Expanding or collapsing changes the row count, so the table is refreshed
                    // before outside listeners run. They then see the new rows.
                    fireTableDataChanged();
                    fireTreeExpansionEvent(event,false);
                }

                public void treeCollapsed(TreeExpansionEvent event) {
                    System.out.println("\n**** treecollapsed - "+ event);
                    fireTableDataChanged();
                    fireTreeExpansionEvent(event,true);
                }
            });

            // Install a TreeModelListener that can update the table when
            // tree changes. Updates are posted with invokeLater as we can
            // not be guaranteed the tree will have finished processing
            // the event before us.
            treeTableModel.addTreeModelListener(new TreeModelListener() {
                public void treeNodesChanged(TreeModelEvent e) {
                    System.out.println("\n**** treeNodesChanged - "+ e);

                    // Each changed child maps to the table row of its own tree path. A child that
                    // is not visible has no row and is skipped.
                    for (int i=0; i< e.getChildIndices().length; i++) {
                        int row = tree.getRowForPath(e.getTreePath().pathByAddingChild(e.getChildren()[i]));
                        System.out.println("row 1 = "+row);
                        if (row < 0) continue;
                        System.out.println("row 2 = "+row);
                        // A final copy is made on each pass, so every deferred update keeps its
                        // own row.
                        final int rx = row;
                        SwingUtilities.invokeLater(new Runnable () {
                            public void run() {
                                // A column of -1 is TableModelEvent.ALL_COLUMNS, so the whole row
                                // is repainted.
                                tableChanged(new TableModelEvent(getModel(), rx, rx, -1, TableModelEvent.UPDATE));
                            }
                        });
                    }
                }

                public void treeNodesInserted(TreeModelEvent e) {
                    System.out.println("\n**** treeNodesInserted - "+ e);

                    // Deferred so the tree has finished handling the event before the table reads
                    // its rows.
                    dataChanged();
                }

                public void treeNodesRemoved(TreeModelEvent e) {
                    System.out.println("\n**** treeNodesRemoved - "+ e);

                    dataChanged();
                }

                public void treeStructureChanged(TreeModelEvent e) {
                    System.out.println("\n**** struct change - "+ e);

                    dataChanged();
                }
            });
        }

        public int getColumnCount() {
            return treeTableModel.getColumnCount();
        }

        public String getColumnName(int column) {
            return treeTableModel.getColumnName(column);
        }

        public Class getColumnClass(int column) {
            // Model column 0 is given the marker class XTreeTableModel.class, so the renderer and
            // editor registered for that class in setModel() serve the tree column.
            if (column == 0) {
                return XTreeTableModel.class;
            } else {
                return treeTableModel.getColumnClass(column);
            }
        }

        public int getRowCount() {
            // Rows are the tree's visible rows, so children of collapsed nodes are not rows.
            return tree.getRowCount();
        }

        public Object getValueAt(int row, int column) {
            TreePath tp = tree.getPathForRow(row);

            // Each row is mapped to its visible tree path, and the model receives the last node of
            // that path.
            return treeTableModel.getValueAt(
              tp.getLastPathComponent(), column);
        }

        @Override
        public XOperationStatus[] getOperationStatus(int row, int column) {
            TreePath tp = tree.getPathForRow(row);

            return treeTableModel.getOperationStatus(
                    tp.getLastPathComponent(), column);
        }

        public boolean isCellEditable(int row, int column) {
            if (column == 0) {
                // Returning true lets mouse events reach XTreeTableCellEditor, which forwards them
                // to the tree and then declines to edit.
                return true; // So what if its not used?
            }
            return false;
        }

        /**
         * Values from the table are ignored.
         */
        public void setValueAt(Object value, int row, int column) {
        }

        protected void dataChanged() {
            SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fireTableDataChanged();
                        }
                    });
        }

        /**
         * getStyleAt
         * runs out to the tree getStyleAt.
         *
         * @param rowIndex int
         * @param columnIndex int
         * @return int - the style
         */
        public int getStyleAt(int rowIndex, int columnIndex) {
            TreePath tp = tree.getPathForRow(rowIndex);
            return treeTableModel.getStyleAt(tp.getLastPathComponent(), columnIndex);
        }

        @Override
        public void addTableModelListener(TableModelListener l) {
            // Listeners are kept by this adapter, not the tree model. Duplicates are allowed.
            tml.add(l);
        }

        @Override
        public void removeTableModelListener(TableModelListener l) {
            tml.remove(l);
        }

        public void fireTableDataChanged() {
            for (TableModelListener t : tml) {
                // A new whole-table change event is built for each listener.
                t.tableChanged(new TableModelEvent(this));
            }
        }

        ArrayList<TableModelListener> tml = new ArrayList<TableModelListener>();
    }

    /**
 * TreeTableCellEditor implementation. Component returned is the
 * leftRenderer JTree.
 */
    class XTreeTableCellEditor extends AbstractCellEditor implements
      TableCellEditor {
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value, boolean isSelected, int r, int c) {
            return leftRenderer;
        }

        /**
         * Overridden to return false, and if the event is a mouse event
         * it is forwarded to the tree.<p>
         * The behavior for this is debatable, and should really be offered
         * as a property. By returning false, all keyboard actions are
         * implemented in terms of the table. By returning true, the
         * tree would get a chance to do something with the keyboard
         * events. For the most part this is ok. But for certain keys,
         * such as left/right, the tree will expand/collapse where as
         * the table focus should really move to a different column. Page
         * up/down should also be implemented in terms of the table.
         * By returning false this also has the added benefit that clicking
         * outside of a cell editor will 'pop' up the tree to the appropriate
         * location.
         */
        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent) {
                // Columns are searched from the right for the tree column. Only the first match
                // gets the event.
                for (int counter = getColumnCount() - 1; counter >= 0; counter--){
                    if (XTreeTable.this.getColumnClass(counter) == XTreeTableModel.class) {
                        MouseEvent me = (MouseEvent)e;
                        // X is moved into tree coordinates by subtracting the cell's left edge. A
                        // click at x 170 in a column starting at 150 becomes x 20. Y stays as it
                        // is because the tree spans the full table height from y = 0.
                        MouseEvent newME = new MouseEvent(leftRenderer, me.getID(),me.getWhen(),me. getModifiers(),me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
                        leftRenderer.dispatchEvent(newME);
                        break;
                    }
                }
            }
            // Always false, so the table never enters edit mode. Expanding and collapsing are
            // handled by the tree itself.
            return false;
        }

        public Object getCellEditorValue() {
            return null;
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
    }

    /**
     * Constructs a XTreeTable.
     */
    public XTreeTable() {
        super(null, false);
    }

    /**
     * Constructs a XTreeTable with the given model.
     */
    public XTreeTable(XTreeTableModel treeTableModel) {
        // With a null model no tree is built, and getTree() returns null.
        super(null, false);
        if (treeTableModel != null) {
            setModel(treeTableModel);
        }
    }

    public void setModel(XTreeTableModel treeTableModel) {
        // Order matters. The tree must exist before the adapter that wraps it and before the
        // selection model whose listener reads its rows.
        leftRenderer = new XTreeTableCellRenderer(treeTableModel);
        // The setRowHeight override also copies this height to the table.
        leftRenderer.setRowHeight(Sitpm.scaleToFont(18));

        super.setModel(new TreeTableModelAdapter(treeTableModel, leftRenderer));

        XTreeSelectionModel sm = new XTreeSelectionModel();
        leftRenderer.setSelectionModel(sm);
        // Tree and table share one list selection model, so a row selection and a path selection
        // stay in step.
        super.setSelectionModel(sm.getListSelectionModel());

        leftRenderer.setShowsRootHandles(true);
        // Matches the marker class that the adapter returns for column 0.
        super.setDefaultRenderer(XTreeTableModel.class, leftRenderer);
        super.setDefaultEditor(XTreeTableModel.class, new XTreeTableCellEditor());

    }

    /**
 * Tree UI that sizes each node to the width of the first table column
 * and paints no connecting lines.
 */
    public class CustomTreeUI extends BasicTreeUI {
        /**
         * Override superclass method to make the dimensions reach the
         * right edge of the first column (100 if there are no columns).
         */
        protected AbstractLayoutCache.NodeDimensions createNodeDimensions() {
            return new NodeDimensionsHandler () {
                public Rectangle getNodeDimensions(Object value, int row,
                                                   int depth,
                                                   boolean expanded,
                                                   Rectangle size) {
                    // The node is widened to the right edge of the first view column. A 200-pixel
                    // column with a 40-pixel indent gives 160.
                    Rectangle dimensions = super.getNodeDimensions(value, row,
                      depth, expanded, size);
                    TableColumnModel c =  getColumnModel();
                    int w;
                    if (c.getColumnCount() == 0) {
                        w = 100;
                    } else {
                        w = c.getColumn(0).getWidth();
                    }
                    dimensions.width = w - getRowX(row, depth);

                    return dimensions;
                }
            };
        }

        /**
         * Overridden to paint no horizontal lines.
         */
        protected void paintHorizontalLine(Graphics g, JComponent c, int 
                                           y, int left, int right) {
        }

        /**
         * Overridden to paint no vertical lines.
         */
        protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBound,
                                              Insets insets, TreePath path) {
        }
    }

    public void updateUI() {
        super.updateUI();
        // The tree is not a child of the table, so look-and-feel changes must be passed to it
        // here. It is null while the table is still being built.
        if (leftRenderer != null) {
            leftRenderer.updateUI();
        }
        // The table takes the tree's colors and font, so both columns match.
        LookAndFeel.installColorsAndFont(this, "Tree.background",
                "Tree.foreground", "Tree.font");
    }

    /**
     * Null until a model has been set.
     */
    public JTree getTree() {
        return leftRenderer;
    }
}
