/*
 * Tracks whether a text field's text differs from the text it held at construction. A document
 * listener turns every edit into a deferred read on the Swing event thread. That read stores the
 * text as the current value and reports the field's name to the shared FormState. isModified then
 * compares the two values, treating null and the empty string as equal.
 */
package com.dallara.sitpm.helper;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JTextFieldStateModifiedImpl implements StateModified
{
  private String initialValue;
  private String currentValue;
  private JTextField obj;
  private FormState state;
  
  public JTextFieldStateModifiedImpl(FormState state, final JTextField obj)
  {
    this.initialValue = obj.getText();
    this.currentValue = obj.getText();
    this.obj = obj;
    this.state = state;

    // All three kinds of document event, including attribute-only changes, lead to the same
    // deferred read.
    obj.getDocument().addDocumentListener(new DocumentListener()
    {

      public void insertUpdate(DocumentEvent de)
      {
        change();
      }

      public void removeUpdate(DocumentEvent de)
      {
        change();
      }

      public void changedUpdate(DocumentEvent de)
      {
        change();
      }

    });
  }

  private void change()
  {
    // Deferred with invokeLater, so the text is read after the current event finishes; isModified
    // called right after an edit still sees the old text.
    SwingUtilities.invokeLater(new Runnable() { public void run() { currentValue = obj.getText(); state.changed(obj.getName()); } });
  }
  
  /**
   * Example: a baseline of null with current text "" is unmodified, while a baseline of "" with
   * current text "a" is modified.
   */
  public boolean isModified()
  {
    // special case for null and ""
    if ((initialValue == null && currentValue == null)
          || (initialValue == null && "".equals(currentValue))
          || ("".equals(initialValue) && currentValue == null))
    {
      return false;
    }
    else if ((initialValue == null && currentValue != null)
          || (initialValue != null && currentValue == null))
    {
      return true;
    }
    else
    {
      if (initialValue.equals(currentValue))
        return false;
      else
        return true;
    }
  }

  /**
   * Overwrites the current value without touching the field; a non-String argument throws
   * ClassCastException.
   */
  public void changed(Object value)
  {
    this.currentValue = (String) value;
  }

  public Object getObject()
  {
    return obj;
  }

  public Object getInitialState()
  {
    return initialValue;
  }

  public void setIntialState(Object o)
  {
    initialValue = (String) o;
  }

}
