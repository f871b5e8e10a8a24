/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.ContextSensitiveTableModel (commercial, not on Maven
 * Central): a table model that names, per cell, the class and EditorContext under which a
 * ContextSensitiveTable looks up the cell's renderer and editor.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

public interface ContextSensitiveTableModel
{
    ConverterContext getConverterContextAt(int row, int column);

    EditorContext getEditorContextAt(int row, int column);

    /** The cell's class; null means the column class. */
    Class<?> getCellClassAt(int row, int column);
}
