package com.dallara.wf.schedule;

import com.dallara.situate.CalendarDate;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One part of a schedule: a date rule (which days it applies to, given by the subclass) and a
 * time rule (when it fires on such a day). The time rule starts at the start time and, depending
 * on the repeat mode, repeats every repeatEvery hours or minutes until the repeat time, until the
 * end of the day or a number of times.
 *
 * A sub-schedule applies only on and after its from date, and when it names a calendar only on
 * the dates that calendar holds. In a schedule's include list it gives the fire times; in the
 * exclude list it removes the include fire times that fall within its span on the days it applies.
 */
public abstract class SubSchedule implements Serializable {
	private static final long serialVersionUID = 1L;

	/** fire once, at the start time */
	public static final int REPEAT_NONE = 0;
	/** repeat until the repeat hour, minute and second */
	public static final int REPEAT_UNTIL_TIME = 1;
	/** repeat until the end of the day */
	public static final int REPEAT_UNTIL_END_OF_DAY = 2;
	/** repeat the given number of times after the first run */
	public static final int REPEAT_TIMES = 3;

	/** repeatEvery counts hours */
	public static final int SCALE_HOURS = 0;
	/** repeatEvery counts minutes */
	public static final int SCALE_MINUTES = 1;

	static final int SECONDS_PER_DAY = 24 * 60 * 60;

	private CalendarDate from;
	private int startHour;
	private int startMinute;
	private int startSecond;
	private int repeatMode = REPEAT_NONE;
	private int repeatEvery = 1;
	private int repeatEveryScale = SCALE_HOURS;
	private int repeatHour;
	private int repeatMinute;
	private int repeatSecond;
	private int repeatTimes;
	private String calendar;

	/**
	 * The date rule of the subclass: true if the sub-schedule fires on this day. The day is a
	 * Calendar set to that date; the from date and the calendar are checked by the caller.
	 */
	protected abstract boolean isDayIncluded(Calendar day);

	/**
	 * The date rule as text, e.g. "Every day" or "Every Mon, Fri".
	 */
	protected abstract String getDateDescription();

