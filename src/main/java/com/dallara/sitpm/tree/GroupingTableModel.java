/*
 * Presents the non-group nodes under a root as a flat table. GroupNode children are expanded in
 * place, so only leaves become rows, in depth-first order. The row count is cached until
 * fireTableModelEvent clears it. Each row lookup walks the tree again, with foundNode as scratch
 * state shared by getNode and computeNode. Column names, classes and count come from the root
 * node.
 */
package com.dallara.sitpm.tree;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table model for the tree.
 *
 */
public class GroupingTableModel implements TableModel
{
    /**
     * Create table model.
     *
     * @param   root    Root node.
     */
    public GroupingTableModel(Node root)
    {
	this.root = root;
    }

    /**
     * Groups add their leaf count and other nodes add one. For example, a root holding group G {a,
     * b} and leaf c gives 2 + 1 = 3, and an empty group adds 0.
     */
    private int computeRowCount(Node node)
    {
	int count = 0;
	for (int i = 0; i < node.getChildCount(); i++) {
	    Node n = node.getChild(i);
	    if (n instanceof GroupNode) {
		count += computeRowCount(n);
	    }
	    else {
		count++;
	    }
	}
	return count;
    }

    public int getRowCount()
    {
	// -1 marks the cache as stale.
	if (rowCount == -1) {
	    rowCount = computeRowCount(root);
	}
	return rowCount;
    }

    /**
     * Compute the node at 'index' under <code>node</code>.
     * Return updated count.
     */
    private int computeNode(Node node, int index, int count)
    {
	// count is the index of the next leaf visited, and the loop stops once foundNode is set. For
	// example, index 1 on G {a, b}, c visits a at 0 and then b at 1, where it matches.
	for (int i = 0; foundNode == null && i < node.getChildCount(); i++) {
	    Node n = node.getChild(i);
	    if (n instanceof GroupNode) {
		count = computeNode(n, index, count);
	    }
	    else {
		if (count == index) {
		    foundNode = n;
		}
		count++;
	    }
	}
	return count;
    }

    /**
     * Get the node at 'index'
     */
    public Node getNode(int index)
    {
	// foundNode is cleared first, so an index past the last row returns null instead of an earlier
	// result.
	foundNode = null;
	computeNode(root, index, 0);
	return foundNode;
    }

    public int getColumnCount()
    {
	return root.getColumnCount();
    }

    public String getColumnName(int columnIndex)
    {
	return root.getColumnName(columnIndex);
    }

    public Class<?> getColumnClass(int columnIndex)
    {
	return root.getColumnClass(columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
	return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
	Node n = getNode(rowIndex);
	// Column -1 returns the node itself rather than a cell value.
	if (columnIndex == -1) return n; // provide node
	if (columnIndex == -1) {
	    return n;
	}
	if (n != null) {
	    return n.getValueAt(columnIndex);
	}
	else {
	    // A row with no node shows an empty string.
	    return "";
	}
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
    }

    public void addTableModelListener(TableModelListener l)
    {
	listeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l)
    {
	listeners.remove(l);
    }

    public void fireTableModelEvent(TableModelEvent e)
    {
	// The cache is cleared before listeners run, so their getRowCount calls recompute the count
	// from the current tree.
	rowCount = -1;
	for (TableModelListener l : listeners) {
	    l.tableChanged(e);
	}
	rowCount = -1;
    }

    private int rowCount = -1;
    private Node foundNode = null;
    private Vector<TableModelListener> listeners = new Vector<TableModelListener>();
    private Node root;
}
