package com.dallara.wf.config;

/** The settings of a Line List refiner, as its configuration dialog edits them. */
public class LineListRefinerConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String variableName;
	private boolean skipEmpty;
	public LineListRefinerConfig() {
	}
	public String getVariableName() {
		return variableName;
	}
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}
	public boolean isSkipEmpty() {
		return skipEmpty;
	}
	public void setSkipEmpty(boolean skipEmpty) {
		this.skipEmpty = skipEmpty;
	}
	public void taskRenamed(String oldName, String newName) {
	}
}
