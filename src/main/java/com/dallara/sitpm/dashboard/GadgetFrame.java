/*
 * Draws one dashboard gadget inside a frame made of a title bar above the gadget's own component,
 * and turns clicks on that bar into calls on the owning Dashboard. The title bar tracks the
 * pointer over three button hit boxes near its right edge and paints their rollover images. Clicks
 * on these boxes open menus that close, widen, narrow, grow or shrink the frame, or ask the
 * Dashboard to edit the gadget's configuration. A double click on the title opens an inline text
 * field that renames the frame when editing stops. Layout is manual through fixComponents, and
 * dragging the title bar starts a move transfer that carries the gadget.
 */
package com.dallara.sitpm.dashboard;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.transferable.MoveDashboardGadgetTransferable;
import com.dallara.situate.dashboard.Gadget;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * A Frame to display a single gadget. A GadgetFrame is only meant to be used
 * within a Dashboard.
 * 
 */
public class GadgetFrame extends JPanel {
	/**
	 * Height of the title bar in design mode; it is also the arc size of the rounded corners and
	 * the height of the divider line drawn on the drag image.
	 */
	static final int headerSize = 20;
	/**
	 * Vertical offset of the small palette icon painted at the left of the title bar.
	 */
	static final int topMargin = 2;

	/**
	 * The first color of the gradient used on the header background.
	 */
	static Color c1 = new Color(241, 244, 253), 
		/**
		 * The second color of the gradient used on the header background.
		 */
		c2 = new Color(182, 193, 245), 
		/**
		 * The third color of the gradient used on the header background.
		 */
		c3 = new Color(182, 193, 245), 
		/**
		 * The fourth color of the gradient used on the header background.
		 */
		c4 = new Color(174, 179, 206), 
		
		/**
		 * The first color of the gradient used on the header background.
		 */
		cs1 = new Color(241, 244, 253), 
		/**
		 * The second color of the gradient used on the header background.
		 */
		cs2 = new Color(122, 146, 255), 
		/**
		 * The third color of the gradient used on the header background.
		 */
		cs3 = new Color(122, 146, 255), 
		/**
		 * The fourth color of the gradient used on the header background.
		 */
		cs4 = new Color(174, 179, 206);

	/**
	 * Width of each title bar button's hit box.
	 */
	static final int CLOSE_BUTTON_SIZE = 11;
	static final Font font = new Font("Dialog", Font.PLAIN, 12);
	/**
	 * Button images are loaded once for each frame when it is built; paint chooses the mouse-over
	 * variant from the matching flag in TitleBar.
	 */
	final Image closeTabImage = SitpmUtils.buildIcon("close-tab").getImage();
	final Image closeTabMouseOverImage = SitpmUtils.buildIcon(
			"close-tab-mouseover").getImage();
	final Image positionImage = SitpmUtils.buildIcon("position-button")
			.getImage();
	final Image positionMouseOverImage = SitpmUtils.buildIcon(
			"position-button-mouseover").getImage();
	final Image narrowDisabledImage = SitpmUtils
			.buildIcon("narrow-button-disabled").getImage();
	final Image editMouseOverImage = SitpmUtils
			.buildIcon("edit-tool-mouseover").getImage();
	final Image editImage = SitpmUtils.buildIcon("edit-tool")
	.getImage();

	static Color tabBackground = Color.lightGray;
	/**
	 * Looked up once in the constructor from the gadget's factory class; supplies the small icon
	 * in the title bar and the large icon on the drag image.
	 */
	final GadgetPaletteInfo paletteInfo;
	static Color cg = new Color(196, 196, 196);
	static final Color gry = new Color(170, 170, 170);

	public GadgetComponent getGadgetComponent() {
		return gc;
	}

