/*
 * Tracks whether an XCiNameControl's value differs from the value it held at construction. Item
 * events schedule a read of the value on the Swing event thread, and no FormState is told of the
 * change.
 */
package com.dallara.sitpm.helper;

import com.dallara.sitpm.common.XCiNameControl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

public class XCiNameControlStateModifiedImpl implements StateModified
{
  private String initialValue;
  private String currentValue;
  private XCiNameControl obj;
  
  public XCiNameControlStateModifiedImpl(final XCiNameControl obj)
  {
    this.initialValue = obj.getValue();
    this.currentValue = obj.getValue();
    this.obj = obj;

    obj.addItemListener(new ItemListener()
        {
          public void itemStateChanged(ItemEvent ie)
          {
            change();
          }
        });
  }
  
  private void change()
  {
    SwingUtilities.invokeLater(new Runnable() { public void run() { currentValue = obj.getValue(); } });
  }
  
  public boolean isModified()
  {
    // no current value counts as unmodified
    if (currentValue == null)
    {
      return false;
    }
    
    // Unlike the string trackers, "" is not treated as null here: a baseline of null with current
    // "" counts as modified.
    if (currentValue.equals(initialValue))
      return false;
    else
      return true;
  }

  public void changed(Object value)
  {
    // Overwrites the current value without touching the control; the argument must be a String or
    // null.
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
