package com.dallara.sitpm.helper;

/**
 * Monitors if the object has had its content modified.
 * 
 *
 */
public interface StateModified
{
  public boolean isModified();
  
  /**
   * Reports a change of the tracked object.
   * @param object
   */
  public void changed(Object object);
 
  public Object getObject();
  /**
   * The baseline that isModified compares against; setIntialState replaces it.
   */
  public Object getInitialState();
  public void setIntialState(Object o);
}
