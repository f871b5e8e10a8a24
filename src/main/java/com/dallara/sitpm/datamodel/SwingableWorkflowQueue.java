/*
 * Declares one Swingable operation, setPause, which takes a boolean and reports through a
 * SwingResult of Object.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;

public interface SwingableWorkflowQueue extends Swingable
{
   public void setPause( boolean pause, SwingResult<Object> result );
}
