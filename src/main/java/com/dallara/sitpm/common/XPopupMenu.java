/*
 * Context menu that runs its own MenuController and records the open popup in a static field.
 * popup() closes any previous popup, records this one, shows it, notifies listeners and registers
 * the controller with XMenuBar. dispose() removes the key handler, clears the static record,
 * releases XMenuBar and fires the invisible event.
 */
package com.dallara.sitpm.common;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class XPopupMenu extends XMenu {

    private MenuController controller;

    /**
     * The popup currently shown; null when none is, and cleared by closeAll and dispose.
     */
    static private XPopupMenu popup = null;

    static public void closeAll() {
        if(popup != null) {
            System.out.println("close all");
            popup.cascadeClose();
            popup = null;
        }
    }

    /**
     * Walks up the parent chain, so an item nested in submenus of the open popup also counts as
     * active. e must not be null.
     */
    static public boolean isActivePopup(XMenuElement e) {
        System.out.println("popup = " + popup + ", e = " + e);
        if(popup != null) {
            if(e == popup) return true;
        }

        if(e.getParent() != null) {
            return isActivePopup(e.getParent());
        }
        return false;
    }
    
    /**
     * Hidden root element whose controller lookup returns this popup's controller; the constructor
     * adds this menu beneath it.
     */
    private final XMenuElement top = new XMenuElement() {

        protected MenuController getMenuController() {
            return controller;
        }
    };

    public XPopupMenu() {
        controller = new MenuController(top, component);
        controller.menuEngaged = true;
        controller.setFocused(this);
        top.add(this);

    }

    public void popup(final Component c, int x, int y) {
        setName("popup");
        if(popup != null) {
            popup.cascadeClose();
        }
        popup = this;
        // Key handler installation is queued on the event thread and targets the root pane that
        // holds the invoking component.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JRootPane r = SwingUtilities.getRootPane(c);
                controller.installKeyHandler(r);
            }
        });        
        super.popup(c, x, y);
        fireWillBecomeVisible();
        XMenuBar.setPopup(controller);
    }

    protected void dispose() {
        controller.removeKeyHandler();
        popup = null;
        XMenuBar.releasePopup();        
        fireWillBecomeInvisible();
    }

    public void addPopupMenuListener(javax.swing.event.PopupMenuListener popupMenuListener) {
        pmListeners.add(popupMenuListener);
    }


    protected void fireWillBecomeInvisible() {
        javax.swing.event.PopupMenuEvent e = new javax.swing.event.PopupMenuEvent(this);
        for(javax.swing.event.PopupMenuListener l : pmListeners) {
            l.popupMenuWillBecomeInvisible(e);
        }
    }

    protected void fireWillBecomeVisible() {
        javax.swing.event.PopupMenuEvent e = new javax.swing.event.PopupMenuEvent(this);
         for(javax.swing.event.PopupMenuListener l : pmListeners) {
            l.popupMenuWillBecomeVisible(e);
        }
    }

    /**
     * Notified in registration order; a listener added twice is notified twice.
     */
    ArrayList<javax.swing.event.PopupMenuListener> pmListeners = new ArrayList<javax.swing.event.PopupMenuListener>();
}
