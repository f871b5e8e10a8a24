package com.dallara.wf;

/**
 * Creates workflow definitions for the workflow manager.
 */
public interface WorkflowFactory {

	/**
	 * A new, empty workflow with the given id and name.
	 */
	public Workflow createWorkflow(String id, String name);
}
