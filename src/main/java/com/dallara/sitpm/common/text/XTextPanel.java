/*
 * Lays out selectable text boxes and icon boxes in a two-column grid on a white panel, and handles
 * mouse selection, copying and an optional close glyph. Rows are built by adding a left item and
 * then a right box, and the box list keeps the order of addition, which selection treats as
 * reading order. Mouse presses and drags set an anchor and a caret in panel coordinates; setCaret
 * converts them into each box's coordinates and gives every box its part of the selection. Ctrl C,
 * or Command C on macOS, copies the selected text of all boxes. startTransaction and
 * stopTransaction bracket bulk changes: while paused, validation and painting are skipped, and
 * stopTransaction then posts one layout and repaint onto the event thread. In scroll-pane mode the
 * panel finds its enclosing viewport and grows to at least the viewport's size.
 */
package com.dallara.sitpm.common.text;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.CodeHintsDialog;
import com.dallara.sitpm.theme.Theme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Multiline formatting label
 */
public class XTextPanel extends JPanel implements Scrollable {
    /**
     * Every text and icon box added, in the order added; setCaret treats this order as reading
     * order, so boxes between the first and last selected ones are selected whole.
     */
    private ArrayList<Box> boxes = new ArrayList<>();
    /**
     * Selection start, in this panel's coordinates; setAnchor clears the caret, and setCaret needs
     * the anchor already set.
     */
    private Point anchor;
    private Point caret;
    /**
     * Nearest enclosing JViewport, found by the hierarchy listener only in scroll-pane mode; while
     * it is null, the size methods return the layout's own sizes.
     */
    private JViewport viewport;
    
    /**
     * Grid row for the next items; left items use it as is, while addRightBox uses it and then
     * increments it, so each row must take its left item first.
     */
    protected int cury = 0;
    
    /**
     * Paint operations are paused, typically when addBox is called multiple times and
     * no painting is desired.
     */
    private boolean paintingPaused = false;
    /**
     * Revalidate is needed after a stopTransaction
     */
    private boolean needValidate = false;

    /**
     * Behavior logic. True means typical behavior when contained in a scroll pane.
     */
    private boolean optimizeForScrollPane = false;
    
    /**
     * Font for all icons in this text panel
     */
    private Font iconFont = null;
    
    /**
     * Font metrics for icon display
     */
    private FontMetrics iconFontMetrics = null;
    
    /**
     * Click area of the close glyph, recomputed on each paint while a close action is set; it
     * stays null until the first such paint, so earlier clicks are not treated as close clicks.
     */
    private Rectangle closeButtonBounds = null;
    
    private Action closeAction = null;
    
    /**
     * Sets up a white, opaque, double-buffered grid panel, loads the icon font from the theme, and
     * wires up mouse selection, viewport tracking and the copy key.
     */
    public XTextPanel() {
        super.setOpaque(true);
        super.setBackground(Color.white);
        super.setLayout(new GridBagLayout());
        super.setDoubleBuffered(true);

        iconFont = Theme.get().getFont("Sit.IconFont");
        // The metrics are read once here, so the close glyph's size and position follow the theme
        // font that was in effect at construction.
        iconFontMetrics = super.getFontMetrics(iconFont);

        super.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click on the close glyph runs the close action with a null event and stops
                // there, so it neither selects anything nor reaches doMouseClicked.
                if (closeAction != null && closeButtonBounds!=null) {
                    if (closeButtonBounds.contains(e.getPoint())) {
                        closeAction.actionPerformed(null);
                        return;
                    }
                }
                
                // Without boxes there is nothing to select or click.
                if (boxes.isEmpty()) {
                    return;
                }
                // A double click selects the paragraph under the pointer; a single click is first
                // offered to the box's buttons and calls the hook only if no button took it.
                if (e.getClickCount() > 1) {
                    selectParagraph(e.getPoint());
                } else {
                    if (testButtonClick(e.getPoint())) {
                        return;
                    }
                    doMouseClicked();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // The press point is kept so that a later drag starts its selection where the
                // button went down, not where the first drag event lands.
                mouseDown = e.getPoint();
                
                // Shift with an existing anchor extends the selection to the press point;
                // otherwise the press starts a new, empty selection there.
                if (anchor != null && e.isShiftDown()) {
                    setCaret(e.getPoint());
                } else {
                    setAnchor(e.getPoint());
                    setCaret(e.getPoint());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Release, enter and exit all end the drag, so the next drag event restarts the
                // selection from the most recent press point.
                mouseDragging = false;
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                mouseDragging = false;
            }

            @Override
            public void mouseExited(MouseEvent e) {
                mouseDragging = false;
            }
        });

