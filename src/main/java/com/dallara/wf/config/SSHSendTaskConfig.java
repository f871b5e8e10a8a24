package com.dallara.wf.config;

/** The settings of a SSH Send task, as its configuration dialog edits them. */
public class SSHSendTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String endpoint;
	private String commands;
	public SSHSendTaskConfig() {
	}
	public String getEndpoint() {
		return endpoint;
	}
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
	public String getCommands() {
		return commands;
	}
	public void setCommands(String commands) {
		this.commands = commands;
	}
	public void taskRenamed(String oldName, String newName) {
	}
}
