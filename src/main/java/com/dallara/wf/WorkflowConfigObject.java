package com.dallara.wf;

import java.io.Serializable;

/**
 * The configuration of one task, trigger, edge or refiner of a workflow: the data that the
 * editor's configuration dialogs edit. It travels inside the workflow, so it must be
 * serialisable (Java serialisation to the server, XStream for export and import). The editor's
 * TaskManager creates configurations by class name, so each one has a public no-argument
 * constructor.
 */
public interface WorkflowConfigObject extends Serializable {

	/**
	 * Called when a task or trigger of the workflow is renamed (in the editor or by a paste), so
	 * that a configuration that refers to other tasks by name can follow the new name.
	 * Configurations that name no other task ignore it.
	 */
	public void taskRenamed(String oldName, String newName);
}
