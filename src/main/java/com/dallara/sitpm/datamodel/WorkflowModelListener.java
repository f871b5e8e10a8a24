/*
 * Callbacks for workflow model events: state updates carrying progress and using the codes
 * declared here, entries added singly or in batches, modifications, deletions and queue enable
 * changes.
 */
package com.dallara.sitpm.datamodel;

import java.util.ArrayList;

/**
 * Callback methods that are invoked on workflow events
 */
public interface WorkflowModelListener
{
	public final static int DISCONNECTED = 1;
			
	public final static int INSYNC = 2;
	
	public final static int UPDATING = 3;
	
	public void updateState (int state, double progress);
		
	public void added (WorkflowEntry entry);
	public void added (ArrayList<WorkflowEntry> entries);
	
	public void modified (WorkflowEntry entry, int checkQueue);
	
	public void deleted (String name, boolean checkQueue, int checkTiming);
	
	public void queueStateChanged(String queueName, boolean enabled);
}
