package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

/**
 * A group task that runs the tasks it holds again when they fail: up to retries more times, with
 * retryDelay seconds between tries.
 */
public class TryCatchTaskConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private int retries;
	private int retryDelay;

	public TryCatchTaskConfig() {
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getRetryDelay() {
		return retryDelay;
	}

	public void setRetryDelay(int retryDelay) {
		this.retryDelay = retryDelay;
	}

	public void taskRenamed(String oldName, String newName) {
	}
}
