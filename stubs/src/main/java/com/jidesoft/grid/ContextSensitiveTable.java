/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.ContextSensitiveTable (commercial, not on Maven
 * Central): a table that, for a ContextSensitiveTableModel, renders and edits each cell with what
 * CellRendererManager and CellEditorManager hold for the cell's class and EditorContext, falling
 * back to JTable's defaults; its rows can grow to their renderers' preferred heights.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ContextSensitiveTable extends JideTable
{
    private static final long serialVersionUID = 1L;

    private boolean rowAutoResizes;

    public ContextSensitiveTable()
    {
        super();
    }

    public ContextSensitiveTable(TableModel model)
    {
        super(model);
    }

    /** Rows grow to the preferred height of the components that render their cells. */
    public void setRowAutoResizes(boolean rowAutoResizes)
    {
        this.rowAutoResizes = rowAutoResizes;
        resizeAndRepaint();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column)
    {
        ModelCell cell = ModelCell.find(this, row, column, ContextSensitiveTableModel.class);
        if (cell != null)
        {
            ContextSensitiveTableModel m = (ContextSensitiveTableModel) cell.model;
            TableCellRenderer renderer = CellRendererManager.getRenderer(cellClass(m, cell, column),
                    m.getEditorContextAt(cell.row, cell.column));
            if (renderer != null)
            {
                return renderer;
            }
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {
        ModelCell cell = ModelCell.find(this, row, column, ContextSensitiveTableModel.class);
        if (cell != null)
        {
            ContextSensitiveTableModel m = (ContextSensitiveTableModel) cell.model;
            CellEditor editor = CellEditorManager.getEditor(cellClass(m, cell, column),
                    m.getEditorContextAt(cell.row, cell.column));
            if (editor instanceof TableCellEditor)
            {
                return (TableCellEditor) editor;
            }
        }
        return super.getCellEditor(row, column);
    }

    /**
     * The editor of the cell being edited; while none is, the one getCellEditor(row, column)
     * gives for the selected cell (or the first), so that callers may stop editing at any time.
     */
    @Override
    public TableCellEditor getCellEditor()
    {
        TableCellEditor editor = super.getCellEditor();
        if (editor == null && getRowCount() > 0 && getColumnCount() > 0)
        {
            editor = getCellEditor(Math.max(getSelectedRow(), 0), Math.max(getSelectedColumn(), 0));
        }
        return editor;
    }

    private Class<?> cellClass(ContextSensitiveTableModel m, ModelCell cell, int viewColumn)
    {
        Class<?> c = m.getCellClassAt(cell.row, cell.column);
        return c != null ? c : getColumnClass(viewColumn);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component c = super.prepareRenderer(renderer, row, column);
        if (rowAutoResizes && c != null)
        {
            int h = c.getPreferredSize().height;
            if (h > getRowHeight(row))
            {
                setRowHeight(row, h);
            }
        }
        return c;
    }
}
