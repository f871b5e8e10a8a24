package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

/**
 * The variables shared by all triggers of a workflow: whichever trigger fires, these are defined
 * before the trigger's own.
 */
public class GlobalTriggerConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private TriggerVarMap triggerVarMap = new TriggerVarMap();

	/**
	 * Never null.
	 */
	public TriggerVarMap getTriggerVarMap() {
		if (triggerVarMap == null) {
			triggerVarMap = new TriggerVarMap();
		}
		return triggerVarMap;
	}

	public void setTriggerVarMap(TriggerVarMap triggerVarMap) {
		this.triggerVarMap = triggerVarMap;
	}

	public void taskRenamed(String oldName, String newName) {
	}
}
