package com.dallara.wf.schedule;

import java.util.Calendar;

/**
 * A sub-schedule that applies on one weekday of the month in chosen months: the first to fourth
 * (nWeek 1 to 4), the last (nWeek 5) or every (nWeek 6) such weekday. The weekday is 0 for Sunday
 * to 6 for Saturday, as in crontab's day of week; the month mask has twelve flags, January first.
 */
public class MonthlyWeekdaySubSchedule extends SubSchedule {
	private static final long serialVersionUID = 1L;

	public static final int WEEK_LAST = 5;
	public static final int WEEK_EVERY = 6;

	private static final String[] WEEK_NAMES = { "", "First", "Second", "Third", "Fourth", "Last", "Every" };
	private static final String[] DAY_NAMES = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday" };

	private int nWeek = 1;
	private int wDay;
	private boolean[] months = { true, true, true, true, true, true, true, true, true, true, true, true };

	@Override
	protected boolean isDayIncluded(Calendar day) {
		if (!isMonthIncluded(months, day)) {
			return false;
		}
		if (day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY != wDay) {
			return false;
		}
		int d = day.get(Calendar.DAY_OF_MONTH);
		switch (nWeek) {
		case WEEK_EVERY:
			return true;
		case WEEK_LAST:
			return d + 7 > day.getActualMaximum(Calendar.DAY_OF_MONTH);
		default:
			return (d - 1) / 7 + 1 == nWeek;
		}
	}

	static boolean isMonthIncluded(boolean[] months, Calendar day) {
		int m = day.get(Calendar.MONTH) - Calendar.JANUARY;
		return months != null && m < months.length && months[m];
	}

	@Override
	protected String getDateDescription() {
		String w = nWeek >= 1 && nWeek < WEEK_NAMES.length ? WEEK_NAMES[nWeek] : "?";
		String d = wDay >= 0 && wDay < DAY_NAMES.length ? DAY_NAMES[wDay] : "?";
		return w + " " + d + " of " + MonthlyDateSubSchedule.describeMonths(months);
	}


	public int getNWeek() {
		return nWeek;
	}

	public void setNWeek(int nWeek) {
		this.nWeek = nWeek;
	}

	public int getWDay() {
		return wDay;
	}

	public void setWDay(int wDay) {
		this.wDay = wDay;
	}

	public boolean[] getMonths() {
		return months;
	}

	public void setMonths(boolean[] months) {
		this.months = months;
	}
}
