package com.dallara.wf.reader;

import com.dallara.wf.TaskStatus;

/**
 * Receives what an ExecLogReader reads from a run's log, on the event thread.
 */
public interface ReaderListener {

	/**
	 * One status of the run, in log order.
	 */
	public void taskUpdated(TaskStatus ts);

	/**
	 * The run has ended and its whole log was read.
	 */
	public void logReadComplete();

	/**
	 * Reading failed; nothing more follows.
	 */
	public void logReadFailed(Exception ex);
}
