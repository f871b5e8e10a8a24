package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

/**
 * Delays the path of execution. Type 0 waits a number of seconds (delay), type 1 the number of
 * seconds an expression gives, type 2 until a time of day (delayTime).
 */
public class DelayTaskConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private int type;
	private String delay;
	private String expression;
	private String delayTime;

	public DelayTaskConfig() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** Seconds to wait (type 0). */
	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	/** An expression giving the seconds to wait (type 1). */
	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	/** The time of day to wait for (type 2). */
	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public void taskRenamed(String oldName, String newName) {
	}
}
