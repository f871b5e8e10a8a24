/*
 * Sets a component's preferred and minimum width to a font-scaled value, keeping its current
 * preferred height.
 */
package com.dallara.sitpm.helper;

import com.dallara.sitpm.Sitpm;

import java.awt.Dimension;

import javax.swing.JComponent;

public class ComponentWidthHelper {
	public static void setWidth(JComponent c, int w) {
		Dimension d = c.getPreferredSize();
		d.width = Sitpm.scaleToFont(w);
		c.setPreferredSize(d);
		c.setMinimumSize(d);
	}
}