	/**
	 * True if the sub-schedule applies on the given day: on or after the from date and by its date
	 * rule. The calendar is left to the caller, who knows the calendars.
	 */
	public boolean appliesOn(Calendar day) {
		if (from != null) {
			int d = key(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
			if (d < key(from.getYear(), from.getMonth(), from.getDay())) {
				return false;
			}
		}
		return isDayIncluded(day);
	}

	/**
	 * The times of day this sub-schedule fires at, in seconds after midnight, ascending.
	 */
	public List<Integer> getTimesOfDay() {
		List<Integer> l = new ArrayList<Integer>();
		int start = getStartTimeOfDay();
		if (start < 0 || start >= SECONDS_PER_DAY) {
			return l;
		}
		l.add(start);
		if (repeatMode == REPEAT_NONE) {
			return l;
		}
		int step = getStep();
		if (step <= 0) {
			return l;
		}
		int end;
		if (repeatMode == REPEAT_UNTIL_TIME) {
			end = getRepeatTimeOfDay();
		} else if (repeatMode == REPEAT_TIMES) {
			end = start + step * repeatTimes;
		} else {
			end = SECONDS_PER_DAY - 1;
		}
		end = Math.min(end, SECONDS_PER_DAY - 1);
		for (int t = start + step; t <= end; t += step) {
			l.add(t);
		}
		return l;
	}

	/**
	 * The part of the day this sub-schedule covers as an exclusion, in seconds after midnight:
	 * from its start time to its last run (to the end of the day when it repeats to the end).
	 */
	public boolean covers(int timeOfDay) {
		int start = getStartTimeOfDay();
		int end;
		switch (repeatMode) {
		case REPEAT_UNTIL_TIME:
			end = getRepeatTimeOfDay();
			break;
		case REPEAT_UNTIL_END_OF_DAY:
			end = SECONDS_PER_DAY - 1;
			break;
		case REPEAT_TIMES:
			end = start + getStep() * repeatTimes;
			break;
		default:
			end = start;
		}
		return timeOfDay >= start && timeOfDay <= end;
	}

	/**
	 * The text shown in the schedule dialog's lists, e.g. "Every day at 6:00 AM, every 1 minute
	 * until end of day, from 11/16/2009". An exclude sub-schedule reads "Except ...".
	 */
	public String getStringRepresentation(boolean include, SimpleDateFormat timeFormat) {
		StringBuilder b = new StringBuilder();
		String dates = getDateDescription();
		if (!include) {
			b.append("Except ");
			dates = Character.toLowerCase(dates.charAt(0)) + dates.substring(1);
		}
		b.append(dates);
		Calendar c = Calendar.getInstance(timeFormat.getTimeZone());
		c.clear();
		c.set(2000, 0, 1, startHour, startMinute, startSecond);
		b.append(include || repeatMode == REPEAT_NONE ? " at " : " from ").append(timeFormat.format(c.getTime()));
		int step = repeatEvery;
		String unit = repeatEveryScale == SCALE_MINUTES ? " minute" : " hour";
		if (step != 1) {
			unit += "s";
		}
		switch (repeatMode) {
		case REPEAT_UNTIL_TIME:
			c.set(2000, 0, 1, repeatHour, repeatMinute, repeatSecond);
			if (include) {
				b.append(", every ").append(step).append(unit).append(" until ");
			} else {
				b.append(" to ");
			}
			b.append(timeFormat.format(c.getTime()));
			break;
		case REPEAT_UNTIL_END_OF_DAY:
			if (include) {
				b.append(", every ").append(step).append(unit);
			}
			b.append(" until end of day");
			break;
		case REPEAT_TIMES:
			b.append(", every ").append(step).append(unit).append(", ").append(repeatTimes).append(" more times");
			break;
		default:
		}
		if (calendar != null) {
			b.append(", on dates of calendar ").append(calendar);
		}
		if (from != null) {
			b.append(", from ").append(from.getMonth()).append('/').append(from.getDay()).append('/').append(from.getYear());
		}
		return b.toString();
	}


	@Override
	public String toString() {
		return getStringRepresentation(true, new SimpleDateFormat("HH:mm:ss"));
	}

	static int key(int year, int month, int day) {
		return year * 10000 + month * 100 + day;
	}

	private int getStartTimeOfDay() {
		return startHour * 3600 + startMinute * 60 + startSecond;
	}

	private int getRepeatTimeOfDay() {
		return repeatHour * 3600 + repeatMinute * 60 + repeatSecond;
	}

	private int getStep() {
		return repeatEvery * (repeatEveryScale == SCALE_MINUTES ? 60 : 3600);
	}

	public CalendarDate getFrom() {
		return from;
	}

	public void setFrom(CalendarDate from) {
		this.from = from;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public int getStartSecond() {
		return startSecond;
	}

	public void setStartSecond(int startSecond) {
		this.startSecond = startSecond;
	}

	public int getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}

	public int getRepeatEvery() {
		return repeatEvery;
	}

	public void setRepeatEvery(int repeatEvery) {
		this.repeatEvery = repeatEvery;
	}

	public int getRepeatEveryScale() {
		return repeatEveryScale;
	}

	public void setRepeatEveryScale(int repeatEveryScale) {
		this.repeatEveryScale = repeatEveryScale;
	}

	public int getRepeatHour() {
		return repeatHour;
	}

	public void setRepeatHour(int repeatHour) {
		this.repeatHour = repeatHour;
	}

	public int getRepeatMinute() {
		return repeatMinute;
	}

	public void setRepeatMinute(int repeatMinute) {
		this.repeatMinute = repeatMinute;
	}

	public int getRepeatSecond() {
		return repeatSecond;
	}

	public void setRepeatSecond(int repeatSecond) {
		this.repeatSecond = repeatSecond;
	}

	public int getRepeatTimes() {
		return repeatTimes;
	}

	public void setRepeatTimes(int repeatTimes) {
		this.repeatTimes = repeatTimes;
	}

	/**
	 * The name of the calendar whose dates this sub-schedule is limited to, or null for none.
	 */
	public String getCalendar() {
		return calendar;
	}

	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}
}
