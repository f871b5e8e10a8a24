/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.TableModelWrapperUtils (commercial, not on Maven
 * Central): maps a row of a sorting or filtering wrapper model to the row of a model it wraps.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils
{
    private TableModelWrapperUtils()
    {
    }

    /**
     * The row of innerModel that row rowIndex of outerModel shows, following the wrappers from
     * outerModel inwards until innerModel (or a model that wraps nothing) is reached; -1 for a row
     * that isn't there.
     */
    public static int getActualRowAt(TableModel outerModel, int rowIndex, TableModel innerModel)
    {
        TableModel m = outerModel;
        int row = rowIndex;
        while (m != innerModel && m instanceof RowWrapperModel)
        {
            if (row < 0)
            {
                return -1;
            }
            RowWrapperModel w = (RowWrapperModel) m;
            row = w.getActualRowAt(row);
            m = w.getActualModel();
        }
        return row;
    }
}
