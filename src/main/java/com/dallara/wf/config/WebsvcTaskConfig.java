/*
 * Holds five strings for a Websvc task: endpoint, method, path, body and the variable that gets
 * the result. The setters store each value unchecked, and every field is null until it is set.
 */
package com.dallara.wf.config;

/** The settings of a Websvc task, as its configuration dialog edits them. */
public class WebsvcTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String endpoint;
	private String method;
	private String path;
	private String body;
	/**
	 * The name of the variable the task's result is stored in, kept as given.
	 */
	private String resultVariable;
	public WebsvcTaskConfig() {
	}
	public String getEndpoint() {
		return endpoint;
	}
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getResultVariable() {
		return resultVariable;
	}
	public void setResultVariable(String resultVariable) {
		this.resultVariable = resultVariable;
	}
	/**
	 * None of these strings names a task, so renaming a task needs no change here.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
