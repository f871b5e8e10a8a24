package com.dallara.wf.task.status;

import com.dallara.wf.TaskStatus;

/**
 * The status of an interaction task: when the wait for the user's answer expires, as a time in
 * milliseconds (0 while it is still being worked out).
 */
public class InteractTaskStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	private long expiresTimeInSecs;

	public InteractTaskStatus() {
	}

	public InteractTaskStatus(int status) {
		super(status);
	}

	public long getExpiresTimeInSecs() {
		return expiresTimeInSecs;
	}

	public void setExpiresTimeInSecs(long expiresTimeInSecs) {
		this.expiresTimeInSecs = expiresTimeInSecs;
	}
}
