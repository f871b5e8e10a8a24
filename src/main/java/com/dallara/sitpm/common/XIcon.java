/*
 * Paints one glyph of the theme's icon font in the colour Theme returns for the hue and weight.
 * The glyph is centred in the component, optionally on a filled circle or rounded square.
 * setFixedBounds pins the preferred, minimum and maximum size and also sets the icon size.
 * setIconSize changes only the square that is drawn. Painting always uses the smaller of the two
 * icon dimensions.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.theme.Theme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A glyph of the icon font in a theme colour (hue and weight), optionally on a shape: 0 none,
 * 1 a filled circle with the glyph in white, 2 a rounded square.
 */
public class XIcon extends JComponent {
    private String glyph = null;
    private int hue = Theme.HUE_GREY;
    private int weight = Theme.WEIGHT_500;
    private int shape = 0;
    private Dimension fixed = null;
    private int iconW = 16;
    private int iconH = 16;

    public XIcon() {
        setOpaque(false);
    }

    /**
     * The glyph: one character or its code in hex.
     */
    public void setGlyph(String g) {
        // A string of two or more characters is read as a hex code and becomes that single char.
        // If it is not valid hex, only its first character is kept. Null and single characters are
        // stored as given.
        if (g != null && g.length() > 1) {
            try {
                g = String.valueOf((char) Integer.parseInt(g, 16));
            } catch (NumberFormatException ex) {
                g = g.substring(0, 1);
            }
        }
        glyph = g;
        repaint();
    }

    public void setHue(int hue) {
        this.hue = hue;
        repaint();
    }

    public void setWeight(int weight) {
        this.weight = weight;
        repaint();
    }

    public void setShape(int shape) {
        this.shape = shape;
        repaint();
    }

    public void set(String glyph, int hue, int weight) {
        this.hue = hue;
        this.weight = weight;
        setGlyph(glyph);
    }

    /**
     * The component's size, whatever the layout offers.
     */
    public void setFixedBounds(int w, int h) {
        // The icon size also becomes the full bounds. A later setIconSize can shrink the drawn
        // icon inside the fixed box.
        fixed = new Dimension(w, h);
        iconW = w;
        iconH = h;
        revalidate();
    }

    /**
     * The size of the drawn icon within the component.
     */
    public void setIconSize(int w, int h) {
        iconW = w;
        iconH = h;
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        // Without fixed bounds the component asks for exactly the icon size.
        return (fixed != null) ? fixed : new Dimension(iconW, iconH);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return (fixed != null) ? fixed : super.getMaximumSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Sitpm.fixRendering(g2);
        Color c = Theme.get().getThemeColor(hue, weight);
        // Falls back to grey when the theme gives no colour for this hue and weight.
        if (c == null) {
            c = Color.gray;
        }
        // The icon is drawn as a square of the smaller side, centred. For example, icon 20x16 in a
        // 30-wide component gives size 16 and x = (30-16)/2 = 7.
        int size = Math.min(iconW, iconH);
        int x = (getWidth() - size) / 2;
        int y = (getHeight() - size) / 2;
        Color glyphColor = c;
        if (shape == 1) {
            g2.setColor(c);
            g2.fillOval(x, y, size, size);
            glyphColor = Color.white;
        } else if (shape == 2) {
            g2.setColor(c);
            g2.fillRoundRect(x, y, size, size, size / 4, size / 4);
            glyphColor = Color.white;
        }
        if (glyph != null) {
            Font f = Theme.get().getFont("Sit.IconFont");
            if (f == null) {
                f = getFont();
            }
            // On a shape the glyph is 70% of the square so it fits inside, e.g. 16 gives 11.2 pt.
            // Without a shape it uses the full size.
            f = f.deriveFont(shape == 0 ? (float) size : size * 0.7f);
            g2.setFont(f);
            FontMetrics fm = g2.getFontMetrics();
            int gx = x + (size - fm.stringWidth(glyph)) / 2;
            // Centres the font's line box in the square, then adds the ascent to reach the
            // baseline.
            int gy = y + (size - fm.getHeight()) / 2 + fm.getAscent();
            g2.setColor(glyphColor);
            g2.drawString(glyph, gx, gy);
        }
    }
}
