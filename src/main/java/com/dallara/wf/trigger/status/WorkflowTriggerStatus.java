/*
 * Adds the name and the id of a calling workflow to TriggerStatus. Both are plain strings, set
 * through the five-argument constructor or the setters, and null until then.
 */
package com.dallara.wf.trigger.status;

/**
 * The status of the trigger through which another workflow started this run: the calling
 * workflow's name and id.
 */
public class WorkflowTriggerStatus extends TriggerStatus {
	private static final long serialVersionUID = 1L;

	private String callingWorkflow;
	private String callingWorkflowId;

	public WorkflowTriggerStatus() {
	}

	public WorkflowTriggerStatus(String triggerName, int status, int[] executionModelPath,
			String callingWorkflow, String callingWorkflowId) {
		// The trigger name, status and execution model path go to TriggerStatus; the variables map
		// starts empty and is filled separately through setVariables.
		super(triggerName, status, executionModelPath);
		this.callingWorkflow = callingWorkflow;
		this.callingWorkflowId = callingWorkflowId;
	}

	public String getCallingWorkflow() {
		return callingWorkflow;
	}

	public void setCallingWorkflow(String callingWorkflow) {
		this.callingWorkflow = callingWorkflow;
	}

	public String getCallingWorkflowId() {
		return callingWorkflowId;
	}

	public void setCallingWorkflowId(String callingWorkflowId) {
		this.callingWorkflowId = callingWorkflowId;
	}
}
