/*
 * Holds who is asked, the question, the allowed responses as one string, the variable that
 * receives the answer and a timeout in minutes. Everything is stored as set with no checks;
 * timeoutMinutes defaults to 0 and the strings to null.
 */
package com.dallara.wf.config;

/** The settings of an Interact task, as its configuration dialog edits them. */
public class InteractTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String to;
	private String question;
	/**
	 * A single string, which this class does not split into separate choices.
	 */
	private String responses;
	private String responseVariable;
	private int timeoutMinutes;
	public InteractTaskConfig() {
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getResponses() {
		return responses;
	}
	public void setResponses(String responses) {
		this.responses = responses;
	}
	public String getResponseVariable() {
		return responseVariable;
	}
	public void setResponseVariable(String responseVariable) {
		this.responseVariable = responseVariable;
	}
	/**
	 * The int is not range-checked, so zero or negative values pass through unchanged.
	 */
	public int getTimeoutMinutes() {
		return timeoutMinutes;
	}
	public void setTimeoutMinutes(int timeoutMinutes) {
		this.timeoutMinutes = timeoutMinutes;
	}
	/**
	 * Empty, so renaming a task does not touch responseVariable.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
