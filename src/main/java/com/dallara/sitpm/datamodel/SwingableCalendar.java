/*
 * Declares one Swingable operation, delete, which reports through a SwingResult.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;

public interface SwingableCalendar extends Swingable
{
   public void delete( SwingResult<Object> result );
}
