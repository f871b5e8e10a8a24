/*
 * Part of the stand-in for JIDE Grids (commercial, not on Maven Central): the model a
 * QuickTableFilterField hands out, the rows of its table model whose text in the chosen columns
 * contains the typed text, ignoring case.
 */
package com.jidesoft.grid;

import java.util.Locale;

import javax.swing.table.TableModel;

import com.jidesoft.converter.ObjectConverterManager;

class FilterModel extends RowWrapperModel
{
    private static final long serialVersionUID = 1L;

    private final int[] columns;
    private String text = "";

    /** @param columns the model columns searched; null or empty for all */
    FilterModel(TableModel model, int[] columns)
    {
        super(model);
        this.columns = columns;
    }

    void setFilterText(String text)
    {
        this.text = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        refresh();
    }

    @Override
    boolean isActive()
    {
        return text.length() > 0;
    }

    @Override
    int[] computeRows()
    {
        int n = model.getRowCount();
        int[] kept = new int[n];
        int count = 0;
        for (int row = 0; row < n; row++)
        {
            if (matches(row))
            {
                kept[count++] = row;
            }
        }
        int[] rows = new int[count];
        System.arraycopy(kept, 0, rows, 0, count);
        return rows;
    }

    private boolean matches(int row)
    {
        int columnCount = model.getColumnCount();
        if (columns == null || columns.length == 0)
        {
            for (int c = 0; c < columnCount; c++)
            {
                if (cellMatches(row, c))
                {
                    return true;
                }
            }
            return false;
        }
        for (int c : columns)
        {
            if (c >= 0 && c < columnCount && cellMatches(row, c))
            {
                return true;
            }
        }
        return false;
    }

    private boolean cellMatches(int row, int column)
    {
        Object value = model.getValueAt(row, column);
        if (value == null)
        {
            return false;
        }
        String s = ObjectConverterManager.toString(value, value.getClass());
        if (s == null)
        {
            s = value.toString();
        }
        return s.toLowerCase(Locale.ROOT).contains(text);
    }
}
