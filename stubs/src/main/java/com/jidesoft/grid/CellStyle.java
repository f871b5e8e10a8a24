/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.CellStyle (commercial, not on Maven Central): the
 * colours and underlay painter that a CellStyleTable applies to a cell. Null members leave the
 * renderer's own look.
 */
package com.jidesoft.grid;

import java.awt.Color;

public class CellStyle
{
    private Color background;
    private Color foreground;
    private CellPainter underlayCellPainter;

    public Color getBackground()
    {
        return background;
    }

    public void setBackground(Color background)
    {
        this.background = background;
    }

    public Color getForeground()
    {
        return foreground;
    }

    public void setForeground(Color foreground)
    {
        this.foreground = foreground;
    }

    public CellPainter getUnderlayCellPainter()
    {
        return underlayCellPainter;
    }

    public void setUnderlayCellPainter(CellPainter underlayCellPainter)
    {
        this.underlayCellPainter = underlayCellPainter;
    }
}
