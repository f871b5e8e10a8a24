/*
 * Keeps one modified flag per name and reports the whole set as modified when any flag is true; an
 * empty map is unmodified.
 */
package com.dallara.sitpm.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StateModifiedHelper
{
  private Map<String, Boolean> objectsState;
  
  public StateModifiedHelper()
  {
    objectsState = new HashMap<String, Boolean>();
  }
  
  public StateModifiedHelper(Map<String, Boolean> states)
  {
    if (states != null)
    {
      // The given map is kept and written to, not copied, so the caller sees later setModified
      // calls.
      this.objectsState = states;
    }
    else
    {
      objectsState = new HashMap<String, Boolean>();
    }
  }
  
  public void setModified(String name, boolean modified)
  {
    objectsState.put(name, modified);
  }
  
  public boolean isModified()
  {
    Set<String> keys = objectsState.keySet();  
    for (String k : keys)
    {
      if (objectsState.get(k))
      {
        return true;
      }
    }
    return false;
  }
}
