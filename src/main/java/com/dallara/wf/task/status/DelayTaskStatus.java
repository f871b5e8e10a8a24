package com.dallara.wf.task.status;

import com.dallara.wf.TaskStatus;

/**
 * The status of a delay task: when the delay ends, as a time in milliseconds (0 while it is
 * still being worked out).
 */
public class DelayTaskStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	private long delayUntilInSecs;

	public DelayTaskStatus() {
	}

	public DelayTaskStatus(int status) {
		super(status);
	}

	public long getDelayUntilInSecs() {
		return delayUntilInSecs;
	}

	public void setDelayUntilInSecs(long delayUntilInSecs) {
		this.delayUntilInSecs = delayUntilInSecs;
	}
}
