package com.dallara.wf.config;

import com.dallara.situate.DangerLevel;
import com.dallara.wf.WorkflowConfigObject;

/**
 * What every trigger configuration holds: a description, the variables the trigger defines when
 * it fires, whether it is the workflow's default trigger (the one a plain "run" uses) and how
 * strongly the console asks for confirmation before firing it by hand.
 */
public abstract class TriggerConfigObject implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private String description;
	private TriggerVarMap triggerVarMap;
	private boolean isDefault;
	private DangerLevel dangerLevel;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The trigger's own variables; null when none were ever set.
	 */
	public TriggerVarMap getTriggerVarMap() {
		return triggerVarMap;
	}

	public void setTriggerVarMap(TriggerVarMap triggerVarMap) {
		this.triggerVarMap = triggerVarMap;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Null means the console's default level.
	 */
	public DangerLevel getDangerLevel() {
		return dangerLevel;
	}

	public void setDangerLevel(DangerLevel dangerLevel) {
		this.dangerLevel = dangerLevel;
	}

	public void taskRenamed(String oldName, String newName) {
	}
}
