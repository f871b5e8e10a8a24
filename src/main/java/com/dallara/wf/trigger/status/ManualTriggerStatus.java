/*
 * Adds one name, executedBy, to TriggerStatus. It is set by the constructor or the setter and
 * returned as given, and it stays null when the no-argument constructor is used and nothing sets
 * it.
 */
package com.dallara.wf.trigger.status;

/**
 * The status of a manual trigger: who executed the run.
 */
public class ManualTriggerStatus extends TriggerStatus {
	private static final long serialVersionUID = 1L;

	private String executedBy;

	public ManualTriggerStatus() {
	}

	public ManualTriggerStatus(String triggerName, int status, int[] executionModelPath, String executedBy) {
		super(triggerName, status, executionModelPath);
		this.executedBy = executedBy;
	}

	public String getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(String executedBy) {
		this.executedBy = executedBy;
	}
}
