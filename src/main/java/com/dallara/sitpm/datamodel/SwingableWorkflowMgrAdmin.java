/*
 * Declares one Swingable admin operation, setLogLevel, which takes an int level and reports an
 * Integer.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;

public interface SwingableWorkflowMgrAdmin extends Swingable
{
   public void setLogLevel( int level, SwingResult<Integer> result );
}
