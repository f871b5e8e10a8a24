/*
 * Tracks whether an XListPanel's selected index differs from its index at construction. Each
 * selection event schedules work on the Swing event thread: the index is read into the current
 * value and the panel's name is reported to the shared FormState.
 */
package com.dallara.sitpm.helper;

import com.dallara.sitpm.common.XListPanel;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class XListStateModifiedImpl implements StateModified
{
  private int initialValue;
  private int currentValue;
  private XListPanel obj;
  private FormState state;
  
  public XListStateModifiedImpl(FormState form, XListPanel obj)
  {
    this.initialValue = obj.getSelectedIndex();
    this.currentValue = obj.getSelectedIndex();
    this.obj = obj;
    this.state = form;
    
    obj.addListSelectionListener(new ListSelectionListener()
        { 
          public void valueChanged(ListSelectionEvent e)
          {
            change();
          }
        });
  }
  
  private void change()
  {
    SwingUtilities.invokeLater(new Runnable() { public void run() { currentValue = obj.getSelectedIndex(); state.changed(obj.getName()); } });
  }
  
  public boolean isModified()
  {
    // Only the final index counts: with an initial 2, selecting 0 and then 2 again leaves it
    // unmodified.
    if (currentValue == initialValue)
      return false;
    return true;
  }

  /**
   * Needs a non-null Integer, since unboxing null throws NullPointerException.
   */
  public void changed(Object value)
  {
    { this.currentValue = (Integer) value; }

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
    initialValue = (Integer) o;
  }

}
