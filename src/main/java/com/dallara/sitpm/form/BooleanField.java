package com.dallara.sitpm.form;

import com.dallara.situate.Any;
import com.dallara.situate.AnyMap;
import com.dallara.situate.ci.Ci;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Form field for a boolean attribute shown in a JCheckBox. init is the loaded value and current is
 * the value last read back from the box.
 */
public class BooleanField extends Field
    {
    private boolean init;
    private boolean current;
    private static final Log log = LogFactory.getLog(BooleanField.class);

    public BooleanField(String fieldName, JComponent component, String invalidMessage, Object defaultValue)
        {
        super(fieldName, component, invalidMessage, defaultValue);
        }

    public boolean isModified()
        {
        // current changes only when getValueFromComponent runs, so a toggle that has not been read
        // yet does not count.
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
                // A missing attribute or a wrong type throws into the catch below, and then init
                // and the box fall back to the default, or false when there is none.
                init = a.getBoolean();
                }
            else
                {
                // A null default fails to unbox and is caught below.
                init = (Boolean)defaultValue;
                }

            if( c instanceof JCheckBox )
                {
                ((JCheckBox)c).setSelected(init);
                }
            else
                {
                log.error("Unsupported component: " + c.getClass().getName());
                }
            }
        catch(Exception ex)
            {
            log.error("Unable to set value", ex);
            init = defaultValue instanceof Boolean && ((Boolean)defaultValue).booleanValue();

            if( c instanceof JCheckBox )
                {
                ((JCheckBox)c).setSelected(init);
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
        if( defaultValue != null )
            {
            boolean v = ((Boolean)defaultValue).booleanValue();

            if( c instanceof JCheckBox )
                {
                ((JCheckBox)c).setSelected(v);
                }
            }
        }

    public void assignTo(Ci obj)
        {
        // Writes current, not the box state, so the component must have been read first.
        obj.getAnyMap().setAttribute(fieldName, current);
        }

    protected Object getValueFromComponent()
        {
        if( c instanceof JCheckBox )
            {
            current = ((JCheckBox)c).isSelected();
            }
        else
            {
            log.error("Unsupported component: " + c.getClass().getName());
            }

        return current;
        }
    }
