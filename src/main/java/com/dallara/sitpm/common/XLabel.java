/*
 * Lays out and paints one row. The row holds an icon column of iconWidth, a gap, an optional
 * indent, and the text with its mnemonic letter underlined. Outside button mode an accelerator is
 * drawn right-aligned. getPreferredSize measures the same pieces with the same fonts that
 * paintComponent uses, and it also recomputes iconWidth, which painting reads. Mouse events track
 * hover for the button border, and a click on an enabled label fires the action listeners. Fonts
 * come from the component or the theme, and the icon font falls back to the text font.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.Theme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A label drawn with a glyph of the icon font (or an old-style image icon) in a fixed-width icon
 * column, its text and, for menu items, the accelerator at the right. The menus use it for their
 * rows; shown as a button it is a clickable glyph that fires its action listeners.
 * <p>
 * An image is given as one glyph character or as its code in hex ("F13C").
 */
public class XLabel extends JComponent {
    /**
     * Protected, so subclasses can read or change it, but every getPreferredSize call overwrites
     * iconWidth.
     */
    protected int iconWidth = 16;
    protected int iconSpace = 4;
    /**
     * The text baseline from the last paint; protected, so subclasses can read it.
     */
    protected float baseline = 0;

    private String text = "";
    private String image = null;
    private ImageIcon deprecatedIcon = null;
    /**
     * '\0' means no letter is underlined.
     */
    private char mnemonic = '\0';
    private KeyStroke accelerator = null;
    private Color foregroundColor = null;
    private Color disabledForegroundColor = null;
    private boolean displayAsButton = false;
    private boolean hover = false;
    private final ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

