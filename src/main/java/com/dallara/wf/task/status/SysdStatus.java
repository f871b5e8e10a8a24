package com.dallara.wf.task.status;

import com.dallara.situate.task.TaskData;
import com.dallara.wf.Workflow;

import java.io.Serializable;

/**
 * What getSysdStatus answers for a systemd workflow: the workflow and the process data of its
 * service on the agent.
 */
public class SysdStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private Workflow workflow;
	private TaskData taskData;

	public SysdStatus() {
	}

	public SysdStatus(Workflow workflow, TaskData taskData) {
		this.workflow = workflow;
		this.taskData = taskData;
	}

	public Workflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(Workflow workflow) {
		this.workflow = workflow;
	}

	public TaskData getTaskData() {
		return taskData;
	}

	public void setTaskData(TaskData taskData) {
		this.taskData = taskData;
	}

	@Override
	public String toString() {
		return "SysdStatus[" + (workflow != null ? workflow.getName() : null) + ", " + taskData + "]";
	}
}
