/*
 * Holds the endpoint, recipients, copy recipients, subject and body of a message as plain strings,
 * each null until set. This class never parses or splits the recipient strings.
 */
package com.dallara.wf.config;

/** The settings of an Email task, as its configuration dialog edits them. */
public class EmailTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	/**
	 * A fixed serialVersionUID keeps saved instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String endpoint;
	private String to;
	private String cc;
	private String subject;
	private String body;
	public EmailTaskConfig() {
	}
	public String getEndpoint() {
		return endpoint;
	}
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getCc() {
		return cc;
	}
	public void setCc(String cc) {
		this.cc = cc;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	/**
	 * Empty, so a task rename changes none of these fields.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
