/*
 * Tracks whether a list differs from a snapshot copied at construction. Callers pass each new list
 * to changed(), which replaces the current reference. isModified compares the current list with
 * the snapshot by size and membership, and also position by position when built as ordered. No
 * component is watched; obj is only handed back through getObject.
 */
package com.dallara.sitpm.helper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ListStateModifiedImpl implements StateModified
{
  private List<Object> initList = new ArrayList<Object>();
  private List<?> currentList;
  private boolean isOrdered;
  private Object obj;
  private static final Log log = LogFactory.getLog(ListStateModifiedImpl.class);
  
  public ListStateModifiedImpl(List<?> init, Object obj)
  {
    this(init, obj, false);
  }
  
  public ListStateModifiedImpl(List<?> init, Object obj, boolean isOrdered)
  {
    // Elements are copied one by one, so later additions or removals on the caller's list do not
    // move the baseline; a null or empty init gives an empty snapshot.
    if (init != null && init.size() > 0)
    {
      for (Object o : init)
      {
        initList.add(o);
      }
    }
    // Until changed() is called, current and initial are the same list, so isModified returns
    // false.
    currentList = initList;
    this.isOrdered = isOrdered;
    this.obj = obj;
  }
  
  public boolean isModified()
  {
    if ((initList == null || initList.size() == 0)
        && (currentList == null || currentList.size() == 0))
    {
      return false;
    }
    
    if (initList.size() != currentList.size())
    {
      return true;
    }
    else
    {
      for (Object init : initList)
      {
        // Membership only, so duplicates are not counted: with equal sizes, [a, a, b] against [a,
        // b, b] passes this check and, if unordered, reports unmodified.
        if (currentList.contains(init) == false)
        {
          return true;
        }
      }
      
      if (isOrdered == false)
      {
        return false;
      }
      else
      {
        synchronized (currentList)
        {
          // must have the same order as the original list.
          for (int i = 0; i < initList.size(); i++)
          {
            if (initList.get(i).equals(currentList.get(i)) == false)
            {
              return true;
            }
          }
          return false;
        }
      }
    }
  }

  /**
   * A null argument becomes a new empty list, so an empty snapshot still reads as unmodified; a
   * List argument is kept by reference, not copied.
   */
  public void changed(Object list)
  {
    synchronized (currentList)
    {
      if (list == null)
      {
        currentList = new ArrayList<Object>();
      }
      else if (list instanceof List<?>)
      {
        currentList = (List<?>)list;
      }
      else
      {
        // should never happen.
        log.error("Logic Error: Object is a: " + list.getClass().getName());
      }
    }
  }

  public Object getObject()
  {
    return obj;
  }

  public Object getInitialState()
  {
    return initList;
  }

  @SuppressWarnings("unchecked")
  public void setIntialState(Object o)
  {
    // Copies the argument, so the new baseline does not follow later edits to that list.
    initList = o == null ? null : new ArrayList<Object>((List<Object>)o);
  }
  
}
