/*
 * Part of the stand-in for JIDE Grids (commercial, not on Maven Central): finds the cell of the
 * real model behind a table's view cell, through the sorting and filtering wrappers.
 */
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableModel;

final class ModelCell
{
    final Object model;
    final int row;
    final int column;

    private ModelCell(Object model, int row, int column)
    {
        this.model = model;
        this.row = row;
        this.column = column;
    }

    /**
     * The cell of the outermost model of the given type behind the view cell, or null if no model
     * of that type is there or the cell isn't.
     */
    static ModelCell find(JTable table, int viewRow, int viewColumn, Class<?> type)
    {
        if (viewRow < 0 || viewColumn < 0 || viewColumn >= table.getColumnCount())
        {
            return null;
        }
        int row = table.convertRowIndexToModel(viewRow);
        int column = table.convertColumnIndexToModel(viewColumn);
        TableModel m = table.getModel();
        while (!type.isInstance(m) && m instanceof RowWrapperModel && row >= 0)
        {
            RowWrapperModel w = (RowWrapperModel) m;
            row = w.getActualRowAt(row);
            m = w.getActualModel();
        }
        if (!type.isInstance(m) || row < 0 || row >= m.getRowCount())
        {
            return null;
        }
        return new ModelCell(m, row, column);
    }
}
