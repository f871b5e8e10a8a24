package com.dallara.wf.schedule.model;

import java.util.Date;

/**
 * A future run found by the schedule analyzer, with the workflow it belongs to. Its text is the
 * workflow's name, which is what the analyzer's views search.
 */
public class WorkflowScheduleDateEntry extends ScheduleDateEntry {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String wfId;

	public WorkflowScheduleDateEntry(Date date, String name, String wfId, String triggerName) {
		super(date, triggerName);
		this.name = name;
		this.wfId = wfId;
	}

	public String getName() {
		return name;
	}

	public String getWfId() {
		return wfId;
	}

	@Override
	public String toString() {
		return name;
	}
}
