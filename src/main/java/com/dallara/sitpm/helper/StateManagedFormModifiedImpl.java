/*
 * Lets a nested form be tracked as one field of an outer form. A listener on the nested form's
 * FormState passes each change to the outer FormState on the Swing event thread, under the nested
 * form's name. isModified and changed() delegate to the nested FormState, and there is no initial
 * state to keep.
 */
package com.dallara.sitpm.helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class StateManagedFormModifiedImpl implements StateModified
{
  private StateManagedForm obj;
  private FormState state;
  
  public StateManagedFormModifiedImpl(FormState state, final StateManagedForm obj)
  {
    this.state = state;
    this.obj = obj;
    obj.getFormState().addChangeListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent e)
          {
            change();
          }
        });
  }
  
  private void change()
  {
    SwingUtilities.invokeLater(new Runnable() { public void run() { state.changed(obj.getFormName()); } });
  }
  
  public boolean isModified()
  {
    return obj.getFormState().isModified();
  }

  public void changed(Object value)
  {
    obj.getFormState().changed(obj.getFormName());
  }

  public Object getObject()
  {
    return obj;
  }

  public Object getInitialState()
  {
    return null;
  }

  public void setIntialState(Object o)
  {}

}
