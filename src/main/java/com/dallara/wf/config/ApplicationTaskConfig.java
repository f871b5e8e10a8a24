package com.dallara.wf.config;

/** The settings of an Application task, as its configuration dialog edits them. */
public class ApplicationTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String application;
	private int action;
	public ApplicationTaskConfig() {
	}
	public String getApplication() {
		return application;
	}
	public void setApplication(String application) {
		this.application = application;
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public void taskRenamed(String oldName, String newName) {
	}
}
