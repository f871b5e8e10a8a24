/*
 * Part of the stand-in for JIDE Grids (commercial, not on Maven Central): a table model that
 * shows another model's rows in another order or a subset of them (sorting, quick filtering).
 * TableModelWrapperUtils walks these wrappers to map view rows to model rows.
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

abstract class RowWrapperModel extends AbstractTableModel implements TableModelListener
{
    private static final long serialVersionUID = 1L;

    protected final TableModel model;

    /** Row of the wrapped model for each row of this one; null while the rows are shown as they are. */
    private int[] rows;

    /** The wrapped model's row count when rows was worked out. */
    private int mappedCount;

    RowWrapperModel(TableModel model)
    {
        this.model = model;
        model.addTableModelListener(this);
    }

    TableModel getActualModel()
    {
        return model;
    }

    /** Whether rows are reordered or left out; false shows the wrapped rows as they are. */
    abstract boolean isActive();

    /** The wrapped model's rows to show, in order; called only while isActive(). */
    abstract int[] computeRows();

    /** Stops following the wrapped model. */
    void dispose()
    {
        model.removeTableModelListener(this);
    }

    /** Works the rows out again and tells the listeners that all data changed. */
    void refresh()
    {
        rebuild();
        fireTableDataChanged();
    }

    private void rebuild()
    {
        rows = isActive() ? computeRows() : null;
        mappedCount = model.getRowCount();
    }

    private int[] rows()
    {
        // A table may be told of a change directly, without this wrapper hearing of it.
        if (rows != null && mappedCount != model.getRowCount())
        {
            rebuild();
        }
        return rows;
    }

    int getActualRowAt(int row)
    {
        int[] r = rows();
        if (r == null)
        {
            return row;
        }
        return row >= 0 && row < r.length ? r[row] : -1;
    }

    int getVisualRowAt(int actualRow)
    {
        int[] r = rows();
        if (r == null)
        {
            return actualRow;
        }
        for (int i = 0; i < r.length; i++)
        {
            if (r[i] == actualRow)
            {
                return i;
            }
        }
        return -1;
    }

    public int getRowCount()
    {
        int[] r = rows();
        return r == null ? model.getRowCount() : r.length;
    }

    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column)
    {
        int actual = getActualRowAt(row);
        return actual < 0 ? null : model.getValueAt(actual, column);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        int actual = getActualRowAt(row);
        return actual >= 0 && model.isCellEditable(actual, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        int actual = getActualRowAt(row);
        if (actual >= 0)
        {
            model.setValueAt(value, actual, column);
        }
    }

    public void tableChanged(TableModelEvent e)
    {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
        {
            structureChanged();
            rebuild();
            fireTableStructureChanged();
        }
        else if (isActive())
        {
            refresh();
        }
        else
        {
            rebuild();
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        }
    }

    /** Called when the wrapped model's columns change. */
    void structureChanged()
    {
    }
}
