/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.JideTable (commercial, not on Maven Central): a
 * JTable, the base of the other grid tables.
 */
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JideTable extends JTable
{
    private static final long serialVersionUID = 1L;

    public JideTable()
    {
        super();
    }

    public JideTable(TableModel model)
    {
        super(model);
    }

    /** Whether the user may resize the columns by dragging their edges. */
    public void setColumnResizable(boolean resizable)
    {
        if (getTableHeader() != null)
        {
            getTableHeader().setResizingAllowed(resizable);
        }
    }
}
