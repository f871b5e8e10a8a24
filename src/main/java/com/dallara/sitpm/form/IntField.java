package com.dallara.sitpm.form;

import com.dallara.situate.Any;
import com.dallara.situate.AnyMap;
import com.dallara.situate.ci.Ci;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Integer attribute edited in either a JTextField or a JSpinner. init is the loaded value and
 * current the last value read.
 */
public class IntField extends Field
    {
    private int init;
    private int current;
    private static final Log log = LogFactory.getLog(IntField.class);

    public IntField(String fieldName, JComponent component, String invalidMessage, Object defaultValue)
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
                // A missing attribute, a wrong type or a null default is caught below and logged,
                // and init falls back to an Integer default or 0.
                init = a.getInt32();
                }
            else
                {
                init = ((Integer)defaultValue).intValue();
                }

            if( c instanceof JTextField )
                {
                ((JTextField)c).setText(init + "");
                }
            else if( c instanceof JSpinner )
                {
                ((JSpinner)c).setValue(new Integer(init));
                }
            else
                {
                log.error("Unsupported component: " + c.getClass().getName());
                }
            }
        catch(Exception ex)
            {
            log.error("Unable to set value", ex);
            init = defaultValue instanceof Integer ? ((Integer)defaultValue).intValue() : 0;
            if( c instanceof JTextField )
                {
                ((JTextField)c).setText(init + "");
                }
            else if( c instanceof JSpinner )
                {
                ((JSpinner)c).setValue(new Integer(init));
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
            // A default that is not an Integer throws ClassCastException, which is not caught
            // here.
            Integer v = ((Integer)defaultValue).intValue();

            if( c instanceof JTextField )
                {
                ((JTextField)c).setText(v + "");
                }
            else if( c instanceof JSpinner )
                {
                ((JSpinner)c).setValue(new Integer(v));
                }
            else
                {
                log.error("Unsupported component: " + c.getClass().getName());
                }
            }
        }

    public void assignTo(Ci obj)
        {
        // Writes the last value read, which may be the 0 substituted for unparseable text.
        obj.getAnyMap().setAttribute(fieldName, current);
        }

    protected Object getValueFromComponent()
        {
        if( c instanceof JTextField )
            {
            // Text that fails to parse gives 0, so "12a" and "" both store 0 and mark the field
            // invalid. The parsed value is then checked against the constraints.
            current = stringToInteger(((JTextField)c).getText());
            checkConstraints(current);
            }
        else if( c instanceof JSpinner )
            {
            // The spinner model must produce Integer values or this cast throws.
            current = ((Integer)((JSpinner)c).getValue()).intValue();
            checkConstraints(current);
            }
        else
            {
            log.error("Unsupported component: " + c.getClass().getName());
            }

        return current;
        }
    }
