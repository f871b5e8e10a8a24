package com.dallara.wf.task;

import com.dallara.wf.TaskStatus;

import java.util.HashMap;

/**
 * The status of a task that runs another workflow: which workflow and trigger, the variables
 * passed, and the instance id (guid) of the child run.
 */
public class WorkflowExecTaskStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	private String workflowName;
	private String workflowId;
	private String workflowGuid;
	private String triggerName;
	private HashMap<String, String> vars = new HashMap<String, String>();

	public WorkflowExecTaskStatus() {
	}

	public WorkflowExecTaskStatus(int status) {
		super(status);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		WorkflowExecTaskStatus s = (WorkflowExecTaskStatus) super.clone();
		s.vars = new HashMap<String, String>(vars);
		return s;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	/**
	 * The instance id of the child run, or null before it started.
	 */
	public String getWorkflowGuid() {
		return workflowGuid;
	}

	public void setWorkflowGuid(String workflowGuid) {
		this.workflowGuid = workflowGuid;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	/**
	 * The variables passed to the child run; never null.
	 */
	public HashMap<String, String> getVars() {
		return vars;
	}

	public void setVars(HashMap<String, String> vars) {
		this.vars = vars != null ? vars : new HashMap<String, String>();
	}
}
