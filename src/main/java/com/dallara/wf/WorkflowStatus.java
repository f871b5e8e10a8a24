/*
 * Extends the task status with what identifies a whole run: the workflow, the run id and name, who
 * started it, and where and how a restart resumed. The name is taken from the workflow only when
 * the constructor receives one; a later setWorkflow leaves it alone.
 */
package com.dallara.wf;

/**
 * The status of a whole workflow run. After a restart it also says where the run restarted:
 * the path and task, and the behavior (1 restarts the task, 2 only its failed threads).
 */
public class WorkflowStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	/**
	 * Values for behavior; a status never given one through setBehavior keeps 0, which is neither.
	 */
	public static final int RESTART_TASK = 1;
	public static final int RESTART_FAILED = 2;

	private Workflow workflow;
	private String id;
	private String name;
	private String startedBy;
	private int[] restartPath;
	private String restartTask;
	private int behavior;

	public WorkflowStatus() {
	}

	public WorkflowStatus(Workflow workflow, String id, int status, int[] executionModelPath) {
		// Hands TaskStatus null as its first argument, along with the status and the path.
		super(null, status, executionModelPath);
		this.workflow = workflow;
		this.id = id;
		if (workflow != null) {
			this.name = workflow.getName();
		}
	}

	@Override
	public boolean isWorkflowStatus() {
		return true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the restart path array is cloned to keep changes
		// to one status's array out of the other; the workflow stays shared.
		WorkflowStatus s = (WorkflowStatus) super.clone();
		if (restartPath != null) {
			s.restartPath = restartPath.clone();
		}
		return s;
	}

	public Workflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(Workflow workflow) {
		this.workflow = workflow;
	}

	/**
	 * The instance id of the run.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartedBy() {
		return startedBy;
	}

	public void setStartedBy(String startedBy) {
		this.startedBy = startedBy;
	}

	public int[] getRestartPath() {
		return restartPath;
	}

	public void setRestartPath(int[] restartPath) {
		this.restartPath = restartPath;
	}

	public String getRestartTask() {
		return restartTask;
	}

	public void setRestartTask(String restartTask) {
		this.restartTask = restartTask;
	}

	public int getBehavior() {
		return behavior;
	}

	public void setBehavior(int behavior) {
		this.behavior = behavior;
	}
}
