package com.dallara.wf.config;

/** The settings of a workflow trigger, as its configuration dialog edits them. */
public class WorkflowTriggerConfig extends TriggerConfigObject {
	private static final long serialVersionUID = 1L;
	public WorkflowTriggerConfig() {
	}
}
