package com.dallara.wf.config;

/** The settings of a JSON refiner, as its configuration dialog edits them. */
public class JSONRefinerConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String variableName;
	public JSONRefinerConfig() {
	}
	public String getVariableName() {
		return variableName;
	}
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}
	public void taskRenamed(String oldName, String newName) {
	}
}
