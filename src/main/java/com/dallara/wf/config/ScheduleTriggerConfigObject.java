package com.dallara.wf.config;

import com.dallara.wf.schedule.Schedule;

/**
 * A trigger that fires at the times its schedule gives. When allowed, a user may also fire it by
 * hand, like a manual trigger.
 */
public class ScheduleTriggerConfigObject extends TriggerConfigObject {

	private static final long serialVersionUID = 1L;

	private Schedule schedule;
	private boolean allowRunAsManual;

	public ScheduleTriggerConfigObject() {
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public boolean allowRunAsManual() {
		return allowRunAsManual;
	}

	public void setAllowRunAsManual(boolean allowRunAsManual) {
		this.allowRunAsManual = allowRunAsManual;
	}
}
