/*
 * Holds a CSV2 refiner's settings as four plain properties with no checking or defaults: the
 * strings stay null and the header flag false until set.
 */
package com.dallara.wf.config;

/** The settings of a CSV2 refiner, as its configuration dialog edits them. */
public class CSV2RefinerConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String variableName;
	private String delimiter;
	private String quote;
	private boolean header;
	public CSV2RefinerConfig() {
	}
	public String getVariableName() {
		return variableName;
	}
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}
	public String getDelimiter() {
		return delimiter;
	}
	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}
	public String getQuote() {
		return quote;
	}
	public void setQuote(String quote) {
		this.quote = quote;
	}
	public boolean isHeader() {
		return header;
	}
	public void setHeader(boolean header) {
		this.header = header;
	}
	/**
	 * Does nothing, because none of these settings refers to a task by name.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
