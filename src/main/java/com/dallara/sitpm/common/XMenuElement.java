/*
 * Models a tree of menu elements, each holding a Swing component, an optional popup window and an
 * ordered list of children, plus a MenuController that listens to all AWT key and mouse events and
 * drives the tree from the keyboard. Key presses go through handleKey, which tries mnemonics
 * first, then accelerators in a depth-first search, then arrow, Enter and Escape navigation while
 * the menu is engaged. Clicks and hovers reach elements through the listener that setComponent
 * installs. The controller's menuEngaged flag decides whether hovering opens submenus and whether
 * navigation keys are handled. Its focused field marks the element whose children the arrow keys
 * move through, and closing always runs through cascadeClose from the top element.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.Theme;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class XMenuElement {
    protected Action action;
    /**
     * Event id put on every ActionEvent that fireAction builds.
     */
    public static final int ID = 9999;
    /**
     * While true, the menu code prints trace lines to standard output.
     */
    protected static final boolean DEBUG = true;
    /**
     * Set by add. The top element has no parent, and getMenuController walks up through this link.
     */
    protected XMenuElement parent;
    
    protected JComponent component;
    /**
     * Non-null only while this element's submenu window is showing. openSubMenu checks it so a
     * submenu is not opened twice, and cascadeClose disposes it and clears it.
     */
    protected JWindow popupPane;
    protected ArrayList<XMenuElement> children = new ArrayList<XMenuElement>();
    
    /**
     * Set on the element whose children form the top bar. Those children draw no expand arrow, get
     * the smaller width padding, and return to the panel background when deselected.
     */
    protected boolean hideExpandHandles = false;
    /**
     * Read from the look and feel once, when the class loads.
     */
    protected static Color topMenuBackground = UIManager.getColor("Panel.background");
    protected static Color menuBackground = Color.white;

    /**
     * Modifier bit that marks a mnemonic press: Command on macOS, Alt everywhere else.
     */
    static int getMetaMask() {
        if (Sitpm.isOSX())
            return KeyEvent.META_MASK;
        else
            return KeyEvent.ALT_MASK;
    }

    static int getMetaKey() {
        if (Sitpm.isOSX())
            return KeyEvent.VK_META;
        else
            return KeyEvent.VK_ALT;
    }
        
    static boolean isMetaDown(KeyEvent e) {
        if (Sitpm.isOSX())
            return e.isMetaDown();
        else
            return e.isAltDown();
    }
    
    /**
     * Once installKeyHandler has run it is registered as a global AWT listener, so it sees key and
     * mouse events for every component in the application, not only for the menu.
     */
    public static class MenuController implements AWTEventListener, WindowListener {
        /**
         * The element whose children the arrow keys move through, usually the submenu opened most
         * recently.
         */
        protected XMenuElement focused = null;
        protected XMenuElement top;
        /**
         * True while the menu is open and taking input. Hovering opens submenus, and plain keys
         * navigate, only while this is set.
         */
        protected boolean menuEngaged = false;
        protected Window window;

        /**
         * The window to watch is bound later, in installKeyHandler.
         */
        public MenuController(XMenuElement top, JComponent c) {
            this.top = top;
        }

        @Override
        public void eventDispatched(AWTEvent event) {
            // A key press consumed here never reaches the focused component.
            if (event.getID() == KeyEvent.KEY_PRESSED) {
                KeyEvent e = (KeyEvent) event;
                if (handleKey(e))
                    e.consume();
            }
            // While the menu is engaged, a press on anything that is not a MenuComponent closes
            // the whole menu. A press on a menu component is left to that component's own mouse
            // listener.
            if (event.getID() == MouseEvent.MOUSE_PRESSED) {                
                if (!menuEngaged)
                    return;
                MouseEvent e = (MouseEvent) event;
                if (!(e.getSource() instanceof MenuComponent)) {
                    menuEngaged = false;
                    top.cascadeClose();
                }
            }
        }

        public void installKeyHandler(JComponent c) {
            // Listens globally for mouse, key and focus events. removeKeyHandler undoes this and
            // also uses the window captured on the next line, so this method must run first.
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
            window = SwingUtilities.getWindowAncestor(c);
            window.addWindowListener(this);
        }
        
        public void removeKeyHandler() {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
            window.removeWindowListener(this);
        }
        
        public void setFocused(XMenuElement x) {
            focused = x;
        }
        
        private boolean processMnemonic(KeyEvent e) {
            // Matching happens among the top bar's children, unless the menu is engaged and has a
            // focused element; then only that element's children are searched.
            XMenuElement me = top;
            if (menuEngaged) {
                if (focused != null)
                    me = focused;
            }
 
            for (XMenuElement mee : me.children) {
                // The comparison ignores case, so a key char of 'F' or 'f' both match the mnemonic
                // 'f'.
                if (Character.toLowerCase(mee.getMnemonic()) == Character.toLowerCase(e.getKeyChar())) {
                    if (mee.action != null || !mee.listeners.isEmpty()) { // has action, fire it. Closes menu.
                        if (DEBUG) System.out.println("Menu: Mnemonic will fire action");
                        mee.fireAction();
                        menuEngaged = false; 
                        return true;
                    }
                    
                    // An item with no action opens its submenu, moves focus into it and highlights
                    // its first child, so the arrow keys work straight away.
                    if (mee.canOpenSubWindow()) {
                        menuEngaged = true;
                        
                        // Clears the highlight in the level that had focus before focus moves on.
                        if (focused != null)
                            focused.setSelectedItem(null, true);
                        
                        mee.openSubMenu();
                        setFocused(mee);
                        if (!mee.getChildren().isEmpty())
                            mee.setSelectedItem(mee.getChildren().get(0), true);                        
                        return true;
                    }                  
                }
            }
            return false;
        }
                
        /**
         * Depth-first search for the first element whose accelerator matches; that element's
         * action fires. Stops at the first match.
         */
        private boolean processAccelerator(KeyEvent e, XMenuElement me) {
            // Each child is tested before its own subtree, so a child's accelerator wins over any
            // accelerator among its descendants.
            for (XMenuElement ex : me.children) {                
                if (ex.isAccelerator(e)) {
                    ex.fireAction();
                    return true;
                }
                if (!me.children.isEmpty()) {
                    if (processAccelerator(e, ex)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean processAccelerator(KeyEvent e) {
            return processAccelerator(e, top);
        }

        /**
         * Returns true when the event should be consumed. While the menu is engaged every key
         * press returns true, except Escape, which returns whether any popup was actually closed.
         */
        public boolean handleKey(KeyEvent e) {
            // mnemonics need the meta key unless the menu is already engaged
            if (menuEngaged || (e.getModifiers() & XMenuElement.getMetaMask()) != 0) {
                if (processMnemonic(e)) {
                    if (DEBUG) System.out.println("Menu: processMnemonic() consumed the key event");
                    return true;
                }
            }
            // Accelerators work whether or not the menu is open. Firing one also closes the open
            // submenus and disengages the menu.
            if (processAccelerator(e)) {
                if (menuEngaged && focused != null)
                    focused.cascadeClose();
                menuEngaged = false;
                return true;
            }
            if (!menuEngaged)
                return false;
              
            switch (e.getKeyCode()) {
            // Clears the top-level highlight before closing, then drops focus so the next
            // engagement starts again from the bar.
            case KeyEvent.VK_ESCAPE:
                top.setSelectedItem(null, true);
                boolean v = top.cascadeClose();
                focused = null;
                menuEngaged = false;
                return v;
            case KeyEvent.VK_LEFT:
                if (DEBUG) System.out.println("Menu: VK_LEFT, focused is: "+focused);
                // There are three cases, depending on where focus is. Inside a horizontally
                // laid-out level below the top, the selection steps back within it. Directly under
                // the top bar, the previous bar menu is opened. Inside a cascading submenu, the
                // submenu closes and focus returns to its parent item.
                if (focused != null && focused.parent != null && focused.parent != top && !focused.parent.orientRight()) {
                    if (DEBUG) System.out.println("really up");
                    setFocused(focused.parent);
                    focused.move(-1);
                }
                else if (focused != null && focused.parent == top) {
                    setFocused(focused.parent);
                    focused.move(-1);
                    if (focused.selectedChild != null && focused.selectedChild.canOpenSubWindow()) {
                        focused.selectedChild.openSubMenu();
                        XMenuElement toSelect = focused.selectedChild;
                        setFocused(focused.selectedChild);
                        // The submenu being opened must have at least one child, because get(0) is
                        // taken without a check.
                        toSelect.setSelectedItem(toSelect.getChildren().get(0), true);
                    }
                }
                else if (focused != null && focused.parent != null && focused.parent != top) {
                    // Clearing the parent's selection and then selecting the same item again
                    // closes that item's popup but keeps it highlighted.
                    XMenuElement p = this.focused;
                    focused = focused.parent;
                    focused.setSelectedItem(null, true);
                    focused.setSelectedItem(p, true);
                }
                return true;
            case KeyEvent.VK_RIGHT:
                // vx is true when the highlighted item has a submenu to step into. Only then does
                // Right go deeper instead of moving sideways.
                boolean vx = focused != null && focused.selectedChild != null && focused.selectedChild.canOpenSubWindow(); // hover test

                // When there is no submenu to enter, Right moves to the next item of the
                // horizontal parent level, for example from one bar menu to the next. The block
                // below then opens that menu.
                if (focused != null && !vx && focused.parent != null && !focused.parent.orientRight()) {
                    setFocused(focused.parent);
                    focused.move(+1);
                }

                if (focused != null && focused.selectedChild != null && focused.selectedChild.canOpenSubWindow()) {
                    focused.selectedChild.openSubMenu();
                    XMenuElement toSelect = focused.selectedChild;
                    setFocused(focused.selectedChild);
                    toSelect.setSelectedItem(toSelect.getChildren().get(0), true);
                }
                return true;
            case KeyEvent.VK_DOWN:
                if (DEBUG) System.out.println("Menu: down: focused = "+focused);
                if (focused != null)
                    focused.move(+1);
                return true;
            case KeyEvent.VK_UP:
                if (DEBUG) System.out.println("Menu: up: focused = "+focused);
                if (focused != null)
                    focused.move(-1);
                return true;
            case KeyEvent.VK_ENTER:
                // Fires only if the highlighted item has an action or listeners; see enterPressed.
                if (focused != null && focused.selectedChild != null)
                    focused.selectedChild.enterPressed();
                return true;
            }
            // While the menu is engaged, any other key is swallowed.
            return true;
        }

        @Override
        public void windowOpened(WindowEvent e) {
        }

        @Override
        public void windowClosing(WindowEvent e) {
        }

        /**
         * If the watched window is closed, iconified or deactivated while the menu is engaged, the
         * menu is closed so no popup stays on screen after the frame goes away.
         */
        @Override
        public void windowClosed(WindowEvent e) {
            if (!menuEngaged)
                return;
            menuEngaged = false;
            top.setSelectedItem(null, true);                    
            top.cascadeClose();
        }

        @Override
        public void windowIconified(WindowEvent e) { 
            if (!menuEngaged)
                return;
            menuEngaged = false;
            top.setSelectedItem(null, true);
            top.cascadeClose();
        }

        @Override
        public void windowDeiconified(WindowEvent e) {
        }

        @Override
        public void windowActivated(WindowEvent e) {
        }

        @Override
        public void windowDeactivated(WindowEvent e) {
            if (!menuEngaged)
                return;
            menuEngaged = false;
            top.setSelectedItem(null, true);                    
            top.cascadeClose();
        }        
    }
 
    /**
     * Implemented by the components that stand for an element. setComponent adds mouse handling
     * only for these, and the controller treats presses on them as menu clicks rather than clicks
     * outside the menu.
     */
    public interface MenuComponent {
        public void setSelected(boolean isSelected);
        public XMenuElement getMenuElement();
    }
    
    public static final String ICON_GLYPH = "iconGlyph";
    
    /**
     * The default label for an element. Because this is an inner class, parent here is the
     * enclosing XMenuElement's parent field, not a field of me.
     */
    class StandardInnerComponent extends XLabel implements MenuComponent {
        private boolean selected = false;
        private final XMenuElement me;
        
        StandardInnerComponent(XMenuElement me) {
            this.me = me;
            super.setBackground(XMenuElement.menuBackground);
            super.setForegroundColor(Theme.get().getColor("Sit.menuFg"));
            super.setDisabledForegroundColor(Theme.get().getColor("Sit.menuDFg"));
        }
        
        @Override
        public XMenuElement getMenuElement() {
            return me;
        }
                
        public boolean isSelected() {
            return selected;
        }
        
        @Override
        public final void setSelected(boolean v) {
            // The background changes only when the state really flips. Deselecting restores the
            // bar colour for top-bar items and the popup colour for everything else.
            if (v != selected) {
                if (v) {
                    setBackground(Theme.get().getColor("Sit.SelectedColor"));
                }
                else {
                    if (parent != null && parent.hideExpandHandles) // test for top of menu, not submenu
                        setBackground(topMenuBackground);
                    else
                        setBackground(menuBackground);
                }
            }
            selected = v;
        }
        
        @Override
        public Dimension getPreferredSize() {
            Dimension d1 = super.getPreferredSize();
            int x;
            // Adds 5 pixels for top-bar items and for items without a parent. Other items also
            // reserve room for the expand arrow, so an icon width of 16 and an icon spacing of 4
            // would add 25 pixels.
            if (parent == null || parent.hideExpandHandles)
                x = 5;
            else
                x = super.getIconWidth() + super.getIconSpace()+5;
            return new Dimension(d1.width+x, d1.height);
        }
        
        @Override
        public void paint(Graphics g) {            
            super.paint(g);
            
            // Only XMenu elements that sit in popups draw the arrow. Top-bar menus and plain items
            // stop after drawing the label.
            if (!(getMenuElement() instanceof XMenu) || parent == null || parent.hideExpandHandles)
                return;
            Graphics2D g2 = (Graphics2D) g;
            Sitpm.fixRendering(g2);
            Theme t = Theme.get();
            Font f = t.getFont("Sit.IconFont");            
            g2.setFont(f);     
            String s = "";
            int ch = 0xf107;

            s = s + (char) ch;           
            
            // The glyph is drawn in the theme's icon font, right-aligned, one pixel plus iconSpace
            // from the right edge, on the label's baseline.
            FontMetrics fm = g.getFontMetrics(f);
            int w = fm.stringWidth(s);
            
            g2.drawString(s, (float) (getWidth()-w-1-iconSpace), baseline);
        }
        
        /**
         * When set, the label is indented by one icon width so it lines up with sibling items that
         * show a checkbox.
         */
        private boolean indentForCheckbox = false;
        
        public void setIndentForCheckbox(boolean v) {
            indentForCheckbox = v;
        }
        
        @Override
        public int getIpadX() {
            if (parent != null && parent.hideExpandHandles)
                return 10;
            else 
                return 10;
        }
        
        @Override
        public int getIndent() {
            if (indentForCheckbox)
                return iconWidth;
            else
                return 0;
        }
        @Override
        public int getIpadY() {
            return 5;
        }
    }

    protected boolean enabled = true;
    protected String name;
    
    public JComponent getComponent() {
        return component;
    }

    /**
     * Mouse hooks are added only to MenuComponent instances, and each call adds another listener.
     */
    public void setComponent(JComponent component) {
        this.component = component;
        if (!(component instanceof MenuComponent)) {
            return;
        }
        final MenuComponent mc = (MenuComponent) component;

        component.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Goes to the element the component reports, which the component itself decides.
                mc.getMenuElement().mouseClicked(e.getPoint());
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {                
                mc.getMenuElement().mouseEntered();
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
    }

    public XMenuElement getParent() {
        return parent;
    }

    public void setParent(XMenuElement parent) {
        this.parent = parent;
    }

    public ArrayList<XMenuElement> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<XMenuElement> children) {
        this.children = children;
    }
    
    /**
     * A hook that runs on every enabled fire, before the check for an action or listeners, so it
     * runs even when nothing is attached.
     */
    protected void preFireAction() {};

    /**
     * The action runs later on the event thread. The menu is closed, the selection cleared and the
     * menu disarmed first, synchronously. Needs a controller from getMenuController.
     */
    public void fireAction() {
        if (!enabled)
            return;
        preFireAction();
        if (action == null && listeners.isEmpty())
            return;
                        
        if (DEBUG) System.out.println("Will queue menu action to Swing thread");
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The event's source is this element, and its command is the text that toString
                // returns.
                ActionEvent e = new ActionEvent(XMenuElement.this, ID, XMenuElement.this.toString());
                if (action != null)
                    action.actionPerformed(e);
                for (ActionListener l : listeners)
                    l.actionPerformed(e);
            }
        });
        getMenuController().top.cascadeClose();
        getMenuController().top.setSelectedItem(null, true);
        getMenuController().menuEngaged = false;
    }

    /**
     * The highlighted child. setSelectedItem changes it and updates the components' selected state
     * at the same time; the controller reads it for Right and Enter.
     */
    protected XMenuElement selectedChild = null;
    
    /**
     * Package-visible so that MenuController can check for listeners as well as for an action.
     */
    ArrayList<ActionListener> listeners = new ArrayList<>();
    private KeyStroke accelerator;
    
    public void addActionListener(ActionListener actionListener) {
        listeners.add(actionListener);
    }

    public void add(XMenuElement e) {        
        // Also sets the child's parent link, which getMenuController and openSubMenu's orientation
        // check depend on.
        this.children.add(e);
        e.parent = this;
    }

    public void enterPressed() {
        if (action == null && listeners.isEmpty())
            return;
        
        fireAction();
    }

    /**
     * A click engages the menu even when nothing opens, so later hovers open submenus. An element
     * with neither an action nor listeners acts as a submenu opener and selects its first child;
     * any other element fires.
     */
    public void mouseClicked(Point p) {
        if (DEBUG) System.out.println("Menu: MouseClicked: "+p);

        // Unless this element belongs to the active popup, every open XPopupMenu is closed first.
        if (!XPopupMenu.isActivePopup(this))
            XPopupMenu.closeAll();
        
        getMenuController().menuEngaged = true;
        if (action == null && listeners.isEmpty()) {
            if (canOpenSubWindow()) {
                openSubMenu();
                getMenuController().setFocused(this);                
                parent.setSelectedItem(this, false);
                
                if (selectedChild == null && !children.isEmpty())
                    setSelectedItem(children.get(0), false);
            }
            return;
        }
        
        fireAction();
    }

    public void mouseEntered() {
        if (DEBUG) System.out.println("Menu: entered: ");
        
        // don't open sub menus on entered if not "armed". Otherwise menus open up
        // as cursor passes over them.
        if (!getMenuController().menuEngaged)
            return;
        
        // Hovering moves the highlight in the parent level and, with closePopup true, closes any
        // sibling's open submenu.
        if (parent != null)
            parent.setSelectedItem(this, true);
        
        if (canOpenSubWindow()) {
            openSubMenu();
            getMenuController().setFocused(this);
            // autoselect the first submenu to get active menu highlighting
            if (selectedChild == null && !children.isEmpty())
                setSelectedItem(children.get(0), false);
        }        
    }

    /**
     * A submenu drops below its element when the parent is laid out horizontally, and opens to the
     * right otherwise. For a 120x20 item, that places it at (0, 20) under the bar or at (120, 0)
     * inside a popup. The element needs a parent, since the orientation comes from the parent.
     */
    public void openSubMenu() {
        if (popupPane == null && canOpenSubWindow()) {
            if (DEBUG) System.out.println("OpenSubMenu: "+this+", parent = "+parent+", orient = "+parent.orientRight()+", component = "+component);
            if (parent.orientRight())
                popup(component, component.getWidth(), 0);
            else
                popup(component, 0, component.getHeight());
        }
    }

    protected boolean orientRight() {
        return true;
    }

    /**
     * Returns false here, so for a plain element openSubMenu does nothing.
     */
    protected boolean canOpenSubWindow() {
        return false;
    }

    /**
     * Empty here. openSubMenu calls it with the anchor component and the offset relative to it.
     */
    protected void popup(Component c, int x, int y) {
    }

    /**
     * cascadeClose calls this first on each element of the subtree.
     */
    protected void dispose() {
    }
    
    /**
     * Walks the whole subtree and closes every popup, returning true if any popup in it was open.
     * Using |= means every child is still closed after one of them has returned true.
     */
    protected boolean cascadeClose() {
        dispose();
        
        boolean rv = false;
        if (popupPane != null) {
            popupPane.setVisible(false);
            popupPane.dispose();
            popupPane = null;
            rv = true;
        }
        for (XMenuElement e : children) {
            rv |= e.cascadeClose();
        }
        return rv;
    }

    public void setSelectedItem(XMenuElement child, boolean closePopup) {
        if (DEBUG) System.out.println("Menu: setSelected: "+child);

        // Selecting the child that is already selected does nothing, so repeated hovers neither
        // close popups again nor refresh the item.
        if (selectedChild == child)
            return;
        selectedChild = child;

        // Every child is deselected first and, when closePopup is set, any open submenu is closed,
        // before the new child is highlighted.
        for (XMenuElement e : children) {
            if (e.getComponent() != null && e.getComponent() instanceof MenuComponent) {
                ((MenuComponent) e.getComponent()).setSelected(false);
                if (closePopup && e.popupPane != null)
                    e.cascadeClose();
            }
        }
        if (child != null && child.getComponent() != null) {
            // Re-syncs the child's enabled state from its action just before it is highlighted.
            child.update();
            
            ((MenuComponent) child.getComponent()).setSelected(true);
        }
    }

    /**
     * Cycles through the children, skipping disabled ones and wrapping at either end. lim limits
     * the search to one full pass, so if every other item is disabled the selection stays put.
     * Example: with 4 children, the selection at index 3, index 0 disabled and v=+1, x moves to 0,
     * which is skipped, then to 1, which is selected. With nothing selected, the first child is
     * taken even if it is disabled.
     */
    private void move(int v) {
        if (selectedChild == null) {
            if (!children.isEmpty())
                setSelectedItem(children.get(0), false);
            return;
        }
        int n = children.size();
        int lim = children.size();
        int x = children.indexOf(selectedChild);
        if (v > 0) {
            while (true) {
                if (lim-- == 0)
                    return;
                if (++x >= n) {
                    x = 0;
                }
                XMenuElement s = children.get(x);
                if (!s.isEnabled())
                    continue;
                setSelectedItem(s, true);
                return;
            }
        }
        else {
            while (true) {
                if (lim-- == 0)
                    return;
                if (--x < 0) {
                    x = n - 1;
                }
                XMenuElement s = children.get(x);
                if (!s.isEnabled())
                    continue;
                setSelectedItem(s, true);                
                return;
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Keeps the component in step with the flag, so the component must already be set.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        component.setEnabled(enabled);
    }
 
    /**
     * Delegates up the parent chain, so every element shares the root's controller. At a root,
     * this base version returns null.
     */
    protected MenuController getMenuController() {
        if (parent != null)
            return parent.getMenuController();
        return null;
    }

    protected void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
    public void setToolTipText(String toString) {  
    }
    
    char mnemonic = '\0';
    
    public char getMnemonic() {
        return mnemonic;
    }
    
    public void setMnemonic(char c) {
        mnemonic = c;
    }

    /**
     * Called by the controller's depth-first accelerator search. An element with no accelerator
     * never matches.
     */
    protected boolean isAccelerator(KeyEvent e) {
        if (accelerator == null)
            return false;
        // The key code and the keystroke's modifiers must both match.
        return e.getKeyCode() == accelerator.getKeyCode()
                && KeyStroke.getKeyStrokeForEvent(e).getModifiers() == accelerator.getModifiers();
    }
    
    public KeyStroke getAccelerator() {
        return accelerator;
    }

    public void setAccelerator(KeyStroke accelerator) {
        this.accelerator = accelerator;
    }
    
    /**
     * An element with an action follows the action's enabled state, so it turns back on with the
     * action. An element without one keeps its own state.
     */
    protected void update() {
        // Runs every time setSelectedItem highlights this element, so a change to the action's
        // enabled state shows up the next time the element is selected.
        boolean en = true;
        
        if (action != null) {
            if (!action.isEnabled())
                en = false;
        }
        else if (!isEnabled())
            en = false;
        setEnabled(en);
    }

    public String getName() {
        return name;
    }
}
