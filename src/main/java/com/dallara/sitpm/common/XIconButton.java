package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.theme.Theme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that show an icon from the font set.
 * 
 */
public class XIconButton extends JButton {
	private boolean hovered = false;
	private String glyph = "\uf777";
	private int baseline = -1;
	private Font font;
	private FontMetrics fontMetrics;
	private final Color color = Theme.get().getColor("Sit.ToolbarButtonColor");
	private final Color hoveredColor = Theme.get().getColor("Sit.tbbf");
	private final Color disabledColor = Theme.get().getColor("Sit.DISABLED_COLOR");
	private int h;
	private Dimension d;
	private boolean toggle = false;
	private boolean selected = false;

	public boolean isToggle() {
		return toggle;
	}

	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}

	/**
	 * if toggle is true, this flag tells if the button is selected or not.
	 */
	@Override
	public void setSelected(boolean b) {
		super.setSelected(b);
		repaint();
	}

	public XIconButton() {
		super.setBorderPainted(false);
		super.setContentAreaFilled(false);
		super.setFocusPainted(false);
		h = Sitpm.scaleToFont(23);
		d = new Dimension(h, h);
		font = Theme.get().getFont("Sit.IconFont");
		// Grows the font by 10% per step until its line height reaches h - 4, leaving about 2
		// pixels above and below the glyph. The loop always runs at least once, so the font is
		// always at least 1.1 times the theme size.
		do {
			font = font.deriveFont(font.getSize2D() * 1.1f);
			fontMetrics = super.getFontMetrics(font);
		} while(fontMetrics.getHeight() < (h - 4));

		super.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (toggle) {
					setSelected(!(isSelected()));
					repaint();
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				hovered = true;
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				hovered = false;
				repaint();
			}
		});
	}

	/**
	 * Sets the icon height.
	 * 
	 * @param x the height of the icon, scaled to the font.
	 *            
	 */
	public void setHeight(int x) {
		// Rebuilds the square size and the font from the theme font, using the same growth rule as
		// the constructor.
		h = Sitpm.scaleToFont(x);
		d = new Dimension(h, h);
		font = Theme.get().getFont("Sit.IconFont");
		do {
			font = font.deriveFont(font.getSize2D() * 1.1f);
			fontMetrics = super.getFontMetrics(font);
		} while(fontMetrics.getHeight() < (h - 4));
		baseline = -1;
	}

	/**
	 * Expects decimal "r,g,b", e.g. "255,128,0". Fewer than three tokens throws
	 * NoSuchElementException, non-numbers throw NumberFormatException, and components outside
	 * 0-255 are rejected by Color.
	 */
	public void setColor(String c) {
		StringTokenizer t = new StringTokenizer(c, ",");
		int r = Integer.parseInt(t.nextToken());
		int g = Integer.parseInt(t.nextToken());
		int b = Integer.parseInt(t.nextToken());
		setForeground(new Color(r, g, b));
	}

	Color c = null;

	/**
	 * Only stores the color and does not call super. A non-null value overrides the hover and
	 * theme colors in paint, and null restores them.
	 */
	@Override
	public void setForeground(Color c) {
		this.c = c;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Sitpm.fixRendering(g);
		setFont(font);
		if (toggle && isSelected()) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setPaint(Theme.get().getThemeColor(6, 1));
			// The width is used for both sides, since the preferred size is square.
			g2.fillRoundRect(0, 0, getWidth() - 1, getWidth() - 1, 10, 10);
			g2.setPaint(Theme.get().getThemeColor(6, 2));
			g2.drawRoundRect(0, 0, getWidth() - 1, getWidth() - 1, 10, 10);
		}
		// The baseline is computed from the first painted height and cached until setHeight.
		if (baseline == -1) {
			baseline = Sitpm.computeBaseline(g, getHeight(), font);
		}
		int x = fontMetrics.stringWidth(glyph);
		if (isEnabled()) {
			if (c != null) {
				g.setColor(c);
			} else if (hovered) {
				g.setColor(hoveredColor);
			} else if (toggle) {
				g.setColor(Theme.get().getColor("Sit.ToolbarButtonColor"));
			} else {
				g.setColor(color);
			}
		} else {
			g.setColor(disabledColor);
		}
		// Centers the glyph horizontally, e.g. a width of 23 and a glyph 15 wide give x = 4.
		g.drawString(glyph, (getWidth() - x) / 2, baseline);
	}

	/**
	 * Icons are ignored, so the glyph is the only content.
	 */
	@Override
	public void setIcon(Icon defaultIcon) {
		// do nothing
	}

	/**
	 * Sets the text to show as an icon. Either an hexa value of 4 digits (ex:
	 * U+f0b0) or a character (ex: \uf0b0)
	 * 
	 * @param g an icon code (4 digits) or a \\u character (unicode format).
	 */
	public void setGlyph(String g) {
		// Exactly four characters are parsed as a hex code, e.g. "f0b0" becomes U+F0B0, and a
		// non-hex four-character string throws NumberFormatException. Any other length is shown as
		// literal text.
		if (g.length() == 4) {
			int xx = Integer.parseInt(g, 16);
			char c = (char) xx;
			String ss = "";
			ss += c;
			this.glyph = ss;
		} else {
			this.glyph = g;
		}
	}

	/**
	 * Preferred, minimum and maximum size are the same square, so layouts neither stretch nor
	 * shrink the button.
	 */
	@Override
	public Dimension getPreferredSize() {
		return d;
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
