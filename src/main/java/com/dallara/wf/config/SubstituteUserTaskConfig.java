package com.dallara.wf.config;

/** The settings of a Substitute User task, as its configuration dialog edits them. */
public class SubstituteUserTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String user;
	public SubstituteUserTaskConfig() {
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void taskRenamed(String oldName, String newName) {
	}
}
