/*
 * Gives a workflow header, a next task status and the last record number.
 */
package com.dallara.sitpm.editor;

import com.dallara.wf.TaskStatus;
import com.dallara.wf.WorkflowInstance;

public interface ExecutionLogReader
{
	public WorkflowInstance getHeader();

	public TaskStatus getNextStatus();

	public int getLastRecordNumber();
}
