/*
 * Binds an integer attribute to a Swing ButtonGroup, where the value is the position of the
 * selected button in the order the group enumerates its buttons. setFrom loads the attribute, or
 * the Integer default, into init and selects the button at that position. getValueFromComponent
 * records the selected position in current, and assignTo writes current back, so assignTo stores
 * whatever the last read produced. isModified compares the loaded position with the last one read.
 */
package com.dallara.sitpm.form;

import com.dallara.situate.Any;
import com.dallara.situate.AnyMap;
import com.dallara.situate.ci.Ci;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ButtonGroupField extends Field
    {
    private int init;
    private int current;
    private static final Log log = LogFactory.getLog(ButtonGroupField.class);

    public ButtonGroupField(String fieldName, Object component, String invalidMessage, Object defaultValue)
        {
        super(fieldName, component, invalidMessage, defaultValue);
        }

    public boolean isModified()
        {
        return init != current;
        }

    public void setFrom(Ci obj)
        {
        try
            {
            AnyMap attr = obj.getAnyMap();

            if( attr != null )
                {
                Any a = attr.getAttribute(fieldName);
                // The value is a zero-based position, so 2 selects the third button the group
                // enumerates.
                init = a.getInt32();
                }
            else
                {
                init = ((Integer)defaultValue).intValue();
                }

            ButtonGroup g = (ButtonGroup)c;
            Enumeration<AbstractButton> e = g.getElements();
            // Only the button at position init is selected, and ButtonGroup then deselects the one
            // selected before. An init outside 0..count-1 selects nothing and leaves the previous
            // selection in place.
            for(int i=0; i<g.getButtonCount(); i++)
                {
                AbstractButton b = e.nextElement();
                if( i == init )
                    {
                    b.setSelected(true);
                    }
                }
            }
        catch(Exception ex)
            {
            log.error("Unable to set value", ex);
            init = defaultValue instanceof Integer ? ((Integer)defaultValue).intValue() : 0;
            if( c instanceof ButtonGroup )
                {
                Enumeration<AbstractButton> e = ((ButtonGroup)c).getElements();
                // This fallback sets every button explicitly and passes true only at position
                // init, which falls back to the Integer default or 0.
                for(int i=0; e.hasMoreElements(); i++)
                    {
                    e.nextElement().setSelected(i == init);
                    }
                }
            }
        }

    /**
     * Call this to initialize a create screen. This is only necessary when
     * you cannot just call setFrom() with an empty ci for some reason and
     * have defaults set.
     */
    public void create()
        {
        // A null default leaves the group as it is.
        if( defaultValue != null )
            {
            int v = ((Integer)defaultValue).intValue();
            ButtonGroup g = (ButtonGroup)c;
            Enumeration<AbstractButton> e = g.getElements();
            for(int i=0; i<g.getButtonCount(); i++)
                {
                AbstractButton b = e.nextElement();
                if( i == v )
                    {
                    b.setSelected(true);
                    }
                }
            }
        }

    public void assignTo(Ci obj)
        {
        obj.getAnyMap().setAttribute(fieldName, current);
        }

    protected Object getValueFromComponent()
        {
        ButtonGroup g = (ButtonGroup)c;
        Enumeration<AbstractButton> e = g.getElements();
        // Selection is read by position. If no button is selected, current keeps its previous
        // value.
        for(int i=0; i<g.getButtonCount(); i++)
            {
            AbstractButton b = e.nextElement();
            if( b.isSelected() )
                {
                current = i;
                }
            }
        return current;
        }
    }
