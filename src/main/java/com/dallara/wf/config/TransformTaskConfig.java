/*
 * Holds the three strings a Transform task is set up with: an input, a script and the variable
 * that gets the output. The setters store each value as given, with no checks, and every field
 * stays null until its setter runs.
 */
package com.dallara.wf.config;

/** The settings of a Transform task, as its configuration dialog edits them. */
public class TransformTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private String input;
	private String script;
	private String outputVariable;
	public TransformTaskConfig() {
	}
	public String getInput() {
		return input;
	}
	public void setInput(String input) {
		this.input = input;
	}
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	public String getOutputVariable() {
		return outputVariable;
	}
	public void setOutputVariable(String outputVariable) {
		this.outputVariable = outputVariable;
	}
	/**
	 * None of these settings names a task, so renaming another task leaves this configuration as
	 * it is.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
