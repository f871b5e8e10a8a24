package com.dallara.wf.config;

/** The settings of an Expect task, as its configuration dialog edits them. */
public class ExpectTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String expression;
	private String message;
	public ExpectTaskConfig() {
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void taskRenamed(String oldName, String newName) {
	}
}
