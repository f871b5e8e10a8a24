/*
 * Binds a string attribute of a Ci to a JTextField. setFrom loads the attribute into init and the
 * text field, or the default when the Ci has no attribute map. getValueFromComponent copies the
 * field's text into current and runs checkConstraints on it, and assignTo writes current back.
 * isModified compares init with the last text read and treats null and the empty string as equal.
 */
package com.dallara.sitpm.form;

import com.dallara.situate.Any;
import com.dallara.situate.AnyMap;
import com.dallara.situate.ci.Ci;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StringField extends Field
    {
    private String init;
    private String current;
    private static final Log log = LogFactory.getLog(StringField.class);

    public StringField(String fieldName, JComponent component, String invalidMessage, Object defaultValue)
        {
        super(fieldName, component, invalidMessage, defaultValue);
        }

    public boolean isModified()
        {
        // Null and "" count as the same here, so null against "" is unmodified, while null against
        // "a" or "a" against null is modified.
        if( (init == null && current == null) ||
            (init == null && "".equals(current)) ||
            ("".equals(init) && current == null) )
            {
            return false;
            }
        else if( (init == null && current != null) ||
            (init != null && current == null) )
            {
            return true;
            }
        else
            {
            // Both values are non-null at this point, so this is a plain case-sensitive equals.
            if( init.equals(current) )
                {
                return false;
                }

            return true;
            }
        }

    public void setFrom(Ci obj)
        {
        try
            {
            AnyMap attr = obj.getAnyMap();

            if( attr != null )
                {
                Any a = attr.getAttribute(fieldName);
                // A missing or non-string attribute is caught below, and init and the text field
                // are cleared.
                init = a.getString();
                }
            else
                {
                // A default that is not a String throws ClassCastException and ends in the catch
                // block.
                init = (String)defaultValue;
                }

            if( c instanceof JTextField )
                {
                ((JTextField)c).setText(init);
                }
            else
                {
                log.error("Unsupported component: " + c.getClass().getName());
                }
            }
        catch(Exception ex)
            {
            log.error("Unable to set value", ex);
            init = null;
            if( c instanceof JTextField )
                {
                ((JTextField)c).setText(null);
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
        // With no default, the text field keeps whatever it already shows.
        if( defaultValue != null )
            {
            String v = (String)defaultValue;

            if( c instanceof JTextField )
                {
                ((JTextField)c).setText(v);
                }
            else
                {
                log.error("Unsupported component: " + c.getClass().getName());
                }
            }
        }

    public void assignTo(Ci obj)
        {
        // Stores the text from the last getValueFromComponent call, not the field's live text.
        obj.getAnyMap().setAttribute(fieldName, current);
        }

    protected Object getValueFromComponent()
        {
        // Any other component only logs and leaves current at its previous value.
        if( c instanceof JTextField )
            {
            current = ((JTextField)c).getText();
            checkConstraints(current);
            }
        else
            {
            log.error("Unsupported component: " + c.getClass().getName());
            }

        return current;
        }
    }
