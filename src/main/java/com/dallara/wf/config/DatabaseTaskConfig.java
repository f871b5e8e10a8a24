/*
 * Holds an endpoint, an SQL text and a result variable name as plain strings. Each is stored
 * exactly as set, with no check, and stays null until its setter runs.
 */
package com.dallara.wf.config;

/** The settings of a Database task, as its configuration dialog edits them. */
public class DatabaseTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String endpoint;
	private String sql;
	private String resultVariable;
	public DatabaseTaskConfig() {
	}
	public String getEndpoint() {
		return endpoint;
	}
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public String getResultVariable() {
		return resultVariable;
	}
	public void setResultVariable(String resultVariable) {
		this.resultVariable = resultVariable;
	}
	/**
	 * Does nothing, so renaming a task leaves the result variable and SQL text untouched.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
