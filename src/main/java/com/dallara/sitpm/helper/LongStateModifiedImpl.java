/*
 * Tracks whether a long differs from its baseline; changed() supplies each new value and
 * isModified compares the two primitives.
 */
package com.dallara.sitpm.helper;

public class LongStateModifiedImpl implements StateModified
{
  private long currentValue;
  private long initValue;
  private Object obj;
  
  public LongStateModifiedImpl(long initValue, Object obj)
  {
    this.currentValue = initValue;
    this.initValue = initValue;
    this.obj = obj; 
  }
  
  public boolean isModified()
  {
    if (currentValue == initValue)
      return false;
    return true;
  }

  public void changed(Object value)
  {
    // Needs a non-null Long, since unboxing null throws NullPointerException.
    currentValue = (Long) value;
  }

  public Object getObject()
  {
    return obj;
  }

  public Object getInitialState()
  {
    return initValue;
  }

  public void setIntialState(Object o)
  {
    initValue = (Long) o;
  }

}
