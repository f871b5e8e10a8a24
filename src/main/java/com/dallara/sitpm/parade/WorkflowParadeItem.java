/*
 * Adapts a workflow entry to XParadeItem, reading its name, id, next run date and success data
 * from the entry on every call instead of caching them.
 */
package com.dallara.sitpm.parade;

import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.parade.ui.XParadeItem;
import com.dallara.wf.ExecutionTimeData;

public class WorkflowParadeItem implements XParadeItem
{
	private WorkflowEntryInterface wi;
	
	WorkflowParadeItem ( WorkflowEntryInterface wi )
	{
		this.wi = wi;
	}
	
	@Override
	public long getStartTime()
	{
		// The next run date in milliseconds; ParadeRowPanel uses it as the right edge of the bar.
		return wi.getNextRunDate().getTime();
	}

	@Override
	public String getName()
	{
		return wi.getName();
	}
	
	public String getId()
	{
		return wi.getId();
	}

	/**
	 * No-op, so a state change does not change anything the item reports.
	 */
	public void modified( int oldState, int newState ) { }

	@Override
	public ExecutionTimeData getExecTime()
	{
		return wi.getSuccessData();
	}
}
