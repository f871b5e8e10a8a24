package com.dallara.wf.config;

/** The settings of an action trigger, as its configuration dialog edits them. */
public class ActionTriggerConfig extends TriggerConfigObject {
	private static final long serialVersionUID = 1L;
	private String actionName;
	private String objectClass;
	public ActionTriggerConfig() {
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getObjectClass() {
		return objectClass;
	}
	public void setObjectClass(String objectClass) {
		this.objectClass = objectClass;
	}
}
