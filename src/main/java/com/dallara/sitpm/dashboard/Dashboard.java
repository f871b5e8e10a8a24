/*
 * A scrollable Swing editor that loads a dashboard document for one editor identity, shows each
 * gadget in a grid, and lets the user rearrange gadgets in edit mode and save the result. Gadget
 * frames live both in the gadgetFrames list and in innerPanel, which DashboardLayout arranges from
 * column and row pixel positions. During a drag, isTarget maps the pointer to a grid cell and a
 * direction, and draws a hot box plus floating arrows. A drop then builds a DashboardChangeEdit
 * through startEdit, add and endExecuteEdit. Changes are applied only when endExecuteEdit redoes
 * the edit, after which the edit is registered for undo.
 */
package com.dallara.sitpm.dashboard;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.SafeUndoManager;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableDashboardModel;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.transferable.DashboardGadgetTransferable;
import com.dallara.sitpm.transferable.MoveDashboardGadgetTransferable;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.dashboard.DashboardDocument;
import com.dallara.situate.dashboard.Gadget;
import com.dallara.situate.dashboard.GadgetConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

/**
 * Dashboard editor.
 */
public class Dashboard extends JScrollPane implements Editor,EditorIdentifiable {
	/**
	 * The document last received from the model. Saving builds a fresh document from the frames
	 * and layout rather than reusing this one.
	 */
	private DashboardDocument doc;
	/**
	 * A clone taken as soon as the document loads, so later changes to doc do not alter it.
	 */
	private DashboardDocument originalDoc;
	private EditorIdentity eid;
	private JPanel menuButton;
	private ImageIcon menuButtonIcon = SitpmUtils.buildIcon("fold-down-arrow");
	private DashboardLayout dashboardLayout;
	/**
	 * Frames in display order. Every add or remove here is paired with the same add or remove on
	 * innerPanel, so the list and the panel children stay in step.
	 */
	private ArrayList<GadgetFrame> gadgetFrames = new ArrayList<GadgetFrame>();
	/**
	 * isModified reports canUndo on this manager, and a successful save discards all edits, so the
	 * modified flag clears after each save.
	 */
	private UndoManager undoManager = new SafeUndoManager();
	private boolean designMode = false;
	private Node baseNode;
	private JPanel innerPanel;

	/**
	 * Results of the last successful isTarget call, which drop reuses: the cell to insert at, and
	 * the direction to make room in (0 pushes gadgets down, 1 pushes them right).
	 */
	private int insertX,insertY,target;
	/**
	 * The highlighted drop slot in innerPanel coordinates. A location of 0,0 means no slot is
	 * shown.
	 */
	private Rectangle hotBox = new Rectangle(0,0,0,0);

	public String getHelpTopic() {
		return "dashboard";
	}

	private JPanel viewportPanel;

	final Image expandImage = SitpmUtils.buildIcon("expandimg").getImage();
	final Image shrinkImage = SitpmUtils.buildIcon("shrinkimg").getImage();

	static final ImageIcon floatRightImage = SitpmUtils.buildIcon("float-arrow-right");
	static final ImageIcon floatLeftImage = SitpmUtils.buildIcon("float-arrow-left");
	static final ImageIcon floatUpImage = SitpmUtils.buildIcon("float-arrow-up");
	static final ImageIcon floatDownImage = SitpmUtils.buildIcon("float-arrow-down");

	/**
	 * State of each floating arrow: -1 means it is not in the layered pane, -2 means it was just
	 * added and not yet placed, and any value of zero or more is the encoded x*100000+y of its
	 * last placement, so an unchanged position is not set again.
	 */
	private int afrAdded=-1;
	private int afuAdded=-1;
	private int afdAdded=-1;
	private int aflAdded=-1;

	/**
	 * Encoded location of the current hot box, built like the arrow keys; -1 forces the next
	 * target to repaint.
	 */
	private int hbl = -1;

	/**
	 * Counts outstanding asynchronous loads and saves on viewportPanel; each increment is matched
	 * by a decrement in the callback or catch block.
	 */
	WaitHelper wh;

	/**
	 * A small panel that paints one float-arrow image chosen by orientation: 0 right, 1 left, 2
	 * up, 3 down. Every orientation takes its size from the right-pointing icon.
	 */
	static class JFloatArrow extends JPanel {
		int orientation;

		JFloatArrow(int orientation) {
			this.orientation = orientation;
		}

