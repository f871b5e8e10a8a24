/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.StyleModel (commercial, not on Maven Central): a
 * table model that gives a CellStyle per cell, applied by a CellStyleTable while
 * isCellStyleOn() is true.
 */
package com.jidesoft.grid;

public interface StyleModel
{
    /** The style of a cell, in the model's own rows and columns; null for none. */
    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    boolean isCellStyleOn();
}