	/**
	 * A Panel that represents the top of the GadgetFrame, including the title
	 * bar and the buttons.
	 * 
	 * 
	 */
	public class TitleBar extends JPanel {
		/**
		 * Each flag is true while the pointer is inside one button's hit box; mouseMoved changes
		 * them and repaints only when a value actually changes.
		 */
		private boolean mouseOverCloseTab = false;
		private boolean mouseOverPosition = false;
		private boolean mouseOverEdit = false;

		public TitleBar() {
			super();
			addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent me) {
				}

				public void mouseMoved(MouseEvent me) {
					int x = getWidth();
					@SuppressWarnings("unused")
					int y = getHeight();

					// Each hit box starts a fixed offset left of the right edge, is
					// CLOSE_BUTTON_SIZE wide and spans y 6 to 17. For a 200-pixel bar the close
					// box covers x 185..196, position 172..183 and edit 159..170, matching where
					// paint draws the images.
					boolean over = ((x - 15) <= me.getX()
							&& me.getX() <= (x - 15 + CLOSE_BUTTON_SIZE)
							&& 6 <= me.getY() && me.getY() <= 17);
					if (over != mouseOverCloseTab) {
						mouseOverCloseTab = over;
						repaint();
					}
					over = ((x - 28) <= me.getX()
							&& me.getX() <= (x - 28 + CLOSE_BUTTON_SIZE)
							&& 6 <= me.getY() && me.getY() <= 17);
					if (over != mouseOverPosition) {
						mouseOverPosition = over;
						repaint();
					}
					over = ((x - 41) <= me.getX()
							&& me.getX() <= (x - 41 + CLOSE_BUTTON_SIZE)
							&& 6 <= me.getY() && me.getY() <= 17);
					if (over != mouseOverEdit) {
						mouseOverEdit = over;
						repaint();
					}

				}

			});

			addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent me) {
					int x = getWidth();
					// The same hit boxes as in mouseMoved decide which button was clicked; each
					// menu is anchored at the click point within the title bar.
					if (((x - 15) <= me.getX()
							&& me.getX() <= (x - 15 + CLOSE_BUTTON_SIZE)
							&& 6 <= me.getY() && me.getY() <= 17)) {
						JPopupMenu menu = new JPopupMenu();
						menu.add(closeAction);
						menu.show(bp, me.getX(), me.getY());
					} else if (((x - 28) <= me.getX()
							&& me.getX() <= (x - 28 + CLOSE_BUTTON_SIZE)
							&& 6 <= me.getY() && me.getY() <= 17)) {
						JPopupMenu menu = new JPopupMenu();
						menu.add(widenAction);
						menu.add(narrowAction);
						menu.add(growAction);
						menu.add(shrinkAction);

						// Enabled state is set just before the menu shows, so narrow and shrink
						// are offered only while the gadget spans more than one column or row.
						narrowAction.setEnabled((g.getXCols() > 1));
						shrinkAction.setEnabled((g.getYRows() > 1));

						menu.show(bp, me.getX(), me.getY());
					} else if (((x - 41) <= me.getX()
							&& me.getX() <= (x - 41 + CLOSE_BUTTON_SIZE)
							&& 6 <= me.getY() && me.getY() <= 17)) {
							d.editConfig(GadgetFrame.this);
					} else if (me.getClickCount() > 1
							&& me.getX() > 28 && me.getX() < (x - 60)) {
						// The focus-owner listener is registered once per frame and is
						// unregistered in removeNotify.
						if (editorRemover == null) {
							KeyboardFocusManager fm = KeyboardFocusManager
									.getCurrentKeyboardFocusManager();
							editorRemover = new CellEditorRemover(fm);
							fm.addPropertyChangeListener("permanentFocusOwner",
									editorRemover);
						}
						// stopEdit runs on focus loss or Enter; it renames the frame and removes
						// the field.
						editor = new JTextField();
						editor.addFocusListener(new FocusListener() {

							public void focusGained(FocusEvent fe) {
							}

							public void focusLost(FocusEvent fe) {
								stopEdit();
							}
						});
						editor.addActionListener(new AbstractAction() {
							public void actionPerformed(ActionEvent ae) {
								stopEdit();
							}
						});
						editor.addKeyListener(new KeyListener() {

							public void keyTyped(KeyEvent ke) {
								// Deferred with invokeLater so the check sees the text after the
								// typed character is inserted; if the text is non-empty and fails
								// Sitpm's name check, its last character is removed.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										if (!Sitpm
												.isValidNameString(editor
														.getText())
												&& editor.getText()
														.length() > 0) {
											editor
													.setText(editor
															.getText()
															.substring(
																	0,
																	editor
																			.getText()
																			.length() - 1));
										}
									}
								});
							}

							public void keyPressed(KeyEvent ke) {
							}

							public void keyReleased(KeyEvent ke) {
							}
						});
						// The field starts at x 25 under the title and is x - 70 wide; for a
						// 200-pixel bar that is 130 pixels, ending at 155, before the edit box at
						// 159.
						editor.setBounds(25, 1, x - 70, 19);
						editor.validate();
						add(editor);
						editor.repaint();
						editor.requestFocus();
					}
				}

				public void mousePressed(MouseEvent me) {
				}

				public void mouseReleased(MouseEvent me) {

				}

				public void mouseEntered(MouseEvent me) {
				}

				public void mouseExited(MouseEvent me) {
					// Leaving the bar clears all three rollover flags, since mouseMoved gets no
					// events once the pointer is outside.
					if (mouseOverEdit || mouseOverPosition
							|| mouseOverCloseTab) {
						mouseOverEdit = false;
						mouseOverPosition = false;
						mouseOverCloseTab = false;
						repaint();
					}
				}
			});

		}

		/**
		 * Fills a rounded rectangle with a gradient over the top half, then overlays a plain
		 * rectangle with a second gradient from the middle down, so only the top corners stay
		 * rounded. The side lines are redrawn over the lower half to restore the edge. The icon,
		 * name and buttons are painted at fixed offsets that match the hit boxes.
		 */
		public void paint(Graphics graphics) {

			super.paint(graphics);
			Graphics2D g2 = (Graphics2D) graphics;
			Paint oldPaint = g2.getPaint();
			int w = getWidth(), h = getHeight();
			
			
			boolean selected = false;
			RoundRectangle2D roundRect = new RoundRectangle2D.Double(0, 0,
					w - 1, h - 1, headerSize, headerSize);
			Rectangle headerRect = new Rectangle(0, h / 2, w - 1, h - 1);
			if (selected) {
				g2.setPaint(new GradientPaint(0, 0, cs1, 0, (h - 1) / 2, cs2,
						false));
			} else {
				g2.setPaint(new GradientPaint(0, 0, c1, 0, (h - 1) / 2, c2,
						false));
			}
			g2.fill(roundRect);
			g2.setPaint(oldPaint);
			
			g2.setColor(Color.lightGray);
			g2.draw(roundRect);
			if (selected) {
				g2.setPaint(new GradientPaint(0, h / 2, cs3, 0, h, cs4, false));
			} else {
				g2.setPaint(new GradientPaint(0, h / 2, c3, 0, h, c4, false));
			}
			g2.fill(headerRect);
			g2.setPaint(oldPaint);

			g2.setColor(Color.LIGHT_GRAY);
			g2.drawLine(0, h / 2, 0, h - 1);
			g2.drawLine(w - 1, h / 2, w - 1, h - 1);

			// The title text is grey when the bar is disabled.
			if (isEnabled()) {
				g2.setColor(Color.black);
			} else {
				g2.setColor(gry);
			}

			g2.setFont(font);
			int x = 5;
			
			g2.drawImage(paletteInfo.getSmallImage().getImage(), x + 1, topMargin, null);
			g2.drawString(g.getName(), x + 23, h - 4);
			g2.drawImage(mouseOverCloseTab ? closeTabMouseOverImage : closeTabImage, w-15, 6, null);
			g2.drawImage(mouseOverPosition ? positionMouseOverImage : positionImage, w-28, 6, null);
			g2.drawImage(mouseOverEdit ? editMouseOverImage : editImage, w-41, 6, null);
			
			// Children are painted after the custom drawing so an open rename field appears over
			// the title.
			super.paintChildren(g2);
		}

	}

	JTextField editor = null;

	/**
	 * Shows or hides the title bar; invalidate lets the next layout pass run doLayout, where
	 * fixComponents gives the bar zero height outside design mode.
	 */
	void setDesignMode(boolean design) {
		bp.setVisible(design);
		designMode = design;
		invalidate();
		bp.repaint();
	}

	boolean designMode = true;
	CellEditorRemover editorRemover;

	/**
	 * Does nothing when no edit is open, so both the focus and the action listener can call it.
	 * The Dashboard renames the frame only if the final text passes the name check. Clearing
	 * editor lets the next double click create a fresh field.
	 */
	void stopEdit() {
		if (editor != null) {
			editor.setVisible(false);
			if (Sitpm.isValidNameString(editor.getText())) {
				d.renameFrame(this, editor.getText());
			}
			bp.remove(editor);
			editor = null;
			repaint();
		}
	}

	public void gadgetConfigChanged() {
		bp.repaint();
	}

	/**
	 * Unregisters from the global KeyboardFocusManager when the frame leaves its hierarchy, so the
	 * manager no longer references this frame; a later double click registers again.
	 */
	public void removeNotify() {
		if (editorRemover != null) {
			editorRemover.focusManager.removePropertyChangeListener(
					"permanentFocusOwner", editorRemover);
			editorRemover = null;
		}
		super.removeNotify();
	}

	class CellEditorRemover implements PropertyChangeListener {
		/**
		 * Kept so that removeNotify unregisters from the same manager the listener was added to.
		 */
		KeyboardFocusManager focusManager;

		public CellEditorRemover(KeyboardFocusManager fm) {
			this.focusManager = fm;
		}

		public void propertyChange(PropertyChangeEvent ev) {

			if (editing && getClientProperty("terminateEditOnFocusLost") == Boolean.TRUE) {
				return;
			}

		}
	}

	boolean editing = false;

	/**
	 * Removes this frame through the Dashboard's removeWithTransaction.
	 */
	class CloseAction extends AbstractAction {
		CloseAction() {
			putValue(NAME, "Close");
			putValue(SMALL_ICON, SitpmUtils.buildIcon("delete-small"));
		}

		public void actionPerformed(ActionEvent e) {
			d.removeWithTransaction(GadgetFrame.this);
		}
	}

	CloseAction closeAction = new CloseAction();

	class CancelAction extends AbstractAction {
		CancelAction() {
			putValue(NAME, "Cancel");
			putValue(SMALL_ICON, SitpmUtils.buildIcon("cancel-small"));

		}

		public void actionPerformed(ActionEvent e) {
		}
	}

	CancelAction cancelAction = new CancelAction();

	/**
	 * The size actions pass this frame to the matching Dashboard method; the position menu sets
	 * their enabled state before it shows.
	 */
	class NarrowAction extends AbstractAction {
		NarrowAction() {
			putValue(NAME, "Narrow");
			putValue(SMALL_ICON, SitpmUtils.buildIcon("narrow-small"));

		}

		public void actionPerformed(ActionEvent e) {
			d.narrow(GadgetFrame.this);
		}
	}

	NarrowAction narrowAction = new NarrowAction();

	class WidenAction extends AbstractAction {
		WidenAction() {
			putValue(NAME, "Widen");
			putValue(SMALL_ICON, SitpmUtils.buildIcon("widen-small"));

		}

		public void actionPerformed(ActionEvent e) {
			d.widen(GadgetFrame.this);
		}
	}

	WidenAction widenAction = new WidenAction();

	class GrowAction extends AbstractAction {
		GrowAction() {
			putValue(NAME, "Grow");
			putValue(SMALL_ICON, SitpmUtils.buildIcon("grow-small"));
		}

		public void actionPerformed(ActionEvent e) {
			d.grow(GadgetFrame.this);
		}
	}

	GrowAction growAction = new GrowAction();

	class ShrinkAction extends AbstractAction {
		ShrinkAction() {
			putValue(NAME, "Shrink");
			putValue(SMALL_ICON, SitpmUtils.buildIcon("shrink-small"));

		}

		public void actionPerformed(ActionEvent e) {
			d.shrink(GadgetFrame.this);
		}
	}

	ShrinkAction shrinkAction = new ShrinkAction();
	private Gadget g;
	private GadgetComponent gc;
	private TitleBar bp;
	private Dashboard d;

	/**
	 * Create a GadgetFrame for one Gadget and the GadgetComponent that is used
	 * to display it.
	 * 
	 * @param d
	 *            The Dashboard that holds this frame
	 * @param g
	 *            A Gadget
	 * @param gc
	 *            The GadgetComponent that displays g
	 */
	public GadgetFrame(final Dashboard d, final Gadget g,
			final GadgetComponent gc) {
		super();
		// With a null layout, the children are placed only by fixComponents.
		setLayout(null);
		this.g = g;
		this.gc = gc;
		this.d = d;
		setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		setOpaque(true);

		paletteInfo = Sitpm.getTaskManager().getGadgetPaletteInfoByClass(
				g.getFactoryClass());

		bp = new TitleBar();
		// The title bar is added before the gadget component.
		add(bp);
		add(gc);

		final DragGestureListener dragGestureListener = new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent e) {
				// Start a drag from this gadget to a Dashboard.
				MoveDashboardGadgetTransferable t = new MoveDashboardGadgetTransferable(
						g);
				// The drag image is an outline of the frame at its current size, with a header
				// line at headerSize and the large palette icon; new Point() puts the image offset
				// at 0,0.
				BufferedImage image = new BufferedImage(getWidth(),
						getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D gr = image.createGraphics();
				gr.setColor(Color.lightGray);
				gr.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1,
						headerSize, headerSize);
				gr.drawLine(0, headerSize, getWidth() - 1, headerSize);
				gr.drawImage(paletteInfo.getImage().getImage(), 10, 0, null);
				gr.dispose();
				e.startDrag(null, image, new Point(), t, null);
			}
		};

		final DragSource dragSource = new DragSource();
		// Only the title bar is a drag source, and only for moves, so drags inside the gadget
		// component do not move the frame.
		dragSource.createDefaultDragGestureRecognizer(bp,
				DnDConstants.ACTION_MOVE, dragGestureListener);

	}

	/**
	 * Children are re-placed at once instead of waiting for a layout pass; fixComponents reads
	 * only the width and height of r.
	 */
	public void setBounds(Rectangle r) {
		super.setBounds(r);
		fixComponents(r);
	}

	public void doLayout() {
		Rectangle r = getBounds();
		fixComponents(r);
	}

	/**
	 * In design mode a 300x200 frame gets a 300x20 bar at the top and a 300x180 component at y 20;
	 * otherwise the bar is 300x0 and the component fills all 300x200.
	 */
	public void fixComponents(Rectangle r) {
		if (designMode == false) {
			bp.setBounds(0, 0, r.width, 0);
			gc.setBounds(0, 0, r.width, r.height);
		} else {
			bp.setBounds(0, 0, r.width, headerSize);
			gc.setBounds(0, headerSize, r.width, r.height - headerSize);
		}
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		Rectangle r = new Rectangle(x, y, width, height);
		fixComponents(r);
	}

	/**
	 * Get the Gadget shown in this GadgetFrame.
	 * 
	 * @return The Gadget shown in this GadgetFrame
	 */
	public Gadget getGadget() {
		return g;
	}

}
