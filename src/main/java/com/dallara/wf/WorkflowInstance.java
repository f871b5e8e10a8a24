package com.dallara.wf;

import java.io.Serializable;
import java.util.Date;

/**
 * One run of a workflow: the header of its log. The state is a TaskStatus code; the log file
 * keeps the final state apart from the header, which adjustState applies on reading.
 */
public class WorkflowInstance implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private Workflow workflow;
	private String triggerName;
	private String runBy;
	private Date timeStarted;
	private Date timeStopped;
	private int state = TaskStatus.STATUS_RUNNING;

	public WorkflowInstance() {
	}

	public WorkflowInstance(String id, Workflow workflow, String triggerName, String runBy) {
		this.id = id;
		this.workflow = workflow;
		this.triggerName = triggerName;
		this.runBy = runBy;
		this.timeStarted = new Date();
	}

	/**
	 * Takes the state recorded in the log over the one the header was written with. A negative
	 * value (none recorded) leaves the state as it was.
	 */
	public void adjustState(int state) {
		if (state >= 0) {
			this.state = state;
		}
	}

	public boolean isSucceeded() {
		return state == TaskStatus.STATUS_SUCCEEDED;
	}

	public boolean isFailed() {
		return state == TaskStatus.STATUS_FAILED;
	}

	public boolean isCanceled() {
		return state == TaskStatus.STATUS_CANCELED;
	}

	/**
	 * The workflow's name.
	 */
	public String getName() {
		return workflow != null ? workflow.getName() : null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Workflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(Workflow workflow) {
		this.workflow = workflow;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public String getRunBy() {
		return runBy;
	}

	public void setRunBy(String runBy) {
		this.runBy = runBy;
	}

	public Date getTimeStarted() {
		return timeStarted;
	}

	public void setTimeStarted(Date timeStarted) {
		this.timeStarted = timeStarted;
	}

	public Date getTimeStopped() {
		return timeStopped;
	}

	public void setTimeStopped(Date timeStopped) {
		this.timeStopped = timeStopped;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "WorkflowInstance[" + id + ", " + getName() + ", " + TaskStatus.nameForStatus(state) + "]";
	}
}
