package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

/**
 * Splits the run into parallel paths. Kind 1 runs every path that leaves the split once; kind 2
 * runs the paths once per item of a list, setting the iterator variable to the item in each
 * thread.
 */
public class SplitConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private int kind = 1;
	private String iteratorVariable;
	private String iteratorList;

	public SplitConfig() {
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getIteratorVariable() {
		return iteratorVariable;
	}

	public void setIteratorVariable(String iteratorVariable) {
		this.iteratorVariable = iteratorVariable;
	}

	/** The expression giving the list to iterate over (kind 2). */
	public String getIteratorList() {
		return iteratorList;
	}

	public void setIteratorList(String iteratorList) {
		this.iteratorList = iteratorList;
	}

	public void taskRenamed(String oldName, String newName) {
	}
}
