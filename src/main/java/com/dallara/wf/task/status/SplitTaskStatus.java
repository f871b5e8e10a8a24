package com.dallara.wf.task.status;

import com.dallara.wf.TaskStatus;

import java.util.ArrayList;

/**
 * The status of a split task. For an iterating split it holds the values iterated over, one per
 * thread: thread n runs with the n-th value.
 */
public class SplitTaskStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	private ArrayList<String> iterList = new ArrayList<String>();

	public SplitTaskStatus() {
	}

	public SplitTaskStatus(int status) {
		super(status);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		SplitTaskStatus s = (SplitTaskStatus) super.clone();
		s.iterList = new ArrayList<String>(iterList);
		return s;
	}

	/**
	 * Never null.
	 */
	public ArrayList<String> getIterList() {
		return iterList;
	}

	public void setIterList(ArrayList<String> iterList) {
		this.iterList = iterList != null ? iterList : new ArrayList<String>();
	}
}
