/*
 * Extends TaskStatus with a variables map and an effective user, and answers true to
 * isTriggerStatus. The map is never null: it starts empty, and setVariables swaps null for an
 * empty map.
 */
package com.dallara.wf.trigger.status;

import com.dallara.wf.TaskStatus;

import java.util.HashMap;

/**
 * The status of the trigger that started a run: the variables it passed and the user the run
 * executes as.
 */
public class TriggerStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	private HashMap<String, String> variables = new HashMap<String, String>();
	private String effectiveUser;

	public TriggerStatus() {
	}

	public TriggerStatus(String triggerName, int status, int[] executionModelPath) {
		super(triggerName, status, executionModelPath);
	}

	@Override
	public boolean isTriggerStatus() {
		return true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TriggerStatus s = (TriggerStatus) super.clone();
		// super.clone copies fields shallowly, so without this line the clone and the original
		// would share one map.
		s.variables = new HashMap<String, String>(variables);
		return s;
	}

	/**
	 * Never null.
	 */
	public HashMap<String, String> getVariables() {
		return variables;
	}

	public void setVariables(HashMap<String, String> variables) {
		this.variables = variables != null ? variables : new HashMap<String, String>();
	}

	public String getEffectiveUser() {
		return effectiveUser;
	}

	public void setEffectiveUser(String effectiveUser) {
		this.effectiveUser = effectiveUser;
	}
}