        super.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // On the first drag event the anchor is reset to the press point; later events
                // only move the caret.
                if (!mouseDragging) {
                    mouseDragging = true;
                    setAnchor(mouseDown);
                    setCaret(e.getPoint());
                } else {
                    setCaret(e.getPoint());
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
            }
        });

        super.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // The viewport is looked up only when the parent changes while scroll-pane mode is
                // already on, so setOptimizeForScrollPane(true) must be called before the panel is
                // placed into a scroll pane.
                if (optimizeForScrollPane) {
                    if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
                        viewport = null;
                        // Walks up the ancestors and stops at the nearest JViewport; if there is
                        // none, the field stays null.
                        for (Component c = getParent(); viewport == null && c != null; c = c.getParent()) {
                            if (c instanceof JViewport) {
                                viewport = (JViewport) c;
                            }
                        }
                    }
                }
            }
        });
        
        Action copyAction = new AbstractAction("copyAction") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Joins the selected text of every box in list order, adding no separator here,
                // and puts the result on the system clipboard as a plain string.
                StringBuilder b = new StringBuilder();
                for (Box bx:boxes) {
                    bx.appendSelected(b);
                }
                StringSelection stringSelection = new StringSelection(b.toString());
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(stringSelection, null);
            }
        };
        KeyStroke ks;
        if (Sitpm.isOSX()) {
            ks = KeyStroke.getKeyStroke("meta C");
        } else {
            ks = KeyStroke.getKeyStroke("ctrl C");
        }
        super.getActionMap().put(COPY_ACTION, copyAction);
        // Bound with WHEN_IN_FOCUSED_WINDOW, so the key copies whenever this panel's window has
        // focus, even if another component in it holds keyboard focus.
        super.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(ks,COPY_ACTION);
    }

    /**
     * Shows a close button in the top right corner that runs the given action when clicked.
     */
    public void addCloseButton(Action action) {
        // Only stores the action; the glyph is drawn and its click area set on the next paint.
        closeAction = action;
    }
    
    public void doMouseClicked() {
        // Hook for subclasses
    }
    
    /**
     * Takes effect at the next parent change, through the hierarchy listener set up in the
     * constructor.
     */
    public void setOptimizeForScrollPane(boolean optimize) {
        optimizeForScrollPane = optimize;
    }

    private static final String COPY_ACTION = "COPY"; 
    
    private Point mouseDown;
    boolean mouseDragging = false;

    /**
     * Starts a new selection at p and drops the caret; the boxes keep their current selections
     * until setCaret runs.
     */
    public void setAnchor(Point p) {
        anchor = p;
        caret = null;
    }
    
    /**
     * Recomputes the whole selection from scratch on every call. Requires a non-null anchor and
     * does nothing while there are no boxes. Points are in this panel's coordinates; each box
     * receives them converted into its own coordinates.
     */
    public void setCaret(Point p) {
        caret = p;
        
        // All boxes are cleared first, so no part of an earlier, larger selection survives.
        for (Box b:boxes) {
            b.clearSelection();
        }
        if (boxes.isEmpty()) {
            return;
        }
        
        Point first = (Point) anchor.clone();
        Point last = (Point) caret.clone();
        
        // Orders the two points top to bottom, then left to right within a row. For example,
        // anchor (100,50) and caret (20,50) are swapped, so the selection runs from (20,50) to
        // (100,50).
        if ((last.y < first.y) || (last.y == first.y && last.x < first.x)) {
            Point swap = first;
            first = last;
            last = swap;
        }
        
        Box firstBox = findBox(first);
        Box lastBox = findBox(last);
        int firstIndex = boxes.indexOf(firstBox);
        int lastIndex = boxes.indexOf(lastBox);
        
        // When both ends fall in one box, that box gets both points converted into its own
        // coordinates.
        if (firstBox == lastBox) {
            firstBox.setSelection(SwingUtilities.convertPoint(this, first, firstBox), SwingUtilities.convertPoint(this, last, firstBox));
        } else {
            Point boundA = new Point();
            Point boundB = new Point();
            // The first box runs from the start point to a far corner at Integer.MAX_VALUE, which
            // reaches past the end of its content.
            boundA.x = Integer.MAX_VALUE;
            boundA.y = Integer.MAX_VALUE;
            firstBox.setSelection(SwingUtilities.convertPoint(this, first, firstBox), boundA);

            // Boxes strictly between the first and the last in list order are selected from (0,0)
            // to the far corner, that is, whole.
            for (int j=firstIndex+1; j<lastIndex; j++) {
                Box b = boxes.get(j);
                b.getBounds();
                boundA.y = 0;
                boundA.x = 0;
                boundB.y = Integer.MAX_VALUE;
                boundB.x = Integer.MAX_VALUE;
                b.setSelection(boundA, boundB);
            }
            
            // The last box is selected from its own origin to the end point.
            boundA.y = 0;
            boundA.x = 0;
            lastBox.setSelection(boundA, SwingUtilities.convertPoint(this, last, lastBox));
        }
    }

    /**
     * Needs at least one box, as selectParagraph does, because findBox falls back to the last list
     * entry.
     */
    public boolean testButtonClick(Point p) {
        Box b1 = findBox(p);
        return b1.testButtonClick(SwingUtilities.convertPoint(XTextPanel.this, p, b1));
    }
    
    public void selectParagraph(Point p) {
        Box b1 = findBox(p);
        b1.selectParagraph(SwingUtilities.convertPoint(XTextPanel.this, p, b1));
    }
    
    /**
     * Returns the first box in list order that contains p, or whose vertical band holds p.y while
     * p lies to its left; failing both, it returns the last box. For example, with L1 at
     * (0,0,60,20) and R1 at (65,0,700,200), the point (62,10) misses L1 and falls in the gap
     * before R1, so R1 is returned. With no boxes it throws IndexOutOfBoundsException.
     */
    private Box findBox(Point p) {
        for (Box b:boxes) {
            Rectangle r = b.getBounds();
            if (r.contains(p)) {
                return b;
            }
            if (p.y >= r.y && p.y < (r.y + r.height)) {
                if (p.x < r.x) {
                    return b;
                }
            }
        }
        return boxes.get(boxes.size()-1);
    }
            
    /**
     * Ends a transaction on the event thread: clears the pending flag, lays out the panel and
     * repaints it. paint also posts it when needRevalidate was requested during that paint.
     */
    Runnable repaint = new Runnable() {
        @Override
        public void run() {
            needValidate = false;
            validate();
            revalidate();
            repaint();
        }
    };
    
    /**
     * While paused, invalidate, validate, revalidate and paint all return at once, so a batch of
     * additions causes no intermediate layout or drawing.
     */
    public void startTransaction() {
        paintingPaused = true;
    }
    
    public void stopTransaction() {
        paintingPaused = false;
        // Posted rather than run directly, and posted whether or not needValidate was set.
        SwingUtilities.invokeLater(repaint);
    }
    
    @Override
    public void removeAll() {
        // Removes the components one at a time through remove(int), then forgets all boxes; the
        // row counter cury is not reset here.
        while (getComponentCount()>0) {
            remove(0);
        }
        boxes.clear();
        if (paintingPaused) {
            needValidate = true;
        } else {
            revalidate();
        }
    }
    
    /**
     * Adds a text box with the given constraints to both the box list and the layout; during a
     * transaction the refresh is left to stopTransaction.
     */
    public TextBox addBox(GridBagConstraints layout) {
        TextBox b = new TextBox();
        boxes.add(b);
        add(b, layout);
        if (paintingPaused) {
            needValidate = true;
        }
        return b;
    }

    /**
     * Right column, stretched horizontally with weight 1 so that it takes all spare width. For
     * example, starting from cury 0, addLeftLabel places a label in row 0, and addRightBox then
     * places its box in row 0 and moves cury to 1.
     */
    public TextBox addRightBox() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = cury++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.weightx = 1;
        c.insets = new Insets(2, 0, 2, 0);
        return addBox(c);
    }
    
    /**
     * Left column in the current row without advancing it, kept at its natural size, pinned to the
     * top right of its cell, with 5 pixels of space before the right column.
     */
    public TextBox addLeftLabel() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = cury;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.insets = new Insets(2, 0, 2, 5);

        return addBox(c);
    }
    
    /**
     * Same as addLeftLabel() but with leftInset pixels of space on the left.
     */
    public TextBox addLeftLabel(int leftInset) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = cury;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.insets = new Insets(2, leftInset, 2, 5);

        return addBox(c);
    }
    
    /**
     * Adds an icon box in the left column of the current row; unlike addBox, it revalidates at
     * once when no transaction is open.
     */
    public IconBox addLeftIcon(String glyph, int hue, int weight, int size) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = cury;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.insets = new Insets(2, 5, 2, 0);

        IconBox b = new IconBox(glyph, hue, weight, size);
        boxes.add(b);
        add(b, c);
        
        if (paintingPaused) {
            needValidate = true;
        } else {
            revalidate();
        }
        return b;
    }
    
    @Override
    public void invalidate() {
        if (paintingPaused) {
            return;
        }
        super.invalidate();
    }
    
    @Override
    public void revalidate() {
        if (paintingPaused) {
            // Will be validated at end of transaction
            return;
        }
        super.revalidate();
    }
    
    @Override
    public void validate() {
        if (paintingPaused) {
            return;
        }
        super.validate();
    }
    
    /**
     * In scroll-pane mode the layout size is raised to at least the viewport size in each
     * dimension, so the panel fills the visible area. For example, a 500x300 layout in an 800x600
     * viewport reports 800x600, and a 500x900 layout reports 800x900, which scrolls vertically.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (viewport != null) {
            Dimension vps = viewport.getSize();
            if (d.width < vps.width) {
                d.width = vps.width;
            }
            if (d.height < vps.height) {
                d.height = vps.height;
            }
        }
        return d;
    }

    /**
     * Starts from the layout's preferred size and widens it the same way getPreferredSize does.
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension d = super.getPreferredSize();
        if (viewport != null) {
            Dimension vps = viewport.getSize();
            if (d.width < vps.width) {
                d.width = vps.width;
            }
            if (d.height < vps.height) {
                d.height = vps.height;
            }
        }
        return d;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * One scroll step is one line height of the panel's font.
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return getFontMetrics(getFont()).getHeight();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // The page step is the visible height minus 10. For example, a visible height of
        // 600 pages by 590.
        return visibleRect.height - 10;
    }

    /**
     * The width follows the viewport and the height does not, so the panel is laid out at the
     * visible width and scrolls only vertically.
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
    
    @Override
    public void paint(Graphics g) {
        if (paintingPaused) {
            return;
        }
        // The flag is cleared before the children paint, so only a needRevalidate() call made
        // during this paint schedules the follow-up layout pass.
        needRevalidate = false;
        super.paint(g);
        
        if (closeAction != null) {
            Graphics2D g2 = (Graphics2D) g;
            Sitpm.fixRendering(g);
            g2.setFont(iconFont);
            String s = "\uf105";
            // The glyph sits 5 pixels in from the right edge, with its baseline one line height
            // below y 2. For example, on an 800 pixel wide panel with a 12 pixel wide glyph, the
            // glyph starts at x 783 and its click area is (783, 2, 12, line height).
            g2.drawString(s, 
                    getWidth() - 5 - iconFontMetrics.stringWidth(s),
                    2 + iconFontMetrics.getHeight());
            closeButtonBounds = new Rectangle(getWidth() - 5 - iconFontMetrics.stringWidth(s), 2, 
                    iconFontMetrics.stringWidth(s),
                    iconFontMetrics.getHeight());
        }
        
        if (needRevalidate) {
            SwingUtilities.invokeLater(repaint);
        }
    }

    /**
     * Stand-alone demo: opens an 800 by 600 window holding the panel in a scroll pane, filled with
     * label and text rows, an icon row and a clickable link.
     */
    public static void main(String args[]) {
        // Install Nimbus Look&Feel (if available)
        try {
            // Uses the Nimbus look and feel when it is installed; any failure is logged and the
            // default look stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(CodeHintsDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(CodeHintsDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(CodeHintsDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(CodeHintsDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame j = new JFrame();
                j.getContentPane().setLayout(new BorderLayout());

                JScrollPane sp = new JScrollPane();
                XTextPanel l = new XTextPanel();
                sp.setViewportView(l);
                j.getContentPane().add(sp, BorderLayout.CENTER);

                // Each row is built left item first and right box second, because only addRightBox
                // advances the row.
                TextBox           b = l.addLeftLabel();
                b.setName("L1");
                Paragraph         p = b.addParagraph(false);
                p.setAlignment(Paragraph.RIGHT);
                p.add(new Text("Test:"));

                b = l.addRightBox();
                b.setName("R1");
                p = b.addParagraph();
                p.add(new Text(
                    "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog.\\n"
                    + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. \\n"
                    + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog."));
                p = b.addParagraph();
                p.add(new Text(
                  "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog.\\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. \\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog."));
                p = b.addParagraph();
                p.add(new Text(
                  "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog.\\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. \\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog."));
                p = b.addParagraph();
                p.add(new Text(
                  "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog.\\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. \\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog."));

                p.add(new URL("click me", new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        System.out.println("Clicked");
                    }
                }));
                p.add(new Text(
                  "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog.\\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. \\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog."));

                // The icon takes the left column of the second row, and the next addRightBox
                // shares that row.
                IconBox ib = l.addLeftIcon("E002", 5, 7, 24);
                ib.setName("L2");
                b = l.addRightBox();
                b.setName("R2");
                p = b.addParagraph(5, 2);
                p.add(new Text("Heading line goes here", Text.STYLE_BOLD));
                p = b.addParagraph();
                p.add(new Text(
                  "MORE: The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog.\\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. \\n"
                  + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog."));
                    
                b = l.addLeftLabel();
                b.setName("L3");
                p = b.addParagraph(false);
                p.setAlignment(Paragraph.RIGHT);
                p.add(new Text("X Longer label:", Text.STYLE_LABEL));
                b = l.addRightBox();
                b.setName("R3");
                p = b.addParagraph();
                p.add(new Text(
                    "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog.\\n"
                    + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. \\n"
                    + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog."));

                b = l.addLeftLabel();
                b.setName("L4");
                p = b.addParagraph(false);
                p.setAlignment(Paragraph.RIGHT);
                p.add(new Text("Less label:", Text.STYLE_LABEL));
                b = l.addRightBox();
                b.setName("R4");
                p = b.addParagraph();
                p.add(new Text(
                    "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog.\\n"
                    + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. \\n"
                    + "The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog. The quick brown fox jumps over the lazy dog."));

                j.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                j.setSize(800, 600);
                j.setLocationRelativeTo(null);
                j.setVisible(true);
            }
        });
    }

    /**
     * Set by needRevalidate() and read by paint, which posts the repaint runnable when the flag
     * was set during painting.
     */
    boolean needRevalidate = false;
    
    /**
     * Package-private request, meant for use while painting, to run one more validate and repaint
     * after the current paint completes.
     */
    void needRevalidate() {
        needRevalidate = true;
    }

}
