/*
 * Tracks a string against a baseline without watching any component; changed() is the only way the
 * current value moves.
 */
package com.dallara.sitpm.helper;

public class StringStateModifiedImpl implements StateModified
{
  private String initialValue;
  private String currentValue;
  private Object obj;
  
  public StringStateModifiedImpl(String init, Object obj)
  {
    this.initialValue = init;
    this.currentValue = init;
    this.obj = obj;
  }
  
  /**
   * Null and "" count as equal here: a baseline of null with current "" is unmodified, while null
   * against "x" is modified. In all other cases String.equals decides.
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
  
  
  public void changed(Object value)
  {
    // A non-String argument throws ClassCastException.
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

  /**
   * Moves only the baseline; the current value stays as it was.
   */
  public void setIntialState(Object o)
  {
    initialValue = (String) o;
  }


}
