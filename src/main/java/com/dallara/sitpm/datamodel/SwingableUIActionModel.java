/*
 * Declares Swingable UIAction operations: find by cls and itemId yielding a UIAction array,
 * delete, and update, which takes an array of actions for a cls and itemId pair and reports an
 * Integer.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.UIAction;

public interface SwingableUIActionModel extends Swingable
{
   public void find( String cls, String itemId, SwingResult<UIAction[]> result );
   
   public void delete( SwingResult<Integer> result );
   
   public void update( String cls, String itemId, UIAction[] actions, SwingResult<Integer> result );
}
