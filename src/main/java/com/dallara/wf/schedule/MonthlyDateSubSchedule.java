package com.dallara.wf.schedule;

import java.util.Calendar;

/**
 * A sub-schedule that applies on chosen days of the month (1 to 31) in chosen months. The month
 * mask has twelve flags, January first. A day the month does not have (31 in April) does not
 * fire; the last-day flag adds the last day of every chosen month.
 */
public class MonthlyDateSubSchedule extends SubSchedule {
	private static final long serialVersionUID = 1L;

	private static final String[] MONTH_NAMES = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
			"Sep", "Oct", "Nov", "Dec" };

	private int[] days = new int[0];
	private boolean[] months = { true, true, true, true, true, true, true, true, true, true, true, true };
	private boolean lastDayOfMonth;

	@Override
	protected boolean isDayIncluded(Calendar day) {
		if (!MonthlyWeekdaySubSchedule.isMonthIncluded(months, day)) {
			return false;
		}
		int d = day.get(Calendar.DAY_OF_MONTH);
		if (lastDayOfMonth && d == day.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return true;
		}
		for (int i = 0; days != null && i < days.length; i++) {
			if (days[i] == d) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getDateDescription() {
		StringBuilder b = new StringBuilder("Day ");
		for (int i = 0; days != null && i < days.length; i++) {
			if (i > 0) {
				b.append(", ");
			}
			b.append(days[i]);
		}
		if (lastDayOfMonth) {
			b.append(days != null && days.length > 0 ? ", last day" : "last day");
		}
		b.append(" of ").append(describeMonths(months));
		return b.toString();
	}

	static String describeMonths(boolean[] months) {
		StringBuilder b = new StringBuilder();
		int n = 0;
		for (int i = 0; months != null && i < months.length && i < 12; i++) {
			if (months[i]) {
				if (n > 0) {
					b.append(", ");
				}
				b.append(MONTH_NAMES[i]);
				n++;
			}
		}
		if (n == 12) {
			return "every month";
		}
		if (n == 0) {
			return "<no month>";
		}
		return b.toString();
	}


	public int[] getDays() {
		return days;
	}

	public void setDays(int[] days) {
		this.days = days;
	}

	public boolean[] getMonths() {
		return months;
	}

	public void setMonths(boolean[] months) {
		this.months = months;
	}

	public boolean isLastDayOfMonth() {
		return lastDayOfMonth;
	}

	public void setLastDayOfMonth(boolean lastDayOfMonth) {
		this.lastDayOfMonth = lastDayOfMonth;
	}
}
