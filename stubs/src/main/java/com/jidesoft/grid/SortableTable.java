/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.SortableTable (commercial, not on Maven Central): a
 * CellStyleTable whose model is wrapped so that a click on a column header sorts the rows by that
 * column (ascending, descending, then unsorted). getModel() returns the wrapper;
 * TableModelWrapperUtils maps its rows back to the real model's.
 */
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class SortableTable extends CellStyleTable
{
    private static final long serialVersionUID = 1L;

    public SortableTable()
    {
        super();
        installHeaderListener();
    }

    public SortableTable(TableModel model)
    {
        super(model);
        installHeaderListener();
    }

    @Override
    public void setModel(TableModel model)
    {
        TableModel old = getModel();
        if (old == model)
        {
            return;
        }
        if (old instanceof SortableModel)
        {
            ((SortableModel) old).dispose();
        }
        super.setModel(model == null || model instanceof SortableModel ? model : new SortableModel(model));
    }

    private void installHeaderListener()
    {
        JTableHeader header = getTableHeader();
        if (header == null)
        {
            return;
        }
        header.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (!SwingUtilities.isLeftMouseButton(e) || !(getModel() instanceof SortableModel))
                {
                    return;
                }
                int viewColumn = getTableHeader().columnAtPoint(e.getPoint());
                if (viewColumn >= 0)
                {
                    sortByColumn(convertColumnIndexToModel(viewColumn));
                }
            }
        });
    }

    /** Sorts by the model column as a header click does, keeping the selected rows selected. */
    private void sortByColumn(int modelColumn)
    {
        SortableModel m = (SortableModel) getModel();
        if (isEditing())
        {
            getCellEditor().stopCellEditing();
        }
        int[] selected = getSelectedRows();
        int[] actual = new int[selected.length];
        for (int i = 0; i < selected.length; i++)
        {
            actual[i] = m.getActualRowAt(selected[i]);
        }
        m.toggleSort(modelColumn);
        for (int a : actual)
        {
            int row = m.getVisualRowAt(a);
            if (row >= 0 && row < getRowCount())
            {
                addRowSelectionInterval(row, row);
            }
        }
        getTableHeader().repaint();
    }
}
