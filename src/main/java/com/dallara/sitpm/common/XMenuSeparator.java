/*
 * Menu element whose panel paints a white background and a horizontal divider across its vertical
 * middle, and which always reports itself disabled.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Theme;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class XMenuSeparator extends XMenuElement {

    public XMenuSeparator() {
        super.setComponent(new SepInnerPane());
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    class SepInnerPane extends JPanel implements MenuComponent {

        public SepInnerPane() {
            super.setOpaque(true);
            super.setBackground(Color.white);
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            // y is the vertical middle: a 9-pixel-high panel gives y = 4, and the line runs from x
            // = 10 to width - 11.
            int y = getHeight() / 2;
            g.setColor(Color.WHITE);
            g.fillRect(0,0,getWidth(), getHeight());
            g.setColor(Theme.get().getColor("Sit.SepColor"));
            g.drawLine(10, y, getWidth() - 11, y);
            // With fonts larger than 18 points, a second line one pixel lower thickens the
            // divider.
            if(g.getFont().getSize() > 18) {
                g.drawLine(10, y + 1, getWidth() - 11, y + 1);
            }
        }

        @Override
        public XMenuElement getMenuElement() {
            // Maps the inner panel back to its enclosing separator.
            return XMenuSeparator.this;
        }

        public void setSelected(boolean value) {

        }
    }
}
