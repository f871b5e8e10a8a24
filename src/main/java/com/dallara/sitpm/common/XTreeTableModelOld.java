package com.dallara.sitpm.common;

import javax.swing.tree.TreeModel;

/**
 * Tree model with table columns, where each cell is addressed by a tree node and a column index
 * rather than by a row.
 */
public interface XTreeTableModelOld extends TreeModel
{
    /** Returns the number of columns. */
    public int getColumnCount();

    /** Returns the name for column number <code>column</code>. */
    public String getColumnName(int column);

    /** Returns the type for column number <code>column</code>. */
    public Class getColumnClass(int column);

    /** Returns the value to be displayed for node <code>node</code>,
     * at column number <code>column</code>. */
    public Object getValueAt(Object node, int column);

    /** Indicates whether the the value for node <code>node</code>,
     * at column number <code>column</code> is editable. */
    public boolean isCellEditable(Object node, int column);

    /** Sets the value for node <code>node</code>,
     * at column number <code>column</code>. */
    public void setValueAt(Object aValue, Object node, int column);

	/**
	 * Per-cell style code; what each number means is left to the implementation.
	 */
	public int getStyleAt(Object node, int column);
	
	/**
	 * Several statuses can belong to one cell.
	 */
	public XOperationStatus[] getOperationStatus(Object node, int column);
}
