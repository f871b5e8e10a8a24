package com.dallara.wf.schedule;

import java.util.Calendar;

/**
 * A sub-schedule that applies on chosen days of the week. The mask has seven flags, Sunday
 * first (index 0) to Saturday (index 6), as in crontab's day of week.
 */
public class WeeklySubSchedule extends SubSchedule {
	private static final long serialVersionUID = 1L;

	private static final String[] DAY_NAMES = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	private boolean[] daysMask = new boolean[7];

	@Override
	protected boolean isDayIncluded(Calendar day) {
		int i = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		return daysMask != null && i < daysMask.length && daysMask[i];
	}

	@Override
	protected String getDateDescription() {
		StringBuilder b = new StringBuilder("Every ");
		boolean first = true;
		for (int i = 0; daysMask != null && i < daysMask.length && i < 7; i++) {
			if (daysMask[i]) {
				if (!first) {
					b.append(", ");
				}
				b.append(DAY_NAMES[i]);
				first = false;
			}
		}
		if (first) {
			b.append("<no day>");
		}
		return b.toString();
	}


	public boolean[] getDaysMask() {
		return daysMask;
	}

	public void setDaysMask(boolean[] daysMask) {
		this.daysMask = daysMask;
	}
}
