package com.dallara.wf;

import java.io.Serializable;

/**
 * One use of an object by a workflow: the workflow, the part of it (task, trigger or edge name;
 * null for the workflow itself, e.g. its ACL) and what the use is.
 */
public class Dependency implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String workflowId;
	private final String workflowName;
	private final String where;
	private final String description;

	public Dependency(String workflowId, String workflowName, String where, String description) {
		this.workflowId = workflowId;
		this.workflowName = workflowName;
		this.where = where;
		this.description = description;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	/**
	 * The task, trigger or edge that uses the object; null when the workflow itself does.
	 */
	public String getWhere() {
		return where;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return workflowName + (where != null ? " / " + where : "") + ": " + description;
	}
}
