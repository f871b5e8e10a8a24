/*
 * Holds a workflow name, a trigger name and a start time, all plain strings that are null until
 * set. The start time is kept as text, and this class never checks its format.
 */
package com.dallara.wf.config;

/** The settings of a Schedule task, as its configuration dialog edits them. */
public class ScheduleTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String workflowName;
	private String triggerName;
	private String startTime;
	public ScheduleTaskConfig() {
	}
	public String getWorkflowName() {
		return workflowName;
	}
	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}
	public String getTriggerName() {
		return triggerName;
	}
	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	/**
	 * Empty, so when a task is renamed the stored workflow and trigger names are left as they
	 * were.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
