package com.dallara.wf.schedule.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One future run of a workflow: when, and which schedule trigger fires it. Entries sort by time.
 */
public class ScheduleDateEntry implements Serializable, Comparable<ScheduleDateEntry> {
	private static final long serialVersionUID = 1L;

	private final Date date;
	private final String triggerName;

	public ScheduleDateEntry(Date date, String triggerName) {
		this.date = date;
		this.triggerName = triggerName;
	}

	public Date getDate() {
		return date;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public int compareTo(ScheduleDateEntry o) {
		if (date == null || o.date == null) {
			return date == null ? (o.date == null ? 0 : -1) : 1;
		}
		return date.compareTo(o.date);
	}

	@Override
	public String toString() {
		return date + " (" + triggerName + ")";
	}
}
