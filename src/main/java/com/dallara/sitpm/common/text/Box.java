/*
 * Base panel for the rich-text components: transparent and focusable, with no-op selection,
 * paragraph-select, click-test and copy hooks that subclasses override.
 */
package com.dallara.sitpm.common.text;

import java.awt.Container;
import java.awt.Point;

import javax.swing.JPanel;

public class Box extends JPanel {
    public Box() {
	super.setOpaque(false);
        super.setFocusable(true);
    }

    /**
     * Nearest XTextPanel among the ancestors, or null if there is none.
     */
    protected XTextPanel getContainer() {
	Container c = getParent();
	while (c != null) {
	    if (c instanceof XTextPanel) return (XTextPanel) c;
	    c = c.getParent();
	}
	return null;
    }

    void clearSelection() {}
    void setSelection(Point p1, Point p2) {}
    void selectParagraph(Point convertPoint) {}
    boolean testButtonClick(Point convertPoint) { return false; }
    void appendSelected(StringBuilder b) {}
}
