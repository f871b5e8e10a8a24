package com.dallara.wf.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dallara.situate.Attributes;
import com.dallara.situate.CalendarDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The analyzer across a month that a calendar holiday interrupts.
 */
public class ScheduleAnalyzerTest {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/** calendars kept in a map instead of the domain manager */
	private static class TestCalendars implements CalendarProvider {
		final Map<String, List<CalendarDate>> calendars = new HashMap<String, List<CalendarDate>>();

		public List<CalendarDate> getDates(String calendarName) {
			return calendars.get(calendarName);
		}

		public Attributes getStatistics() {
			return null;
		}

		@Deprecated
		public void addStatistics(Map<String, String> map) {
		}
	}

	private static Date at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance(UTC);
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTime();
	}

	/** weekdays at 09:00 in UTC, except on the days of the "holidays" calendar */
	private static Schedule weekdaysExceptHolidays() {
		WeeklySubSchedule weekdays = new WeeklySubSchedule();
		weekdays.setDaysMask(new boolean[] { false, true, true, true, true, true, false });
		weekdays.setStartHour(9);

		DailySubSchedule holidays = new DailySubSchedule();
		holidays.setCalendar("holidays");
		holidays.setRepeatMode(SubSchedule.REPEAT_UNTIL_END_OF_DAY);

		Schedule s = new Schedule();
		s.setTimeZoneID("UTC");
		s.setIncludeSchedules(new ArrayList<SubSchedule>(Arrays.asList(weekdays)));
		s.setExcludeSchedules(new ArrayList<SubSchedule>(Arrays.<SubSchedule>asList(holidays)));
		return s;
	}

	@Test
	public void holidayTakesOneDayOutOfTheMonth() {
		TestCalendars cals = new TestCalendars();
		// Wednesday, December 25th 2024
		cals.calendars.put("holidays", Arrays.asList(new CalendarDate(25, 12, 2024)));
		ScheduleAnalyzer sa = new ScheduleAnalyzerImpl(cals);

		List<Date> runs = sa.getRuntimes(weekdaysExceptHolidays(), null, at(2024, 12, 1, 0, 0), at(2025, 1, 1, 0, 0));

		// December 2024 has 22 weekdays; the holiday leaves 21
		assertEquals(21, runs.size());
		assertEquals(at(2024, 12, 2, 9, 0), runs.get(0));
		assertEquals(at(2024, 12, 31, 9, 0), runs.get(20));
		assertFalse(runs.contains(at(2024, 12, 25, 9, 0)));
		assertEquals(at(2024, 12, 24, 9, 0), runs.get(16));
		assertEquals(at(2024, 12, 26, 9, 0), runs.get(17));

		// the run after Christmas Eve's is the one on the 26th
		assertEquals(at(2024, 12, 26, 9, 0), sa.getNextRuntime(weekdaysExceptHolidays(), null, at(2024, 12, 24, 9, 0)));
	}

	@Test
	public void subScheduleLimitedToACalendarRunsOnlyOnItsDates() {
		TestCalendars cals = new TestCalendars();
		cals.calendars.put("month-end", Arrays.asList(new CalendarDate(29, 11, 2024), new CalendarDate(31, 12, 2024)));
		DailySubSchedule d = new DailySubSchedule();
		d.setStartHour(18);
		d.setCalendar("month-end");
		Schedule s = new Schedule();
		s.setIncludeSchedules(new ArrayList<SubSchedule>(Arrays.<SubSchedule>asList(d)));

		ScheduleAnalyzer sa = new ScheduleAnalyzerImpl(cals);
		// no zone of its own: the default zone passed in counts
		List<Date> runs = sa.getRuntimes(s, UTC, at(2024, 11, 1, 0, 0), at(2025, 1, 1, 0, 0));
		assertEquals(Arrays.asList(at(2024, 11, 29, 18, 0), at(2024, 12, 31, 18, 0)), runs);

		// a calendar that does not exist gives no runs
		d.setCalendar("no-such-calendar");
		assertNull(sa.getNextRuntime(s, UTC, at(2024, 11, 1, 0, 0)));
	}
}