		public void paint(Graphics g) {
			switch(orientation) {
			case 0:
				g.drawImage(floatRightImage.getImage(), 0, 0, null);
				break;
			case 1:
				g.drawImage(floatLeftImage.getImage(), 0, 0, null);
				break;
			case 2:
				g.drawImage(floatUpImage.getImage(), 0, 0, null);
				break;
			case 3:
				g.drawImage(floatDownImage.getImage(), 0, 0, null);
				break;
			}
		}

		public Dimension getPreferredSize() {
			return new Dimension(floatRightImage.getIconWidth(),floatRightImage.getIconHeight());
		}

		public Dimension getMinimumSize() {
			return new Dimension(floatRightImage.getIconWidth(),floatRightImage.getIconHeight());
		}
	}

	JFloatArrow afr = new JFloatArrow(0);
	JFloatArrow afl = new JFloatArrow(1);
	JFloatArrow afu = new JFloatArrow(2);
	JFloatArrow afd = new JFloatArrow(3);

	/**
	 * Accepts drags of either gadget flavour only in edit mode and only over a slot found by
	 * isTarget, then turns a drop into a move or an insert.
	 */
	class MyDropTargetListener implements DropTargetListener {
		public void dragEnter(DropTargetDragEvent dtde) {
		}

		public void dragOver(DropTargetDragEvent dtde) {
			if (!designMode) {
				dtde.rejectDrag();
			}
			// Palette items and existing gadgets use different flavours; a drag that carries
			// neither is refused before any hit test runs.
			if (!dtde.isDataFlavorSupported(DashboardGadgetTransferable.dashboardGadgetDataFlavor) && !dtde.isDataFlavorSupported(MoveDashboardGadgetTransferable.dashboardGadgetDataFlavor)) {
				dtde.rejectDrag();
				return;
			}
			if (isTarget(dtde.getLocation())) {
				dtde.acceptDrag(dtde.getDropAction());
			} else {
				dtde.rejectDrag();
			}
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {}
		public void dragExit(DropTargetEvent dte) {}

		public void drop(DropTargetDropEvent dtde) {
			if (! designMode) {
				return;
			}
			if (isTarget(dtde.getLocation())) {
				// Clears the hot box and its cache key before the edit, so the next drag starts
				// with no highlight.
				hotBox.y = hotBox.x = 0;
				hbl = -1;
				Transferable t = dtde.getTransferable();
				if (dtde.isDataFlavorSupported(MoveDashboardGadgetTransferable.dashboardGadgetDataFlavor)) {
					try {
						Gadget g = (Gadget)t.getTransferData(MoveDashboardGadgetTransferable.dashboardGadgetDataFlavor);
						// Dropping a gadget back onto its own cell completes with no edit
						// recorded.
						if (g.getXPosition() == insertX && g.getYPosition() == insertY) {
							removeArrows();
							dtde.dropComplete(true);
							return;
						}
						GadgetFrame gf = null;
						// Finds the frame whose gadget sits at the dragged gadget's cell; if
						// several match, the last one wins.
						for (GadgetFrame f : gadgetFrames) {
							Gadget gx = f.getGadget();
							if (gx.getXPosition() == g.getXPosition() && gx.getYPosition() == g.getYPosition()) {
								gf = f;
							}
						}
						moveGadget(gf,insertX,insertY,target);
					} catch(Exception ex){
						ex.printStackTrace();
					}
				} else {
					try{
						Object o = t.getTransferData(DashboardGadgetTransferable.dashboardGadgetDataFlavor);
						GadgetPaletteInfo p = (GadgetPaletteInfo)o;
						insertGadget(p,insertX,insertY,target);
						dtde.dropComplete(true);
					}catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				removeArrows();
			}
		}
	}

	/**
	 * Builds the viewport with the menu button in row 0 and the gadget panel in row 1, which
	 * stretches to fill the rest. It then installs the layout and drop target and starts the
	 * asynchronous load.
	 */
	public Dashboard(Node b,EditorIdentity eid,boolean newlyCreated) {
		this.baseNode = b;
		this.eid = eid;
		this.newlyCreated=newlyCreated;

		viewportPanel = new JPanel();
		viewportPanel.setLayout(new GridBagLayout());

		wh = new WaitHelper(viewportPanel);

		GridBagConstraints gbc = new GridBagConstraints();

		// The menu button sits at the top left, above the gadgets; a click opens the editor menu.
		menuButton = new JPanel();
		menuButton.add(new JLabel(menuButtonIcon));
		menuButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				invokeMenu();
			}
		});
		gbc.anchor = GridBagConstraints.WEST;
		viewportPanel.add(menuButton,gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		innerPanel = new JPanel() {

			// Draws the hot box over the gadgets after the normal paint.
			public void paint(Graphics g) {
				super.paint(g);			
				setForeground(Color.BLUE);
				if (hotBox.x>0 || hotBox.y>0) {
					g.fillRect(hotBox.x,hotBox.y,hotBox.width,hotBox.height);
				}
			}

			// Grows the preferred size to one pixel less than the visible area whenever the
			// content is smaller, so the panel fills the viewport.
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				Rectangle r =  getVisibleRect();
				if (d.width < r.width) {
					d.width = r.width - 1;
				}
				if (d.height < r.height) {
					d.height = r.height - 1;
				}
				return d;
			}	
		};

