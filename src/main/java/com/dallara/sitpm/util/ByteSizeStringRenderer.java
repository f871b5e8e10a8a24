/*
 * Paints a ByteSizeString table cell by hand: the unit goes in a fixed-width slot at the right
 * edge and the mantissa just left of it, so numbers line up across rows whatever their unit. The
 * do-nothing validate, revalidate and firePropertyChange overrides skip layout and change notices
 * each time a cell is stamped.
 */
package com.dallara.sitpm.util;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ByteSizeStringRenderer extends JLabel implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object objVal, boolean isSelected, boolean hasFocus,
            int rowIndex, int vColIndex) {

		// The value must be a ByteSizeString or null, as any other type fails the cast; one
		// instance serves all cells, so this field holds only the cell being painted.
		bss = (ByteSizeString)objVal;

	    return this;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		if (bss == null) { return; }

		Graphics2D g2 = (Graphics2D)g;
		FontMetrics fm = g2.getFontMetrics(g.getFont());

		// The slot is sized from " M" plus 2 pixels whatever the actual unit, so K, G, T and the
		// empty unit all start at the same x.
		int me = fm.stringWidth(" M");
		me += 2;
		int mm = fm.stringWidth(bss.getMantissa());

		int w = getWidth();
		// Centres the font ascent vertically, then lifts the baseline 2 pixels.
		int y = getHeight() - (getHeight() - fm.getAscent()) / 2 - 2;

		g2.drawString(bss.getUnit(), w - me, y);
		g2.drawString(bss.getMantissa(), w - me - mm - 4, y);
	}

	private ByteSizeString bss = null;

    @Override
    public void validate() { }
    @Override
    public void revalidate() { }
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) { }
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) { }
}
