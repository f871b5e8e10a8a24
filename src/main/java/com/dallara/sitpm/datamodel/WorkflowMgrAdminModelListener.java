/*
 * Callback told the new value when the workflow manager's log level changes.
 */
package com.dallara.sitpm.datamodel;

public interface WorkflowMgrAdminModelListener
{
	public void logLevelModified(int value);
}
