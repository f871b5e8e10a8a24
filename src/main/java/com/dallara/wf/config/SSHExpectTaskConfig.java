/*
 * Holds an endpoint, a script text and an integer timeout, each stored as set. The timeout starts
 * at 0 and is not range-checked, so zero or negative values are kept as given.
 */
package com.dallara.wf.config;

/** The settings of a SSH Expect task, as its configuration dialog edits them. */
public class SSHExpectTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String endpoint;
	private String script;
	private int timeout;
	public SSHExpectTaskConfig() {
	}
	public String getEndpoint() {
		return endpoint;
	}
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	/**
	 * Empty, so a task rename changes none of the three fields.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
