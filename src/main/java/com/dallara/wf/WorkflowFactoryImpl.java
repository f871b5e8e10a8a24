/*
 * Hands back a new WorkflowImpl for every call, built from the given id and name.
 */
package com.dallara.wf;

/**
 * Creates {@link WorkflowImpl} definitions.
 */
public class WorkflowFactoryImpl implements WorkflowFactory {

	public WorkflowFactoryImpl() {
	}

	public Workflow createWorkflow(String id, String name) {
		return new WorkflowImpl(id, name);
	}
}
