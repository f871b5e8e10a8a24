/*
 * A horizontal menu bar whose top-level menus sit in successive grid columns and are children of
 * an internal root element, top, which shares the bar's MenuController. The most recently
 * constructed bar becomes the static systemMenu. It owns the single key dispatcher that turns a
 * Ctrl plus meta-key press into a context-menu key event for the focused component chain, and
 * setPopup and releasePopup move focus to it and back. On its first layout the bar installs the
 * controller's key handler on its parent.
 */
package com.dallara.sitpm.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class XMenuBar extends JPanel
{
    public XMenuBar()
    {
        systemMenu = this;

        // for system menus, we globally process the key events for this component
        
        window = SwingUtilities.getWindowAncestor(systemMenu);

        // Removing the previously registered dispatcher first keeps at most one such dispatcher
        // registered, however many bars are built.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
        keyDispatcher = new KeyEventDispatcher()
        {
            public boolean dispatchKeyEvent(KeyEvent e)
            {
                // when Ctrl and the Meta key are pressed together,
                // send a context menu key event down the key 
                // listeners of the focus owner and its parents
                
                if (e.getID() == KeyEvent.KEY_PRESSED &&
                    ((XMenuElement.isMetaDown(e) && e.getKeyCode() == KeyEvent.VK_CONTROL) ||
                     (e.isControlDown() && e.getKeyCode() == XMenuElement.getMetaKey())))
                {
                    // Synthetic key press with keycode VK_CONTEXT_MENU, sourced from the system
                    // menu.
                    KeyEvent ke = new KeyEvent(XMenuBar.systemMenu, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTEXT_MENU, (char) 0);

                    Window w = SwingUtilities.getWindowAncestor(XMenuBar.systemMenu);
                    if (w != null)
                    {
                        // Walks from the focus owner up through its parents, handing the event to
                        // each key listener's keyTyped until one of them consumes it.
                        Component c = w.getFocusOwner();
                        while (c != null)
                        {
                            if (c.getKeyListeners() != null)
                            {
                                for (KeyListener k : c.getKeyListeners())
                                {
                                    if (ke.isConsumed())
                                    {
                                        continue;
                                    }
                                    
                                    k.keyTyped(ke);
                                }

                                c = c.getParent();
                            }
                        }
                    }
                }
                
                // Returning false lets the original key event continue through normal dispatch.
                return false;
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);

        GridBagLayout gbl = new GridBagLayout();
        super.setLayout(gbl);
        super.setBackground(Color.white);
        
        super.setBackground(UIManager.getColor("Panel.background"));
        
        top.hideExpandHandles = true;

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        // The filler panel sits at column 99 with all the horizontal weight, so surplus width
        // collects to the right of the menu columns.
        c.gridx = 99;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        JPanel p = new JPanel();
        p.setOpaque(false);

        super.add(p, c);
        
        top.setComponent(this);
        
        // The controller links the root element to this bar; top reads it back through
        // getMenuController.
        controller = new XMenuElement.MenuController(top, this);
        
        this.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                    System.out.println("============================");
                    System.out.println(e);
                    
                }
                public void focusLost(FocusEvent e)
                {
                    System.out.println("============================");
                    System.out.println(e);
                }
            });
        
    }
    
    private boolean installed = false;
    
    @Override
    public void doLayout()
    {
        super.doLayout();
        
        // once attached, install the key handler on the parent
        if (!installed)
        {
            // Precondition: the parent must be a JComponent at the first layout, or the cast
            // fails.
            JComponent j = (JComponent) this.getParent();
            controller.installKeyHandler(j);
            installed = true;
        }
    }
    
    /**
     * Menus are added to the root's child list and placed left to right in columns 0, 1, 2 and so
     * on, with the top-level background.
     */
    public void add(XMenuElement se)
    {
        top.add(se);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor= GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridx = nextComponentIndex++;
        c.fill = GridBagConstraints.HORIZONTAL;
        super.add(se.component, c);
        se.getComponent().setBackground(XMenuElement.topMenuBackground);
    }
    
    
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        
        // Drawn after the children, so the one-pixel gray line along the bottom edge stays on top.
        g.setColor(Color.gray);
        g.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1);
    }
    private int nextComponentIndex = 0;
    
    XMenuElement top = new XMenuElement()
    {
        protected boolean orientRight()
        {
            return false;
        }
        
        // Top-row entries keep their text but lose the image on their label.
        public void add(XMenuElement se)
        {
            super.add(se);
            if (se.getComponent() instanceof XLabel)
            {
                // no image allowed on top row
                ((XLabel) se.getComponent()).setImage(null);
            }
        }

        protected XMenuElement.MenuController getMenuController()
        {
            return XMenuBar.this.controller;
        }
    };
    
    private XMenuElement.MenuController controller;

    private static XMenuBar systemMenu;

    private static KeyEventDispatcher keyDispatcher;

    /**
     * Focus owner saved by setPopup and restored by releasePopup; it is not cleared afterwards.
     */
    private static Component prevFocusOwner = null;
    
    private static Window window;

    /**
     * Remembers whatever had focus and then asks the system menu to take focus.
     */
    public static void setPopup(XMenuElement.MenuController controller)
    {
        // Needs a constructed system menu inside a window, since window is dereferenced at once.
        window = SwingUtilities.getWindowAncestor(systemMenu);
        prevFocusOwner = window.getFocusOwner();

        systemMenu.setFocusable(true);
        systemMenu.requestFocus();
        systemMenu.grabFocus();
    }
    
    public static void releasePopup()
    {
        // Focus is only handed back while the window is still on screen.
        if (prevFocusOwner != null && window.isShowing())
        {
            prevFocusOwner.requestFocus();
        }
    }
    
    public XMenuBar getSystemMenu()
    {
        return systemMenu;
    }
}
