/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.CellEditorFactory (commercial, not on Maven
 * Central): makes a cell editor each time CellEditorManager is asked for one.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory
{
    CellEditor create();
}
