package com.dallara.wf;

import com.dallara.situate.Attributes;

import java.io.Serializable;

/**
 * One page of a search through the runs: the runs' attributes, the offset of the first of them
 * among all matches, and the number of matches on the server.
 */
public class WorkflowSearchInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Attributes[] attrs;
	private final int offset;
	private final int size;

	public WorkflowSearchInfo(Attributes[] attrs, int offset, int size) {
		this.attrs = attrs;
		this.offset = offset;
		this.size = size;
	}

	public Attributes[] getAttrs() {
		return attrs;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * The number of matches on the server.
	 */
	public int getSize() {
		return size;
	}
}