		viewportPanel.add(innerPanel,gbc);
		setViewportView(viewportPanel);

		dashboardLayout = new DashboardLayout(this);
		innerPanel.setLayout(dashboardLayout);
		innerPanel.setDropTarget(new DropTarget(innerPanel,new MyDropTargetListener()));

		// Scroll by 5 pixels for each unit step.
		getVerticalScrollBar().setUnitIncrement(5);
		getHorizontalScrollBar().setUnitIncrement(5);

		load();
		innerPanel.setOpaque(true);
		innerPanel.setVisible(true);
	}

	boolean newlyCreated = false;

	public Node getNode() {
		return baseNode;
	}

	/**
	 * Hit-tests a drag point against the layout grid. For each column i it splits the gap to the
	 * next column into thirds: the middle third (p2x to p3x) is a horizontal slot above row j
	 * (target 0), and the span from p1x to p2x is a vertical slot left of column i (target 1).
	 * Example with xp={10,110}: for i=0, d=95, p2x=41, p3x=73, pcx=57, so x in (41,73] hits the
	 * horizontal slot and x in [5,41] the vertical one. For i=1, p1x=73 and p2x=p3x=110, so only
	 * the vertical slot [73,110] exists.
	 */
	private boolean isTarget(Point point) {
		if (! isDesignMode()) {
			return false;
		}
		double xx = point.getX();
		double yy = point.getY();
		int[] xp = dashboardLayout.getXPoints();
		int[] yp = dashboardLayout.getYPoints();
		// With fewer than two column positions there is nothing to choose between, so every point
		// counts as a target and no hot box or arrows are drawn.
		if (xp.length == 0 || xp.length == 1) {
			// No columns to choose between: insert at 0,0
			insertY = 0;
			insertX = 0;
			target = 0;
			return true;
		}
		for(int i=0;i < xp.length;i++) {
			int p1x = xp[i]-5;
			if (i>0) p1x = ((xp[i]-5)-xp[i-1])*2/3+xp[i-1];
			int p2x;
			int p3x;
			int pcx;
			if (i==xp.length-1) {
				p2x = xp[i];
				p3x = xp[i];
				pcx = xp[i];
			} else {
				int d = (xp[i+1]-5)-xp[i];
				p2x = xp[i]+d/3;
				p3x = xp[i]+d*2/3;
				pcx = xp[i]+d/2;
			}
			for(int j=0;j < yp.length;j++) {
				boolean canTarget = true;
				// A cell is blocked when some gadget starts left of column i and ends right of it
				// on row j, since inserting there would split that gadget.
				for(GadgetFrame f : gadgetFrames) {
					Gadget gf = f.getGadget();
					if (gf.getXPosition() < i && gf.getXPosition()+gf.getXCols() > i &&
						j >= gf.getYPosition() && j < gf.getYPosition() + gf.getYRows()) {
						canTarget = false;
					}
				}
				int p1y = yp[j]-5;
				if (j>0) {
					p1y = ((yp[j]-5)-yp[j-1])*2/3+yp[j-1];
				}
				int p2y;
				int p3y;
				int pcy;
				if (j==yp.length-1) {
					p2y = yp[j];
					p3y = yp[j];
					pcy = yp[j];
				} else {
					int d = (yp[j+1]-5)-yp[j];
					p2y = yp[j]+d/3;
					p3y = yp[j]+d*2/3;
					pcy = yp[j]+d/2;
				}
				if (canTarget && p1y <= yy && yy <= p2y && p2x < xx && xx <= p3x) {
					insertY = j;
					insertX = i;
					target = 0;
					Rectangle r = hotBox;
					// If a hot box is already showing, the whole panel is repainted so the old box
					// is cleared as well as the new one drawn.
					if (hotBox.x != 0 || hotBox.y != 0) {
						r = innerPanel.getBounds();
					}
					// The box is moved and repainted only when its encoded position changes, which
					// avoids a repaint on every dragOver event.
					if (hbl != p2x*100000+yp[j]-dashboardLayout.getYMargin()) {
						hbl = p2x*100000+yp[j]-dashboardLayout.getYMargin();
						hotBox.setLocation(p2x,yp[j]-dashboardLayout.getYMargin());
						hotBox.setSize(p3x-p2x,dashboardLayout.getYMargin());
						innerPanel.repaint(r);
					}
					// A horizontal slot uses the up and down arrows, so any left or right arrows
					// from a vertical slot are removed first.
					if (afrAdded >= 0 || aflAdded >= 0) {
						removeArrows();
					}
					if (afuAdded == -1) {
						Sitpm.getFrame().getLayeredPane().add(afu,JLayeredPane.DRAG_LAYER.intValue()+10);
						afuAdded = -2;
					}
					if (afdAdded == -1) {
						Sitpm.getFrame().getLayeredPane().add(afd,JLayeredPane.DRAG_LAYER.intValue()+11);
						afdAdded = -2;
					}

					// The up arrow sits centred on the gap, just below the line yp[j]. The down
					// arrow sits above the margin band. Both rectangles are converted from
					// innerPanel to the frame's layered pane, because the arrows live there.
					Rectangle rx = new Rectangle(pcx-floatRightImage.getIconWidth()/2,yp[j],floatRightImage.getIconWidth(),floatRightImage.getIconHeight());
					if (afuAdded != rx.x*100000+rx.y) {
						afuAdded = rx.x*100000+rx.y;
						rx = SwingUtilities.convertRectangle(getInnerPanel(),rx,Sitpm.getFrame().getLayeredPane());
						afu.setBounds(rx);
						afu.setVisible(true);
						afu.repaint();
					}
					rx = new Rectangle(pcx - floatRightImage.getIconWidth()/2,yp[j]-floatRightImage.getIconHeight()-dashboardLayout.getYMargin(),floatRightImage.getIconWidth(),floatRightImage.getIconHeight());
					if (afdAdded != rx.x*100000+rx.y) {
						afdAdded = rx.x*100000+rx.y;
						rx = SwingUtilities.convertRectangle(getInnerPanel(),rx,Sitpm.getFrame().getLayeredPane());
						afd.setBounds(rx);
						afd.setVisible(true);
						afd.repaint();
					}
					return true;
				}
				if (canTarget && p1x <= xx && xx <= p2x && p2y <= yy && yy <= p3y) {
					insertY = j;
					insertX = i;
					target = 1;
					Rectangle r = hotBox;
					if (hotBox.x != 0 || hotBox.y != 0) {
						r = innerPanel.getBounds();
					}
					// The vertical hot box is the x margin strip just left of column i, spanning
					// the middle third of the row gap.
					if (hbl != (xp[i]-dashboardLayout.getXMargin())*100000+p2y) {
						hbl = (xp[i]-dashboardLayout.getXMargin())*100000+p2y;
						hotBox.setLocation(xp[i]-dashboardLayout.getXMargin(),p2y);					
						hotBox.setSize(dashboardLayout.getXMargin(),p3y-p2y);
						innerPanel.repaint(r);
					}
					if (afuAdded >= 0 || afdAdded >= 0) {
						removeArrows();
					}
					if (afrAdded == -1) {
						Sitpm.getFrame().getLayeredPane().add(afr,JLayeredPane.DRAG_LAYER.intValue()+10);
						afrAdded = -2;
					}
					if (aflAdded == -1) {
						Sitpm.getFrame().getLayeredPane().add(afl,JLayeredPane.DRAG_LAYER.intValue()+11);
						aflAdded = -2;
					}

					// The right arrow sits just left of the margin strip, and the left arrow sits
					// 5 pixels inside it, both centred on the row gap.
					Rectangle rx = new Rectangle(xp[i]-dashboardLayout.getXMargin()-floatRightImage.getIconWidth(),pcy-floatRightImage.getIconHeight()/2,floatRightImage.getIconWidth(),floatRightImage.getIconHeight());
					if (afrAdded != rx.x*100000+rx.y) {
						afrAdded = rx.x*100000+rx.y;
						rx = SwingUtilities.convertRectangle(getInnerPanel(),rx,Sitpm.getFrame().getLayeredPane());
						afr.setBounds(rx);
						afr.setVisible(true);
						afr.repaint();
					}
					rx = new Rectangle(xp[i]-dashboardLayout.getXMargin()+5,pcy-floatRightImage.getIconHeight()/2,floatRightImage.getIconWidth(),floatRightImage.getIconHeight());
					if (aflAdded != rx.x*100000+rx.y) {
						aflAdded = rx.x*100000+rx.y;
						rx = SwingUtilities.convertRectangle(getInnerPanel(),rx,Sitpm.getFrame().getLayeredPane());
						afl.setBounds(rx);
						afl.setVisible(true);
						afl.repaint();
					}
					return true;
				}
			}
		}
		// Nothing was hit: a visible hot box is cleared at once with paintImmediately and the
		// arrows are taken down; if no box was shown, nothing is repainted.
		if (hotBox.x != 0 || hotBox.y != 0) {
			hotBox.x = hotBox.y = 0;
			hbl = -1;
			getViewport().paintImmediately(innerPanel.getBounds());
			removeArrows();
		}		
		return false;
	}

	/**
	 * Takes down only arrows that hold a placed position (zero or more) and resets each to -1,
	 * then repaints the panel and the layered pane.
	 */
	public void removeArrows() {
		if (afrAdded >= 0) {
			afrAdded = -1;
			Sitpm.getFrame().getLayeredPane().remove(afr);
		}
		if (afuAdded >= 0) {
			afuAdded = -1;
			Sitpm.getFrame().getLayeredPane().remove(afu);
		}
		if (aflAdded >= 0) {
			aflAdded = -1;
			Sitpm.getFrame().getLayeredPane().remove(afl);
		}
		if (afdAdded >= 0) {
			afdAdded = -1;
			Sitpm.getFrame().getLayeredPane().remove(afd);
		}
		innerPanel.repaint();
		Sitpm.getFrame().getLayeredPane().invalidate();
		Sitpm.getFrame().getLayeredPane().repaint();
	}

	public EditorIdentity getIdentity() {
		return eid;
	}

	/**
	 * Shows a popup below the menu button with a single checkbox that toggles edit mode.
	 */
	public void invokeMenu() {
		JPopupMenu m = new JPopupMenu();

		final JCheckBoxMenuItem item = new JCheckBoxMenuItem("Edit Mode");
		item.setState(designMode);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDesignMode(! designMode);
			}
		});
		m.add(item);
		m.show(menuButton,0,menuButton.getHeight()+1);
	}

	public JPanel getInnerPanel() {
		return innerPanel;
	}

	/**
	 * Pushes the mode to every frame and refreshes the application's actions, whose enabled state
	 * can depend on it.
	 */
	public void setDesignMode(boolean v) {
		designMode = v;
		for(GadgetFrame f : gadgetFrames) {
			f.setDesignMode(v);
		}
		Sitpm.updateSystemActions();
	}

	public boolean isDesignMode() {
		return designMode;
	}

	/**
	 * The edit being built between startEdit and endExecuteEdit; the helper methods below add
	 * Changes to it and assume it is set.
	 */
	DashboardChangeEdit currentEdit = null;

	public DashboardChangeEdit startEdit(String presentationName) {
		currentEdit = new DashboardChangeEdit(this,presentationName);
		return currentEdit;
	}

	/**
	 * Changes added to the edit have not been applied yet, so redo applies them all here before
	 * the edit joins the undo history. This is why makeRoom can read positions that are still
	 * unchanged while it collects shifts.
	 */
	public void endExecuteEdit() {
		currentEdit.redo();
		undoManager.addEdit(currentEdit);
		gadgetFramesChanged();
		currentEdit = null;
		Sitpm.updateSystemActions();
	}

	/**
	 * Frames are created through GadgetFactory. When it returns null the gadget is skipped and
	 * nothing is displayed for it.
	 */
	public void addGadget(Gadget gadget) {
		GadgetFrame f = GadgetFactory.createGadget(this,gadget);
		if (f != null) {
			f.setDesignMode(designMode);
			gadgetFrames.add(f);
			innerPanel.add(f);
			gadgetFramesChanged();
		}
	}

	/**
	 * Matches by gadget name and removes only the first match. It returns straight after the
	 * removal, so the loop never continues over the changed list.
	 */
	public void removeGadget(Gadget g) {
		for(GadgetFrame f : gadgetFrames) {
			Gadget gx = f.getGadget();
			if (gx.getName().equals(g.getName())) {
				gadgetFrames.remove(f);
				innerPanel.remove(f);
				return;
			}
		}
	}

	/**
	 * Takes the frame out of the list while makeRoom runs, so the moved gadget is not pushed by
	 * its own shift, then puts it back. Changes carrying insertX and insertY are recorded first,
	 * and empty rows and columns are pruned before the edit runs.
	 */
	private void moveGadget(GadgetFrame f,int insertX,int insertY,int direction) {
		startEdit("Move Gadget");
		Gadget g = f.getGadget();
		currentEdit.add(new Change(f,1,insertX));
		currentEdit.add(new Change(f,2,insertY));
		gadgetFrames.remove(f);
		for(GadgetFrame fx : gadgetFrames) {
			if (fx.getGadget().getXPosition() == insertX && fx.getGadget().getYPosition() == insertY) {
				makeRoom(insertX,insertY,g.getXCols(),g.getYRows(),direction);
			}
		}
		gadgetFrames.add(f);
		dashboardLayout.removeEmpties(currentEdit);
		endExecuteEdit();
	}

	/**
	 * Names the new gadget New-1, New-2 and so on, using the first number no frame uses. For
	 * example, with only New-1 present the loop rejects it and picks New-2. Room for a single cell
	 * is made before the new gadget is recorded.
	 */
	private void insertGadget(GadgetPaletteInfo p,int x, int y,int orientation) {
		startEdit("Insert Gadget");
		Gadget g = new Gadget();
		g.setFactoryClass(p.getFactoryClass());
		String name = null;
		int i = 1;
		boolean done = false;
		while (!done) {
			name = "New-"+i;
			done = true;
			for(GadgetFrame f : gadgetFrames) {
				if (f.getGadget().getName().equals(name)) {
					done = false;
				}
			}
			i++;
		}
		makeRoom(x,y,1,1,orientation);
		g.setName(name);
		g.setXPosition(x);
		g.setYPosition(y);
		currentEdit.add(new Change(7,g));
		dashboardLayout.removeEmpties(currentEdit);
		endExecuteEdit();
	}

	/**
	 * Collects shifts only; nothing moves until the edit is redone. Orientation 0 pushes down by h
	 * every gadget at or below row y whose columns overlap the band. The band widens to include
	 * each pushed gadget, so later gadgets in the list that overlap the wider span are pushed too.
	 * Any other orientation does the same to the right, by w, using rows.
	 */
	private void makeRoom(int x,int y,int w,int h,int orientation) {
		if (orientation == 0) {
			int x1 = x;
			int x2 = x + w;
			for(GadgetFrame f : gadgetFrames) {
				Gadget g = f.getGadget();
				int gx1 = g.getXPosition();
				int gx2 = g.getXPosition()+g.getXCols();
				if (g.getYPosition() >= y && gx2 > x1 && gx1 < x2) {
					currentEdit.add(new Change(f,2,g.getYPosition() + h));
					if (gx1 < x1) {
						x1 = gx1;
					}
					if (gx2 > x2) {
						x2 = gx2;
					}
				}
			}
		}
		else {
			int y1 = y;
			int y2 = y + h;
			for(GadgetFrame f : gadgetFrames) {
				Gadget g = f.getGadget();
				int gy1 = g.getYPosition();
				int gy2 = g.getYPosition()+g.getYRows();
				if (g.getXPosition() >= x && gy2 > y1 && gy1 < y2) {
					currentEdit.add(new Change(f,1,g.getXPosition() + w));
					if (gy1 < y1) {
						y1 = gy1;
					}
					if (gy2 > y2) {
						y2 = gy2;
					}					
				}
			}
		}
	}

	public boolean nameExists(String name) {
		for(GadgetFrame f : gadgetFrames) {
			if (f.getGadget().getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public Node getBaseNode() {
		return baseNode;
	}

	/**
	 * Opens the dashboard model for this editor's id with a timeout of 10000 and requests the
	 * document asynchronously, so the frames appear only when succeeded runs.
	 */
	public void load() {
		wh.increment();
		try {
			DirName dn = DirName.createFromString("/dashboard:id=\"" + eid.getId() + "\"");
			SwingableDashboardModel pm = baseNode.getDataModel().openSwingableInterface(
					dn,
					SwingableDashboardModel.class,
					10000);
			pm.getDashboardDocument(
				new SwingResult<DashboardDocument>() {
					public void succeeded(DashboardDocument values) {
						doc = values;
						originalDoc = (DashboardDocument)doc.clone();
						wh.decrement();
						// Saved column and row positions are copied from the document into the
						// layout after the gadgets are added. A document with no gadget list opens
						// straight in edit mode.
						if (values.getGadgets() != null) {
							for(Gadget g : values.getGadgets()) {
								Dashboard.this.addGadget(g);
							}
							ArrayList<Integer> a = doc.getColWidths();
							int[] x = new int[a.size()];
							int i = 0;
							for (Integer j : a) {
								x[i++] = j;
							}
							dashboardLayout.setXPoints(x);
							a = doc.getRowWidths();
							int[] y = new int[a.size()];
							i=0;
							for (Integer j : a) {
								y[i++] = j;
							}
							dashboardLayout.setYPoints(y);
							innerPanel.doLayout();
						} else {
							setDesignMode(true);
						}
						gadgetFramesChanged();
						Sitpm.updateSystemActions();

						// A newly created dashboard opens in edit mode, and the info dialog is
						// shown unless the dont-ask-dashboardinfo preference is "1".
						if (newlyCreated) {
							setDesignMode(true);
							String p = Sitpm.getPreference("dont-ask-dashboardinfo");
							if (p == null || !p.equals("1")) {
								DashboardInfo.go(Sitpm.getFrame());
							}
						}
					}
					public void failed(Throwable t) {
						wh.decrement();
						ErrorDialog.error(Sitpm.getFrame(),"Unexpected error","Unexpected error loading dashboard",t);
					}
				});
		} catch(Exception ex) {
			wh.decrement();
			ErrorDialog.error(Sitpm.getFrame(),"Unexpected error","Unexpected error loading dashboard",ex);
		}
	}

	boolean recentRemove = true;

	/**
	 * Relays out and revalidates the gadget panel; a repaint is added only while recentRemove is
	 * set.
	 */
	public void gadgetFramesChanged() {
		innerPanel.doLayout();
		innerPanel.validate();
		innerPanel.revalidate();
		if (recentRemove) {
			innerPanel.repaint();
		}
		Sitpm.updateSystemActions();
	}

	public void renameFrame(GadgetFrame f,String newName) {
		startEdit("Rename Gadget");
		currentEdit.add(new Change(f,f.getGadget().getName(),newName));
		endExecuteEdit();
	}

	/**
	 * Loads a fixed dialog class by reflection and calls its static edit(Dashboard, Gadget). It
	 * expects a Boolean back and reads the gadget's config and name afterwards as the new values.
	 * The old values are captured before the call so the edit can record both. A changed name adds
	 * a rename Change. Any failure, including a missing class or a non-Boolean result, is printed
	 * and no edit is recorded.
	 */
	public void editConfig(GadgetFrame f) {
		String cls = "com.dallara.sitpm.dashboard.gadget.AlertGadgetConfigDialog";
		GadgetConfig oldValue = f.getGadget().getGadgetConfig();
		String oldName = f.getGadget().getName();
		try {
			Class c = Class.forName(cls);
			Method m = c.getMethod("edit",Dashboard.class,Gadget.class);
			Object result = m.invoke(null,this,f.getGadget());
			if (((Boolean)result).booleanValue()) {
				startEdit("");
				currentEdit.setImportant(true);
				currentEdit.add(new Change(f,oldValue,f.getGadget().getGadgetConfig()));
				if (! f.getGadget().getName().equals(oldName)) {
					currentEdit.add(new Change(f,oldName,f.getGadget().getName()));
				}
				currentEdit.setPresentationName("Change configuration for gadget "+f.getGadget().getName());
				currentEdit.setConfirmKey("gadget-config");
				endExecuteEdit();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds one column to the gadget's width and pushes right the gadgets from the next column on.
	 * They move by the gadget's current width, not by one.
	 */
	public void widen(GadgetFrame f) {
		startEdit("Widen");
		Gadget g = f.getGadget();
		currentEdit.add(new Change(f,3,g.getXCols()+1));
		makeRoom(g.getXPosition()+1,g.getYPosition(),g.getXCols(),g.getYRows(),1);
		endExecuteEdit();
	}

	/**
	 * Reduces the row count by one and then prunes rows and columns that become empty.
	 */
	public void shrink(GadgetFrame f) {
		startEdit("Shrink");
		Gadget g = f.getGadget();
		currentEdit.add(new Change(f,4,g.getYRows()-1));
		dashboardLayout.removeEmpties(currentEdit);
		endExecuteEdit();
	}

	/**
	 * Adds one row and pushes down the gadgets from the next row on, by the gadget's current row
	 * count.
	 */
	public void grow(GadgetFrame f) {
		startEdit("Grow");
		Gadget g = f.getGadget();
		currentEdit.add(new Change(f,4,g.getYRows()+1));
		makeRoom(g.getXPosition(),g.getYPosition()+1,g.getXCols(),g.getYRows(),0);
		endExecuteEdit();
	}

	public void narrow(GadgetFrame f) {
		startEdit("Narrow");
		Gadget g = f.getGadget();
		currentEdit.add(new Change(f,3,g.getXCols()-1));
		dashboardLayout.removeEmpties(currentEdit);
		endExecuteEdit();
	}

	public void removeWithTransaction(GadgetFrame f) {
		startEdit("Remove Gadget");
		currentEdit.add(new Change(8,f));
		dashboardLayout.removeEmpties(currentEdit);
		endExecuteEdit();
	}

	/**
	 * Re-adds a frame directly, with no undo record, and repaints.
	 */
	public void restoreFrame(GadgetFrame f) {
		gadgetFrames.add(f);
		innerPanel.add(f);
		gadgetFramesChanged();
		innerPanel.repaint();
	}

	/**
	 * Drops a frame directly, with no undo record, and repaints.
	 */
	public void remove(GadgetFrame f) {
		gadgetFrames.remove(f);
		innerPanel.remove(f);
		gadgetFramesChanged();
		innerPanel.repaint();
	}

	/**
	 * Builds a new document from the current frames' gadgets and the layout's column and row
	 * positions, then sends it asynchronously. A throw while opening the model balances the wait
	 * counter and passes the exception on. Undo history is cleared only after the model reports
	 * success.
	 */
	public void save() throws Exception {
		wh.increment();
		ArrayList<Gadget> gl = new ArrayList<Gadget>();
		for(GadgetFrame f : gadgetFrames) {
			gl.add(f.getGadget());
		}
		DashboardDocument d = new DashboardDocument();
		d.setGadgets(gl);
		ArrayList<Integer> a = new ArrayList<Integer>();
		int[] x = dashboardLayout.getXPoints();
		for(int i=0;i < x.length;i++) {
			a.add(x[i]);
		}
		d.setColWidths(a);
		a = new ArrayList<Integer>();
		int[] y = dashboardLayout.getYPoints();
		for(int i=0;i < y.length;i++) {
			a.add(y[i]);
		}
		d.setRowWidths(a);
		try {
			DirName dn = DirName.createFromString("/dashboard:id=\"" + eid.getId() + "\"");
			SwingableDashboardModel pm = baseNode.getDataModel().openSwingableInterface(
					dn,
					SwingableDashboardModel.class,
					10000);
			pm.setDashboardDocument(
				d,
				new SwingResult<Integer>() {
					public void succeeded(Integer values) {
						wh.decrement();
						undoManager.discardAllEdits();
						Sitpm.updateSystemActions();
					}
					public void failed(Throwable t) {
						wh.decrement();
						ErrorDialog.error(Sitpm.getFrame(),"Unexpected error","Unexpected error saving dashboard",t);
					}
				});
		} catch(Exception ex) {
			wh.decrement();
			throw ex;
		}
		Sitpm.updateSystemActions();
	}

	public void export() {}

	/**
	 * Any edit that can still be undone counts as a change that has not been saved.
	 */
	public boolean isModified() {
		return undoManager.canUndo();
	}

	public boolean isExportable() {
		return false;
	}

	public boolean canCopy() {
		return false;
	}

	public boolean canCut() {
		return false;
	}

	public boolean canPaste() {
		return false;
	}

	public void copy() {}

	public void cut() {}

	public void paste() {}

	/**
	 * After the undo manager replays an edit, the panel is laid out again so the frames show their
	 * restored positions.
	 */
	public void redo() {
		undoManager.redo();
		gadgetFramesChanged();
		Sitpm.updateSystemActions();
	}

	public void undo() {
		undoManager.undo();
		gadgetFramesChanged();
		Sitpm.updateSystemActions();
	}

	public boolean canUndo() {
		return undoManager.canUndo();
	}

	public boolean canRedo() {
		return undoManager.canRedo();
	}

	public void reload() {}

	public int getEditorMode() {
		return 0;
	}

	public void close() {}
}
