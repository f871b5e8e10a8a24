package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Rounded popup shown on the root pane's popup layer after a 500 ms delay. It closes itself once
 * the pointer is outside both the pane and the calling component or region.
 */
public class XFloatingPane extends JPanel {

	private boolean exited = true;
	private Timer tm;
	private Timer displayTimer;
	private JLayeredPane layeredPane;
	private Point initPoint;
	private Object data;
	private XFloatingPaneManager m;
	private boolean closeCalled = false;
	private Color bg = null;

	public XFloatingPane() {
		super();
		super.setOpaque(false);
		super.setDoubleBuffered(true);
	}

	public void setInitPoint(Point ip) {
		this.initPoint = ip;
	}

	public void popup(XFloatingPaneManager m, Object data, final Component c,
			Point xinitPoint, final Rectangle region) {
		this.initPoint = xinitPoint;
		this.data = data;
		this.m = m;
		// c must be inside a root pane, because rp is used without a check.
		final JRootPane rp = SwingUtilities.getRootPane(c);
		layeredPane = rp.getLayeredPane();

		ActionListener taskPerformer = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				boolean inCallingComponent = false;
				// The pointer is polled every second, because the mouse listener only sees events
				// over the pane itself.
				Point p = MouseInfo.getPointerInfo().getLocation();
				SwingUtilities.convertPointFromScreen(p, XFloatingPane.this);
				// Before the pane is laid out its size is 0, so only being over the caller keeps
				// it open.
				exited = p.x < 0 || p.y < 0
						|| p.x > XFloatingPane.this.getWidth()
						|| p.y > XFloatingPane.this.getHeight();
				if (region != null) {
					p = MouseInfo.getPointerInfo().getLocation();
					SwingUtilities.convertPointFromScreen(p, c);
					// region is in c's coordinates.
					inCallingComponent = region.contains(p);

				} else {
					// get component contained in by layeredPane
					Component cx = findComponentRelativeTo(layeredPane);
					if (cx == c) {
						inCallingComponent = true;
					}
				}
				if (exited && !inCallingComponent) {
					tm.stop();
					close();
				}
			}
		};
		tm = new Timer(1000, taskPerformer);
		tm.setRepeats(true);
		tm.start();

		displayTimer = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				validate(); // ensure we know our preferred size
				Rectangle r = layeredPane.getBounds();
				double virtHeight = r.getHeight();
				JComponent statusBar = Sitpm.getSitpmFrame().getStatusBar();
				Insets is = statusBar.getInsets();
				virtHeight -= (statusBar.getHeight() + is.bottom + is.top);

				// Retain sanity if off the edges of the window
				Point p = SwingUtilities.convertPoint(c, initPoint,
						SwingUtilities.getRootPane(c));
				p.x = p.x + 2;
				Dimension d = getPreferredSize();
				Rectangle b = new Rectangle(p.x, p.y, d.width, d.height);
				// Example: layered pane width 800, popup width 200 at x 700. Since 900 > 798, x
				// becomes 596.
				if (b.x + b.width > r.getWidth() - 2.0) {
					// don't extend the component off the edge of the window
					// - approx width off the window, count in from the right
					b.x = (int) (r.getWidth() - b.width - 4.0);
				}
				if (b.y + b.height > virtHeight - 2.0) {
					// don't extend the component off the edge of the screen,
					// count in from the bottom
					b.y = (int) (virtHeight - b.height - 2.0);
				}
				setBounds(b);
				layeredPane.add(XFloatingPane.this,
						JLayeredPane.POPUP_LAYER);
				setVisible(true);
			}
		});
		displayTimer.start();
		// This still applies, because the timer has not fired yet.
		displayTimer.setRepeats(false);
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
				exited = false;
			}

			public void mouseExited(MouseEvent e) {
				exited = true;
			}
		});
	}

	protected Object getData() {
		return data;
	}

	/**
	 * The pointer is always resolved against layeredPane; top is not used.
	 */
	public Component findComponentRelativeTo(Component top) {

		PointerInfo pointer = MouseInfo.getPointerInfo();
		Point point = new Point(pointer.getLocation());
		SwingUtilities.convertPointFromScreen(point, layeredPane);
		// Find first visible descendant.
		return layeredPane.findComponentAt(point);
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		this.bg = bg;
	}

	@Override
	public void paint(Graphics g) {
		Color c = UIManager.getColor("Panel.background");
		if (bg == null)
			bg = c; // resolved lazily so the current UI manager colours are used
		g.setColor(bg);
		// The pane is not opaque, so the rounded fill is its only background; super.paint then
		// draws the children.
		g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 25, 25);

		g.setColor(c.darker());
		g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 25, 25);
		super.paint(g);
	}

	/**
	 * Repeated calls do nothing. Stopping displayTimer means a pane closed before its delay is
	 * never added.
	 */
	public void close() {
		if (closeCalled)
			return;
		closeCalled = true;
		tm.stop();
		displayTimer.stop();
		this.setVisible(false);
		layeredPane.remove(this);
		if (m != null) {
			m.close();
		}
	}

	/**
	 * Needs popup to have run first, since layeredPane is used. Example: width 300 at x 600 in 800
	 * gives x = max(498, 2) = 498.
	 */
	@Override
	public void setSize(int width, int height) {
		Rectangle r = layeredPane.getBounds();
		double virtHeight = r.getHeight();
		JComponent statusBar = Sitpm.getSitpmFrame().getStatusBar();
		Insets is = statusBar.getInsets();
		virtHeight -= (statusBar.getHeight() + is.bottom + is.top);

		// Retain sanity if off the edges of the window
		Dimension d = new Dimension(width, height);
		Rectangle cb = getBounds();
		Rectangle b = new Rectangle(cb.x, cb.y, d.width, d.height);
		if (b.x + b.width > r.getWidth() - 2.0) {
			// don't extend the component off the edge of the screen - approx
			// width off the window, count in from the right
			b.x = (int) Math.max(r.getWidth() - b.width - 2.0, 2);
		}
		if (b.y + b.height > virtHeight - 2.0) {
			// don't extend the component off the edge of the screen, count in
			// from the bottom
			b.y = (int) Math.max(virtHeight - b.height - 2.0, 2);
		}
		setBounds(b);
		layeredPane.validate();
		layeredPane.repaint();
		repaint();
	}
}
