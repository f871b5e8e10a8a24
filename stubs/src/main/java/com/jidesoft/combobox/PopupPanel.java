/*
 * Stand-in for JIDE Grids' com.jidesoft.combobox.PopupPanel (commercial, not on Maven Central):
 * the panel an AbstractComboBox pops up. setSelectedObject tells the combo box (an ItemListener)
 * what was chosen.
 */
package com.jidesoft.combobox;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class PopupPanel extends JPanel implements ItemSelectable
{
    private static final long serialVersionUID = 1L;

    private Object selectedObject;
    private boolean resizable;
    private int resizableCorners;

    public PopupPanel()
    {
        super();
    }

    public Object getSelectedObject()
    {
        return selectedObject;
    }

    /** Records the choice and tells the item listeners, even when it equals the previous one. */
    public void setSelectedObject(Object selectedObject)
    {
        Object old = this.selectedObject;
        this.selectedObject = selectedObject;
        if (old != null)
        {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        }
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedObject, ItemEvent.SELECTED));
    }

    public Object[] getSelectedObjects()
    {
        return selectedObject == null ? new Object[0] : new Object[] { selectedObject };
    }

    public void addItemListener(ItemListener l)
    {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l)
    {
        listenerList.remove(ItemListener.class, l);
    }

    protected void fireItemStateChanged(ItemEvent e)
    {
        for (ItemListener l : listenerList.getListeners(ItemListener.class))
        {
            l.itemStateChanged(e);
        }
    }

    /** Whether the user may resize the popup holding this panel. */
    public boolean isResizable()
    {
        return resizable;
    }

    public void setResizable(boolean resizable)
    {
        this.resizable = resizable;
    }

    /**
     * The corners and edges the popup may be resized from (a bit set); the stand-in's popups
     * resize as a whole window or not at all.
     */
    public int getResizableCorners()
    {
        return resizableCorners;
    }

    public void setResizableCorners(int resizableCorners)
    {
        this.resizableCorners = resizableCorners;
    }

    /** Whether the combo box shows OK and Cancel buttons under this panel. */
    public boolean needsButtons()
    {
        return false;
    }

    /** Whether the combo box shows a Reset button (choose nothing) under this panel. */
    public boolean isResetButtonVisible()
    {
        return false;
    }
}
