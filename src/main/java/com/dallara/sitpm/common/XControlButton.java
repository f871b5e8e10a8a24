package com.dallara.sitpm.common;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A small icon button beside a field (e.g. previous and next of a quick find). Its owner reacts
 * to its mouse clicks; after a click the focus goes back to the field it belongs to.
 */
public class XControlButton extends JLabel {
    private JComponent component = null;

    public XControlButton() {
        super();
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (component != null) {
                    component.requestFocusInWindow();
                }
            }
        });
    }

    /**
     * The field this button works on.
     */
    public void setComponent(JComponent c) {
        component = c;
    }

    public JComponent getComponent() {
        return component;
    }
}
