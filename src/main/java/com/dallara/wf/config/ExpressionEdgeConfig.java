package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

/**
 * An edge taken when its expression holds. The variables are defined first; the method says how
 * the expression is evaluated (1 template, 7 JavaScript expression).
 */
public class ExpressionEdgeConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private String expression;
	private TriggerVarMap triggerVarMap;
	private int method;

	public ExpressionEdgeConfig() {
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public TriggerVarMap getTriggerVarMap() {
		return triggerVarMap;
	}

	public void setTriggerVarMap(TriggerVarMap triggerVarMap) {
		this.triggerVarMap = triggerVarMap;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void taskRenamed(String oldName, String newName) {
	}
}
