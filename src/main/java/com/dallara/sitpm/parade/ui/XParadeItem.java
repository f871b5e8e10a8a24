package com.dallara.sitpm.parade.ui;

import com.dallara.wf.ExecutionTimeData;

/**
 * One bar in a row. getExecTime may return null, which ParadeRowPanel draws as one hour.
 */
public interface XParadeItem
{
	// get the start time as millis since 1970
	public long getStartTime ();
	
	// return success data
	public ExecutionTimeData getExecTime();
	
	// get the name
	public String getName ();
}
