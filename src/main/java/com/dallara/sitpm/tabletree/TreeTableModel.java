/*
 * Extends TreeModel with column count, names and types, plus per-node cell reads, edit checks and
 * writes, so tree nodes can act as table rows.
 */
package com.dallara.sitpm.tabletree;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);
}
