/*
 * Limits typing in a text field to Java identifier characters, and marks the field invalid
 * whenever its full text fails SitpmUtils.isValidTaskNameString.
 */
package com.dallara.sitpm.form;

import com.dallara.sitpm.SitpmUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

/** Form field for task names. Typing is restricted to Java identifier characters */
public class TaskNameStringField extends StringField
    {
    public TaskNameStringField(String fieldName, JComponent component, String invalidMessage, Object defaultValue)
        {
        super(fieldName, component, invalidMessage, defaultValue);
        if( component instanceof JTextField )
            {
            ((JTextField)component).addKeyListener(new KeyAdapter()
                {
                @Override
                public void keyTyped(KeyEvent e)
                    {
                    char c = e.getKeyChar();
                    // Consuming the event keeps a typed character such as a space or '-' out of
                    // the field. Text that is set or pasted by other means is not filtered here.
                    if( !Character.isJavaIdentifierPart(c) )
                        {
                        e.consume();
                        }
                    }
                });
            }
        }

    @Override
    protected void checkConstraints(Object obj)
        {
        String s = (String)obj;
        // Overwrites invalid on every read, so correcting the name clears an earlier failure.
        invalid = !SitpmUtils.isValidTaskNameString(s);
        }
    }
