/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.RowStripeTableStyleProvider (commercial, not on
 * Maven Central): stripes a CellStyleTable's rows with background colours in turn.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public class RowStripeTableStyleProvider implements TableStyleProvider
{
    private final CellStyle[] styles;

    /** Stripes of white and a light grey-blue. */
    public RowStripeTableStyleProvider()
    {
        this(new Color[] { Color.WHITE, new Color(238, 242, 250) });
    }

    public RowStripeTableStyleProvider(Color[] colors)
    {
        styles = new CellStyle[colors.length];
        for (int i = 0; i < colors.length; i++)
        {
            styles[i] = new CellStyle();
            styles[i].setBackground(colors[i]);
        }
    }

    public CellStyle getCellStyleAt(JTable table, int rowIndex, int columnIndex)
    {
        if (styles.length == 0 || rowIndex < 0)
        {
            return null;
        }
        return styles[rowIndex % styles.length];
    }
}
