/*
 * Base for form fields that tie one attribute of a Ci to a Swing component. The constructor stores
 * the component and registers listeners on it. Each user change then reads the value through the
 * subclass's getValueFromComponent, passes it to the single change listener and asks the owning
 * Form to refresh its buttons. Subclasses load values in setFrom, write them in assignTo, and
 * report validity through the shared invalid flag, which stringToInteger and checkConstraints may
 * set.
 */
package com.dallara.sitpm.form;

import com.dallara.situate.ci.Ci;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

abstract public class Field
    {
    protected Object c;
    protected String fieldName;
    protected Object defaultValue;
    /**
     * Set by Form.addField. The component handlers call form.updateButtons(), so a field must be
     * added to a form before its component fires events.
     */
    protected Form form;
    protected boolean invalid = false;
    protected String invalidMessage;
    protected boolean enabled = true;

    /**
     * Holds at most one listener, and addFormChangeListener replaces any earlier one.
     */
    private FieldChangeListener listener = null;

    public Field(String fieldName, Object c, String invalidMessage, Object defaultValue)
        {
        this.fieldName = fieldName;
        this.c = c;
        this.defaultValue = defaultValue;
        this.invalidMessage = invalidMessage;
        watchComponent();
        }

    protected void setForm(Form form)
        {
        this.form = form;
        }

    public abstract void setFrom(Ci obj);

    public abstract void assignTo(Ci obj);

    abstract boolean isModified();

    protected abstract  Object getValueFromComponent();

    /**
     * Call this to initialize a create screen. This is only necessary when
     * you cannot just call setFrom() with an empty ci for some reason and
     * have defaults set.
     */
    public abstract void create();

    public void addFormChangeListener( FieldChangeListener f)
        {
        listener = f;
        }

    protected void fireChangeListener( Object value)
        {
        if( listener != null )
            {
            listener.changed(value);
            }
        }

    /**
     * Watch the component's events so we can update the form state and call the
     * listener
     */
    private void watchComponent()
        {
        // Only check boxes and text fields get listeners here. Any other component, a ButtonGroup
        // for one, produces no change events from this method.
        if( c instanceof JCheckBox )
            {
            ((JCheckBox)c).addActionListener(new ActionListener()
                {
                public void actionPerformed(ActionEvent e)
                    {
                    Object o = getValueFromComponent();
                    fireChangeListener( o );
                    form.updateButtons();
                    }
                });
            }
        else if( c instanceof JTextField )
            {
            ((JTextField)c).addKeyListener(new KeyListener()
                {
                public void keyTyped(KeyEvent e)
                    {
                    }

                public void keyPressed(KeyEvent e)
                    {
                    // Load the updated field value later after the keypress
                    SwingUtilities.invokeLater(new Runnable()
                        {
                        public void run()
                            {
                            Object o = getValueFromComponent();
                            fireChangeListener( o );
                            form.updateButtons();
                            }
                        });
                    }

                public void keyReleased(KeyEvent e)
                    {
                    }
                });
            }
        }

    /**
     * On a parse failure this sets invalid and returns 0, so "12a" and "" both give 0. A
     * successful parse leaves invalid unchanged and does not clear an earlier failure.
     */
    protected int stringToInteger( String s)
        {
        try
            {
            return Integer.parseInt(s);
            }
        catch(Exception ex)
            {
            invalid = true;
            return 0;
            }
        }

    /**
     * Hook run on each value read. Here it does nothing, and TaskNameStringField overrides it to
     * set invalid.
     */
    protected void checkConstraints(Object obj)
        {
        }

    protected String getInvalidWhy()
        {
        // A disabled field never reports its message, even while it is invalid.
        if( invalid && enabled )
            {
            return invalidMessage;
            }

        return null;
        }

    public boolean isInvalid()
        {
        return invalid;
        }

    public void setInvalid(boolean invalid)
        {
        this.invalid = invalid;
        }


    public boolean isEnabled()
        {
        return enabled;
        }

    public void setEnabled(boolean enabled)
        {
        this.enabled = enabled;
        }

    }
