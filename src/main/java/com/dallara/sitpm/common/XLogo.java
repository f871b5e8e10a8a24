/*
 * Draws a two-line logo: the word held in X in a large icon font, and the spaced SW text in a
 * smaller font centred beneath it. computeDim derives both fonts from the theme's icon font and
 * the current scale and caches the resulting size in d; getPreferredSize and getMinimumSize call
 * it on demand. paint uses the cached fonts and metrics, so a size query must have run before the
 * first paint. setScale drops the cache and rebuilds it, and main only shows the logo in a small
 * frame.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.Theme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The logo presentation of Sitpm, drawn with the theme's icon font. It depends
 * on the Theme and on the Sitpm class.
 * 
 */
public class XLogo extends JPanel {
	Dimension d = null;
	private Font iconFont;
	private FontMetrics iconFontMetrics;
	private Color oColor = new Color(0, 131, 202);
	private Font smallIconFont;
	private FontMetrics smallIconFontMetrics;

	public XLogo() {
		super.setOpaque(false);
	}

	private void computeDim() {
		if (d != null) {
			return;
		}
		if (iconFont == null) {
			iconFont = Theme.get().getFont("Sit.IconFont");
			int s = iconFont.getSize();
			// The large font is four times the theme size times scale: a 12-point base at scale 1
			// gives 48 points.
			iconFont = iconFont.deriveFont(s * 4 * scale);
			iconFontMetrics = getFontMetrics(iconFont);
			// The small font is 0.85 of the base size times scale, or 0.88 on Windows; 12 points
			// at scale 1 gives 10.2 or 10.56.
			if (!Sitpm.isWindows()) {
				smallIconFont = iconFont.deriveFont(s * .85f * scale);
			} else {
				smallIconFont = iconFont.deriveFont(s * .88f * scale);
			}
			smallIconFontMetrics = getFontMetrics(smallIconFont);
		}
		int w = iconFontMetrics.stringWidth(X);
		// Width is the large word plus 10 pixels; height stacks both lines' heights minus 4 so
		// they sit closer.
		d = new Dimension(w + 10, iconFontMetrics.getHeight() + smallIconFontMetrics.getHeight() - 4);
	}

	@Override
	public Dimension getPreferredSize() {
		if (d == null) {
			computeDim();
		}
		return d;
	}

	@Override
	public Dimension getMinimumSize() {
		if (d == null) {
			computeDim();
		}
		return d;
	}

	float scale = 1;
	final static String SW = "S  O  F  T  W  A  R  E";
	final static String X = "Xona";

	public void setScale(float f) {
		scale = f;
		// Clearing d and iconFont makes computeDim rebuild both fonts at the new scale instead of
		// returning the cached size.
		d = null;
		iconFont = null;
		invalidate();
		computeDim();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Sitpm.fixRendering(g);
		Graphics2D g2 = (Graphics2D) g;

		g.setFont(iconFont);
		float y = iconFontMetrics.getAscent();
		float x;

		float iw = iconFontMetrics.stringWidth(X);
		// Centres the whole word by its measured width, then draws it in pieces, advancing by each
		// character's width, so the o can take its own colour.
		x = (getWidth() - iw) / 2;
		// This first piece uses whatever colour the graphics holds on entry.
		g2.drawString("X", x, y);
		x += iconFontMetrics.charWidth('X');
		g.setColor(oColor);
		g2.drawString("o", x, y);
		x += iconFontMetrics.charWidth('o');
		g.setColor(Color.black);
		g2.drawString("na", x, y);

		// The second baseline is the first line's descent plus the small font's ascent below the
		// first, raised 5 pixels to tighten the gap.
		y += iconFontMetrics.getDescent() + smallIconFontMetrics.getAscent() - 5;
		g2.setFont(smallIconFont);
		Rectangle2D r = smallIconFontMetrics.getStringBounds(SW, g);
		// Centres the SW text by its measured bounds: a 200-pixel panel with 120-pixel text starts
		// it at 40.
		x = ((float) getWidth() - (float) r.getWidth()) / 2;
		g2.setColor(oColor);
		g2.drawString(SW, x, y);
	}

	/**
	 * Shows the logo alone in a 100 by 100 frame, under the Nimbus look and feel when it is
	 * installed; closing the window exits the JVM.
	 */
	public static void main(String[] args) {
		/* Set the Nimbus look and feel if available */
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(CodeHintsDialog.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(CodeHintsDialog.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(CodeHintsDialog.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(CodeHintsDialog.class.getName()).log(Level.SEVERE, null,
					ex);
		}

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				JFrame j = new JFrame();
				j.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER));
				XLogo l = new XLogo();
				j.getContentPane().add(l);
				j.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						System.exit(0);
					}
				});

				j.setSize(100, 100);
				j.setLocationRelativeTo(null);
				j.setVisible(true);
			}
		});
	}
}
