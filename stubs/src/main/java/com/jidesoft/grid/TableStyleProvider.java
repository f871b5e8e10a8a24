/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.TableStyleProvider (commercial, not on Maven
 * Central): gives a CellStyle per view cell of a CellStyleTable, whatever its model.
 */
package com.jidesoft.grid;

import javax.swing.JTable;

public interface TableStyleProvider
{
    CellStyle getCellStyleAt(JTable table, int rowIndex, int columnIndex);
}
