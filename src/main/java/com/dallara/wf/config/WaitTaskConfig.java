package com.dallara.wf.config;

/** The settings of a Wait task, as its configuration dialog edits them. */
public class WaitTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private java.util.List<String> tasks = new java.util.ArrayList<String>();
	public WaitTaskConfig() {
	}
	public java.util.List<String> getTasks() {
		return tasks;
	}
	public void setTasks(java.util.List<String> tasks) {
		this.tasks = tasks;
	}
	public void taskRenamed(String oldName, String newName) {
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).equals(oldName)) {
				tasks.set(i, newName);
			}
		}
	}
}
