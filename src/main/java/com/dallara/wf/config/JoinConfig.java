package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

/**
 * Joins the parallel paths of a split: it waits for them all before going on. It names the split
 * it closes.
 */
public class JoinConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private String matchingSplitTask;

	public JoinConfig() {
	}

	public String getMatchingSplitTask() {
		return matchingSplitTask;
	}

	public void setMatchingSplitTask(String matchingSplitTask) {
		this.matchingSplitTask = matchingSplitTask;
	}

	/**
	 * Follows a rename of the matching split.
	 */
	public void taskRenamed(String oldName, String newName) {
		if (matchingSplitTask != null && matchingSplitTask.equals(oldName)) {
			matchingSplitTask = newName;
		}
	}
}
