package com.dallara.wf.schedule;

import com.dallara.situate.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Works out a schedule's fire times day by day in the schedule's zone: the times of the include
 * sub-schedules that apply on the day, less those an applying exclude sub-schedule covers. A
 * sub-schedule that names a calendar applies only on the dates the calendar provider gives for
 * it (none if the calendar does not exist).
 */
public class ScheduleAnalyzerImpl implements ScheduleAnalyzer {
	private static final Log log = LogFactory.getLog(ScheduleAnalyzerImpl.class);

	/** how far ahead getNextRuntimes looks: eight years, so a leap day on a weekday is found */
	private static final int HORIZON_DAYS = 8 * 366;

	private final CalendarProvider calendarProvider;

	public ScheduleAnalyzerImpl(CalendarProvider calendarProvider) {
		this.calendarProvider = calendarProvider;
	}

	public List<Date> getRuntimes(Schedule schedule, TimeZone defaultZone, Date from, Date to) {
		List<Date> l = new ArrayList<Date>();
		if (schedule == null || from == null || to == null || !from.before(to)) {
			return l;
		}
		TimeZone tz = schedule.getTimeZone(defaultZone);
		Map<String, Set<Integer>> calendars = new HashMap<String, Set<Integer>>();
		Calendar day = startOfDay(from, tz);
		while (day.getTime().before(to)) {
			for (Date d : getRuntimesOfDay(schedule, day, calendars)) {
				if (!d.before(from) && d.before(to)) {
					l.add(d);
				}
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return l;
	}

	public List<Date> getNextRuntimes(Schedule schedule, TimeZone defaultZone, Date after, int max) {
		List<Date> l = new ArrayList<Date>();
		if (schedule == null || after == null || max <= 0) {
			return l;
		}
		TimeZone tz = schedule.getTimeZone(defaultZone);
		Map<String, Set<Integer>> calendars = new HashMap<String, Set<Integer>>();
		Calendar day = startOfDay(after, tz);
		for (int i = 0; i < HORIZON_DAYS && l.size() < max; i++) {
			for (Date d : getRuntimesOfDay(schedule, day, calendars)) {
				if (d.after(after) && l.size() < max) {
					l.add(d);
				}
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return l;
	}

	public Date getNextRuntime(Schedule schedule, TimeZone defaultZone, Date after) {
		List<Date> l = getNextRuntimes(schedule, defaultZone, after, 1);
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * The fire times on one day, ascending. The day is a Calendar at the day's start in the
	 * schedule's zone.
	 */
	private TreeSet<Date> getRuntimesOfDay(Schedule schedule, Calendar day, Map<String, Set<Integer>> calendars) {
		TreeSet<Integer> times = new TreeSet<Integer>();
		for (SubSchedule s : schedule.getIncludeSchedules()) {
			if (s != null && appliesOn(s, day, calendars)) {
				times.addAll(s.getTimesOfDay());
			}
		}
		for (SubSchedule s : schedule.getExcludeSchedules()) {
			if (s != null && !times.isEmpty() && appliesOn(s, day, calendars)) {
				for (Iterator<Integer> i = times.iterator(); i.hasNext();) {
					if (s.covers(i.next())) {
						i.remove();
					}
				}
			}
		}
		TreeSet<Date> dates = new TreeSet<Date>();
		for (int t : times) {
			Calendar c = (Calendar) day.clone();
			c.set(Calendar.HOUR_OF_DAY, t / 3600);
			c.set(Calendar.MINUTE, (t / 60) % 60);
			c.set(Calendar.SECOND, t % 60);
			c.set(Calendar.MILLISECOND, 0);
			dates.add(c.getTime());
		}
		return dates;
	}

	private boolean appliesOn(SubSchedule s, Calendar day, Map<String, Set<Integer>> calendars) {
		if (!s.appliesOn(day)) {
			return false;
		}
		String name = s.getCalendar();
		if (name == null) {
			return true;
		}
		Set<Integer> dates = calendars.get(name);
		if (dates == null) {
			dates = new HashSet<Integer>();
			List<CalendarDate> l = calendarProvider != null ? calendarProvider.getDates(name) : null;
			if (l == null) {
				log.warn("Schedule refers to calendar " + name + ", which does not exist");
			} else {
				for (CalendarDate d : l) {
					dates.add(SubSchedule.key(d.getYear(), d.getMonth(), d.getDay()));
				}
			}
			calendars.put(name, dates);
		}
		return dates.contains(SubSchedule.key(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH)));
	}

	private static Calendar startOfDay(Date d, TimeZone tz) {
		Calendar c = Calendar.getInstance(tz);
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
