/*
 * Part of the stand-in for JIDE Grids (commercial, not on Maven Central): the model a
 * SortableTable shows, the rows of its real model sorted by one column.
 */
package com.jidesoft.grid;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.TableModel;

import com.jidesoft.converter.ObjectConverterManager;

/**
 * Sorts a wrapped model's rows by one column: toggleSort cycles through ascending, descending and
 * unsorted, then refresh rebuilds the row map through computeRows. compareValues puts null first
 * and uses compareTo only between Comparables of the same class, otherwise comparing converter
 * text ignoring case, so descending order also moves nulls last.
 */
class SortableModel extends RowWrapperModel
{
    private static final long serialVersionUID = 1L;

    private int sortColumn = -1;
    private boolean ascending = true;

    SortableModel(TableModel model)
    {
        super(model);
    }

    int getSortColumn()
    {
        return sortColumn;
    }

    boolean isAscending()
    {
        return ascending;
    }

    /** Ascending on a new column, then descending, then back to the model's order. */
    void toggleSort(int column)
    {
        if (column != sortColumn)
        {
            sortColumn = column;
            ascending = true;
        }
        else if (ascending)
        {
            ascending = false;
        }
        else
        {
            sortColumn = -1;
        }
        refresh();
    }

    @Override
    boolean isActive()
    {
        return sortColumn >= 0 && sortColumn < model.getColumnCount();
    }

    @Override
    void structureChanged()
    {
        if (sortColumn >= model.getColumnCount())
        {
            sortColumn = -1;
        }
    }

    @Override
    int[] computeRows()
    {
        int n = model.getRowCount();
        Integer[] order = new Integer[n];
        final Object[] keys = new Object[n];
        for (int i = 0; i < n; i++)
        {
            order[i] = i;
            keys[i] = model.getValueAt(i, sortColumn);
        }
        Comparator<Integer> c = new Comparator<Integer>()
        {
            public int compare(Integer a, Integer b)
            {
                return compareValues(keys[a], keys[b]);
            }
        };
        Arrays.sort(order, ascending ? c : c.reversed());
        int[] rows = new int[n];
        for (int i = 0; i < n; i++)
        {
            rows[i] = order[i];
        }
        return rows;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    static int compareValues(Object a, Object b)
    {
        if (a == b)
        {
            return 0;
        }
        if (a == null)
        {
            return -1;
        }
        if (b == null)
        {
            return 1;
        }
        if (a instanceof Comparable && a.getClass().isInstance(b))
        {
            try
            {
                return ((Comparable) a).compareTo(b);
            }
            catch (RuntimeException ignore)
            {
            }
        }
        String sa = ObjectConverterManager.toString(a);
        String sb = ObjectConverterManager.toString(b);
        return String.valueOf(sa).compareToIgnoreCase(String.valueOf(sb));
    }
}
