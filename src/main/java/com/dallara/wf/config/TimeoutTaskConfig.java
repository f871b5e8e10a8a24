package com.dallara.wf.config;

/** The settings of a Timeout task, as its configuration dialog edits them. */
public class TimeoutTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private int timeout;
	public TimeoutTaskConfig() {
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public void taskRenamed(String oldName, String newName) {
	}
}
