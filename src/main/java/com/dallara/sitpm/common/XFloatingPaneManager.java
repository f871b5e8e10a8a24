package com.dallara.sitpm.common;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Makes and shows the floating (hover) panes of one kind: create builds a pane for the data, and
 * at most one pane of the manager is open at a time.
 */
public abstract class XFloatingPaneManager {
    private XFloatingPane current = null;

    /**
     * The pane showing data, or null for none.
     */
    public abstract XFloatingPane create(Object data);

    /**
     * Shows the pane for data at point p of component c; region (in c's coordinates, may be null)
     * is the area that keeps it open besides the pane itself.
     */
    public void popup(Object data, Component c, Point p, Rectangle region) {
        if (current != null) {
            current.close();
        }
        XFloatingPane pane = create(data);
        if (pane == null) {
            return;
        }
        current = pane;
        pane.popup(this, data, c, p, region);
    }

    /**
     * Shows the pane for data whenever the pointer enters c.
     */
    public void bind(final JComponent c, final Object data) {
        c.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (current == null) {
                    popup(data, c, e.getPoint(), null);
                }
            }
        });
    }

    /**
     * Called by the pane as it closes.
     */
    public void close() {
        current = null;
    }
}
