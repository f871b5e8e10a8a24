package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

/**
 * Ends the run at once with the status it names.
 */
public class StopConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	/** The run ends as succeeded. */
	public static final int STATUS_SUCCESS = 0;
	/** The run ends as failed. */
	public static final int STATUS_FAIL = 1;

	private int status;

	public StopConfig() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void taskRenamed(String oldName, String newName) {
	}
}
