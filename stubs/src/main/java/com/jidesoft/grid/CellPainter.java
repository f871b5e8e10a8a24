/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.CellPainter (commercial, not on Maven Central):
 * paints beneath a cell's content when set as a CellStyle's underlay painter.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface CellPainter
{
    /**
     * @param g graphics of the cell
     * @param c the renderer component
     * @param row the view row
     * @param column the view column
     * @param cellRect the area to paint, in g's coordinates
     * @param value the cell's value
     */
    void paint(Graphics g, Component c, int row, int column, Rectangle cellRect, Object value);
}
