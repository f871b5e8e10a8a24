package com.dallara.wf.schedule;

import java.util.Calendar;

/**
 * A sub-schedule that applies on every day.
 */
public class DailySubSchedule extends SubSchedule {
	private static final long serialVersionUID = 1L;

	@Override
	protected boolean isDayIncluded(Calendar day) {
		return true;
	}

	@Override
	protected String getDateDescription() {
		return "Every day";
	}
}
