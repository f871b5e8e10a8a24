package com.dallara.wf;

import java.io.Serializable;

/**
 * One record of a run's log: its index (the records of a run are numbered from 0) and the status.
 */
public class WorkflowLogRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int index;
	private final TaskStatus taskStatus;

	public WorkflowLogRecord(int index, TaskStatus taskStatus) {
		this.index = index;
		this.taskStatus = taskStatus;
	}

	public int getIndex() {
		return index;
	}

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	@Override
	public String toString() {
		return index + ": " + taskStatus;
	}
}
