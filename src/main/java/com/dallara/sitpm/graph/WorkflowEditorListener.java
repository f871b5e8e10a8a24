/*
 * Callbacks reporting a saved or closed workflow and supplying user instructions.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.Workflow;

public interface WorkflowEditorListener {

	public void workflowSaved(Workflow wf);
	public void closed();
	public String getUserInstructions();
	
}
