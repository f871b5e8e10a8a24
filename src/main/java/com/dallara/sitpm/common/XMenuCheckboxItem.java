/*
 * A menu item that keeps a selected flag, starts unselected, shows one of two glyphs for the state
 * and flips the state just before its action fires.
 */
package com.dallara.sitpm.common;

import javax.swing.Action;

public class XMenuCheckboxItem extends XMenuItem
{
    public XMenuCheckboxItem(String label)
    {
        super(label);
        init();
    }

    public XMenuCheckboxItem(Action a)
    {
        super(a);
        init();
    }
    
    private final void init()
    {
        this.setSelected(false);
        // Indents the label to leave room for the state glyph.
        innerComponent.setIndentForCheckbox(true);
    }

    public void setSelected(boolean b)
    {
        selected = b;
        if (selected)
        {
            innerComponent.setImage(SELECTED);
        }
        else
        {
            innerComponent.setImage(UNSELECTED);
        }
    }
    
    protected void preFireAction()
    {
        // Toggled before the base call, so the action already sees the new state through
        // isSelected.
        setSelected(!selected);
        super.preFireAction();
    }

    public boolean isSelected()
    {
        return selected;
    }

    private boolean selected;

    private final static String SELECTED = "F12D";
    private final static String UNSELECTED = "F12C";
}
