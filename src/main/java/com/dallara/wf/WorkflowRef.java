package com.dallara.wf;

import com.dallara.wf.io.WorkflowIoHelperImpl;

import java.io.Serializable;

/**
 * A named element of a workflow drawing that the editor holds as the value of a graph cell: a
 * task, a trigger or an edge. Names are unique within a workflow; edges and configurations refer
 * to tasks and triggers by name.
 */
public abstract class WorkflowRef implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * The task, trigger or edge name.
	 */
	public abstract String getName();

	/**
	 * The task, trigger or edge name.
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * A deep copy, configuration included, so that editing the copy (as a paste does) leaves the
	 * original untouched.
	 */
	@Override
	public Object clone() {
		return WorkflowIoHelperImpl.copy(this);
	}
}