    public XLabel() {
        setOpaque(true);
        setBackground(Color.white);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                hover = true;
                // Hover is tracked in every mode but repainted only in button mode, the only mode
                // where it changes the look.
                if (displayAsButton) repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hover = false;
                if (displayAsButton) repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A click does nothing on a disabled label or one without listeners.
                if (isEnabled() && !listeners.isEmpty()) {
                    fireAction();
                }
            }
        });
    }

    public XLabel(String text) {
        this();
        setText(text);
    }

    public void setText(String text) {
        // Null is stored as an empty string, so the size and paint code never test text for null.
        this.text = (text == null) ? "" : text;
        revalidate();
        repaint();
    }

    public String getText() {
        return text;
    }

    /**
     * The glyph: one character, or its code in hex. Null shows none.
     */
    public void setImage(String image) {
        // Two or more characters are read as a hex code for one char. If the string is not hex,
        // its first character is kept.
        if (image != null && image.length() > 1) {
            try {
                image = String.valueOf((char) Integer.parseInt(image, 16));
            } catch (NumberFormatException ex) {
                image = image.substring(0, 1);
            }
        }
        this.image = image;
        repaint();
    }

    public String getImage() {
        return image;
    }

    /**
     * An image icon drawn in the icon column in place of the glyph.
     */
    public void setDeprecatedIcon(ImageIcon icon) {
        this.deprecatedIcon = icon;
        repaint();
    }

    public void setMnemonic(char c) {
        mnemonic = c;
        repaint();
    }

    public char getMnemonic() {
        return mnemonic;
    }

    public void setAccelerator(KeyStroke k) {
        accelerator = k;
        revalidate();
        repaint();
    }

    public KeyStroke getAccelerator() {
        return accelerator;
    }

    public void setForegroundColor(Color c) {
        foregroundColor = c;
        repaint();
    }

    public void setDisabledForegroundColor(Color c) {
        disabledForegroundColor = c;
        repaint();
    }

    /**
     * Drawn as a button: only the glyph, with a border while the pointer is over it.
     */
    public void setDisplayAsButton(boolean v) {
        displayAsButton = v;
        revalidate();
        repaint();
    }

    public boolean isDisplayAsButton() {
        return displayAsButton;
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(l);
    }

    protected void fireAction() {
        // The action command is the label's current text.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text);
        // Notifies a copy, so listeners may add or remove listeners during the event.
        for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
            l.actionPerformed(e);
        }
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconSpace() {
        return iconSpace;
    }

    /** Space left and right of the content. */
    public int getIpadX() {
        // Button mode uses 3 px on every side; a normal row uses 5 px left and right and 2 px
        // above and below.
        return displayAsButton ? 3 : 5;
    }

    /** Space above and below the content. */
    public int getIpadY() {
        return displayAsButton ? 3 : 2;
    }

    /** Extra indent of the text. */
    public int getIndent() {
        return 0;
    }

    /**
     * getFont is null while the component has no font of its own or from a parent, and then the
     * theme default is used.
     */
    private Font textFont() {
        Font f = getFont();
        if (f == null) {
            f = Theme.get().getFont("Sit.DefaultFont");
        }
        return f;
    }

    private Font iconFont() {
        Font f = Theme.get().getFont("Sit.IconFont");
        return (f == null) ? textFont() : f;
    }

    private String acceleratorText() {
        if (accelerator == null) {
            return null;
        }
        // Gives the modifiers' text, a plus sign and the key's name. With no modifiers it gives
        // only the key's name.
        String m = KeyEvent.getModifiersExText(accelerator.getModifiers());
        String k = KeyEvent.getKeyText(accelerator.getKeyCode());
        return (m.length() == 0) ? k : m + "+" + k;
    }

    private boolean hasIcon() {
        return image != null || deprecatedIcon != null;
    }

    @Override
    public Dimension getPreferredSize() {
        // An explicitly set preferred size wins over measuring.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics tm = getFontMetrics(textFont());
        FontMetrics im = getFontMetrics(iconFont());
        int h = Math.max(tm.getHeight(), im.getHeight());
        if (deprecatedIcon != null) {
            h = Math.max(h, deprecatedIcon.getIconHeight());
        }
        // The icon column is at least 16 px, or wider if the icon font's width for that character
        // is larger. Paint reads this updated value.
        iconWidth = Math.max(16, im.charWidth('\uF000'));
        int w;
        // A button has no indent or accelerator. It is only the icon column, plus the gap and the
        // text when there is text.
        if (displayAsButton) {
            w = iconWidth;
            if (text.length() > 0) {
                w += iconSpace + tm.stringWidth(text);
            }
        } else {
            w = iconWidth + iconSpace + getIndent() + tm.stringWidth(text);
            String a = acceleratorText();
            if (a != null) {
                // 20 px separate the text from the accelerator. For example, icon 16, gap 4, text
                // 60 and accelerator 40 give w = 140, and padding makes the width 150.
                w += 20 + tm.stringWidth(a);
            }
        }
        // The height is the taller of the two fonts (or the image icon) plus the vertical padding
        // on both sides.
        return new Dimension(w + 2 * getIpadX(), h + 2 * getIpadY());
    }

    @Override
    public Dimension getMinimumSize() {
        // The minimum size equals the preferred size, so a layout never squeezes the row below its
        // measured content.
        return getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Sitpm.fixRendering(g2);
        // Only an opaque label fills its background, which the constructor makes opaque and white.
        if (isOpaque()) {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        Color fg;
        if (isEnabled()) {
            fg = (foregroundColor != null) ? foregroundColor : getForeground();
        } else {
            // A disabled label uses its own disabled colour, or grey when none is set.
            fg = (disabledForegroundColor != null) ? disabledForegroundColor : Color.gray;
        }
        if (fg == null) {
            fg = Color.black;
        }
        FontMetrics tm = g2.getFontMetrics(textFont());
        // Centres the text font's line box vertically and stores the resulting baseline for the
        // text, the underline and the accelerator.
        baseline = (getHeight() - tm.getHeight()) / 2.0f + tm.getAscent();

        int x = getIpadX();
        // The rounded border shows only on an enabled button under the pointer.
        if (displayAsButton && hover && isEnabled()) {
            g2.setColor(fg);
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
        }
        // An image icon takes the place of the glyph when both are set.
        if (deprecatedIcon != null) {
            int y = (getHeight() - deprecatedIcon.getIconHeight()) / 2;
            g2.drawImage(deprecatedIcon.getImage(), x, y, null);
        } else if (image != null) {
            g2.setFont(iconFont());
            g2.setColor(fg);
            FontMetrics im = g2.getFontMetrics();
            float ib = (getHeight() - im.getHeight()) / 2.0f + im.getAscent();
            g2.drawString(image, (float) x, ib);
        }
        // Outside button mode the text always starts after the icon column, even without an icon.
        // A button without an icon starts its text right at the padding.
        if (hasIcon() || !displayAsButton) {
            x += iconWidth + iconSpace;
        }
        x += getIndent();
        if (text.length() > 0) {
            g2.setFont(textFont());
            g2.setColor(fg);
            g2.drawString(text, (float) x, baseline);
            if (mnemonic != '\0') {
                // Underlines the first letter that matches the mnemonic, ignoring case, e.g. 'o'
                // in "Open" underlines the O. When nothing matches, no line is drawn.
                int ix = text.toLowerCase().indexOf(Character.toLowerCase(mnemonic));
                if (ix >= 0) {
                    int ux = x + tm.stringWidth(text.substring(0, ix));
                    int uw = tm.charWidth(text.charAt(ix));
                    g2.drawLine(ux, (int) baseline + 1, ux + uw, (int) baseline + 1);
                }
            }
        }
        String a = acceleratorText();
        if (a != null && !displayAsButton) {
            g2.setFont(textFont());
            g2.setColor(fg);
            // Right-aligned at the width minus the horizontal padding, on the same baseline as the
            // text.
            g2.drawString(a, (float) (getWidth() - getIpadX() - tm.stringWidth(a)), baseline);
        }
    }
}
