package com.dallara.wf.config;

import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.wf.WorkflowConfigObject;

import java.io.Serializable;

/**
 * Runs another workflow through one of its triggers, passing parameters to the variables that
 * trigger takes from a calling workflow.
 */
public class WorkflowExecTaskConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private String workflowName;
	private String triggerName;
	private Parameter[] parameters = new Parameter[0];

	public WorkflowExecTaskConfig() {
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public Parameter[] getParameters() {
		return parameters;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

	public void taskRenamed(String oldName, String newName) {
	}

	/**
	 * One parameter passed to the called workflow: the variable it sets there and the value (an
	 * expression in the calling workflow). Type 0 is optional, 1 required, 2 ad hoc (added by the
	 * caller) and 3 supplied when the task runs.
	 */
	public static class Parameter implements Serializable, JSONSupport {

		private static final long serialVersionUID = 1L;

		private String variable;
		private String value;
		private int type;

		public Parameter() {
		}

		public Parameter(String variable, String value, int type) {
			this.variable = variable;
			this.value = value;
			this.type = type;
		}

		public String getVariable() {
			return variable;
		}

		public void setVariable(String variable) {
			this.variable = variable;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
			jb.startObject();
			jb.append("variable", variable);
			jb.append("value", value);
			jb.append("type", type);
			jb.endObject();
			return jb;
		}
	}
}
