package com.dallara.wf.trigger.status;

/**
 * The status of a schedule trigger: whether the run was started by hand (and by whom) instead of
 * by the schedule, and whether a scheduled run started late because an earlier run was still
 * going.
 */
public class ScheduleTriggerStatus extends TriggerStatus {
	private static final long serialVersionUID = 1L;

	private boolean executedManually;
	private String executedBy;
	private boolean startedLate;

	public ScheduleTriggerStatus() {
	}

	public ScheduleTriggerStatus(String triggerName, int status, int[] executionModelPath) {
		super(triggerName, status, executionModelPath);
	}

	public boolean isExecutedManually() {
		return executedManually;
	}

	public void setExecutedManually(boolean executedManually) {
		this.executedManually = executedManually;
	}

	public String getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(String executedBy) {
		this.executedBy = executedBy;
	}

	public boolean isStartedLate() {
		return startedLate;
	}

	public void setStartedLate(boolean startedLate) {
		this.startedLate = startedLate;
	}
}
