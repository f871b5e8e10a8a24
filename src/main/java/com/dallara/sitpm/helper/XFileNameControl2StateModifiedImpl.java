/*
 * Tracks whether a file name control's path differs from its path at construction. The control's
 * change listener schedules work on the Swing event thread: the path is read into the current
 * value and reported to the shared FormState. The path itself is passed there, not a component
 * name. isModified treats null and the empty string as equal.
 */
package com.dallara.sitpm.helper;

import com.dallara.sitpm.common.XFileNameControl2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class XFileNameControl2StateModifiedImpl implements StateModified
{
  private String initialValue;
  private String currentValue;
  private XFileNameControl2 obj;
  private FormState state;
  
  public XFileNameControl2StateModifiedImpl(FormState state, final XFileNameControl2 obj)
  {
    this.initialValue = obj.getPath();
    this.currentValue = obj.getPath();
    this.obj = obj;
    this.state = state;

    obj.addChangeListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        change();
      }
    });
  }

  private void change()
  {
    // Runs after the current event, so currentValue still holds the old path if read right after a
    // change.
    SwingUtilities.invokeLater(new Runnable() { public void run() { currentValue = obj.getPath(); state.changed(obj.getPath()); } });
  }
  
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

  public void changed(Object value)
  {
    // Sets the value directly; the control itself is not updated.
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
