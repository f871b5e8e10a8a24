package com.dallara.sitpm.common.treetable;

import com.dallara.sitpm.common.XOperationStatus;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

public abstract class XTreeTableModel implements TreeModel {

    /**
     * Listeners are notified last-added first. Duplicates are allowed, and remove() drops one
     * occurrence.
     */
    LinkedList<TreeModelListener> tml = new LinkedList<TreeModelListener>();
    /**
     * Returns the number of columns in the model. A
     * <code>JTable</code> uses this method to determine how many columns it
     * should create and display by default.
     *
     * @return the number of columns in the model
     */
    public abstract int getColumnCount();

    /**
     * Returns the name of the column at <code>column</code>.  This is used
     * to initialize the table's column header name.  Note: this name does
     * not need to be unique; two columns in a table can have the same name.
     *
     * @param   column     the index of the column
     * @return  the name of the column
     */
    public abstract String getColumnName(int column);

    /**
     * Returns the most specific superclass for all the cell values
     * in the column.  This is used by the <code>JTable</code> to set up a
     * default renderer and editor for the column.
     *
     * @param column  the index of the column
     * @return the common ancestor class of the object values in the model.
     */
    public abstract Class getColumnClass(int column);

    /**
     * Returns the value to be displayed for node <code>node</code>,
     * at column number <code>column</code>.
     */
    public abstract Object getValueAt(Object node, int column);

    /**
     * Indicates whether the value for node <code>node</code>,
     * at column number <code>column</code> can be edited.
     */
    public boolean isCellEditable(Object node, int column) {
        // By default no cell is editable.
        return false;
    }


    /**
     * Sets the value for node <code>node</code>,
     * at column number <code>column</code>.
     * This method is called if <code>isCellEditable</code> returns true
     * for the node.
     */
    public void setValueAt(Object aValue, Object node, int column) {
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        tml.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        tml.remove(l);
    }

    public void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        // Each listener gets its own event object. fireTreeStructureChanged shares one event among
        // all listeners.
        Iterator<TreeModelListener> i = tml.descendingIterator();
        while (i.hasNext() ){
            TreeModelListener l = i.next();
            TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
            System.out.println("Firing: "+e);
            l.treeNodesChanged(e);
        }
    }

    public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        Iterator<TreeModelListener> i = tml.descendingIterator();
        while (i.hasNext() ){
            TreeModelListener l = i.next();
            TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
            l.treeNodesInserted(e);
        }
    }

    public void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        Iterator<TreeModelListener> i = tml.descendingIterator();
        while (i.hasNext() ){
            TreeModelListener l = i.next();
            TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
            l.treeNodesRemoved(e);
        }
    }

    public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        // One event is built and shared by every listener.
        TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
        Iterator<TreeModelListener> i = tml.descendingIterator();
        while (i.hasNext() ){
            TreeModelListener l = i.next();
            l.treeStructureChanged(e);
        }
    }
    /**
	 * Gets the style of a node at a column.
	 *
	 * @param node the node to style
	 * @param column the column
	 * @return int the style
	 */
	public abstract int getStyleAt(Object node, int column);

    public abstract XOperationStatus[] getOperationStatus(Object node, int column);
}
