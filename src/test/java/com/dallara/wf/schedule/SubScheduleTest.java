/*
 * Checks the day rule appliesOn for each kind of sub-schedule, and the list of start times that
 * DailySubSchedule.getTimesOfDay derives from its repeat settings. day() builds the UTC midnight
 * Calendar that the day tests pass in. Several tests change one schedule between assertions, so
 * each result depends on every setting made before it.
 */
package com.dallara.wf.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallara.situate.CalendarDate;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The date and time rules of the sub-schedules.
 */
public class SubScheduleTest {

	private static Calendar day(int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		// Calendar months count from 0, so month - 1 turns the 1-based argument into its field;
		// clear() first leaves the time at midnight.
		c.set(year, month - 1, dayOfMonth);
		return c;
	}

	@Test
	public void dailyAppliesEveryDayFromItsFromDate() {
		DailySubSchedule s = new DailySubSchedule();
		// CalendarDate takes day, month, year; the day before this date does not apply.
		s.setFrom(new CalendarDate(16, 11, 2009));
		assertFalse(s.appliesOn(day(2009, 11, 15)));
		assertTrue(s.appliesOn(day(2009, 11, 16)));
		// No end date is set, so a date months later still applies.
		assertTrue(s.appliesOn(day(2010, 2, 28)));
	}

	@Test
	public void repeatModes() {
		DailySubSchedule s = new DailySubSchedule();
		s.setStartHour(9);
		// Times are seconds after midnight; without a repeat mode there is only the start, 9 *
		// 3600 = 32400.
		assertEquals(Arrays.asList(9 * 3600), s.getTimesOfDay());

		// every 30 minutes until 10:15
		s.setRepeatMode(SubSchedule.REPEAT_UNTIL_TIME);
		s.setRepeatEveryScale(SubSchedule.SCALE_MINUTES);
		s.setRepeatEvery(30);
		s.setRepeatHour(10);
		s.setRepeatMinute(15);
		// 9:00, 9:30, 10:00; the next step, 10:30, falls past 10:15, so the list stops.
		assertEquals(Arrays.asList(9 * 3600, 9 * 3600 + 1800, 10 * 3600), s.getTimesOfDay());

		// every 4 hours to the end of the day
		s.setRepeatMode(SubSchedule.REPEAT_UNTIL_END_OF_DAY);
		s.setRepeatEveryScale(SubSchedule.SCALE_HOURS);
		s.setRepeatEvery(4);
		// 9, 13, 17 and 21 o'clock; the next step, 25, is past the end of the day.
		assertEquals(Arrays.asList(9 * 3600, 13 * 3600, 17 * 3600, 21 * 3600), s.getTimesOfDay());

		// two more times, every hour
		s.setRepeatMode(SubSchedule.REPEAT_TIMES);
		s.setRepeatEvery(1);
		s.setRepeatTimes(2);
		// The start plus two repeats, 9, 10 and 11; the scale is still hours from the setting
		// above.
		assertEquals(Arrays.asList(9 * 3600, 10 * 3600, 11 * 3600), s.getTimesOfDay());
	}

	@Test
	public void weeklyAppliesOnMaskedDays() {
		WeeklySubSchedule s = new WeeklySubSchedule();
		// Monday and Friday, Sunday first as in crontab
		s.setDaysMask(new boolean[] { false, true, false, false, false, true, false });
		assertTrue(s.appliesOn(day(2024, 3, 4))); // Monday
		assertFalse(s.appliesOn(day(2024, 3, 5))); // Tuesday
		assertTrue(s.appliesOn(day(2024, 3, 8))); // Friday
		assertFalse(s.appliesOn(day(2024, 3, 10))); // Sunday
	}

	@Test
	public void monthlyDateAppliesOnListedDaysOfListedMonths() {
		MonthlyDateSubSchedule s = new MonthlyDateSubSchedule();
		s.setDays(new int[] { 1, 15, 31 });
		// Twelve flags, index 0 for January.
		boolean[] months = new boolean[12];
		months[3] = true; // April
		months[4] = true; // May
		s.setMonths(months);
		assertTrue(s.appliesOn(day(2024, 4, 15)));
		assertFalse(s.appliesOn(day(2024, 4, 30))); // April has no 31st, and the 30th is not listed
		assertTrue(s.appliesOn(day(2024, 5, 31)));
		assertFalse(s.appliesOn(day(2024, 6, 1))); // June is not chosen
		assertFalse(s.appliesOn(day(2024, 5, 2)));

		// The last-day flag adds each month's final day, so April 30 applies though it is not
		// listed.
		s.setLastDayOfMonth(true);
		assertTrue(s.appliesOn(day(2024, 4, 30)));
	}

	@Test
	public void monthlyWeekdayAppliesOnTheNthWeekday() {
		MonthlyWeekdaySubSchedule s = new MonthlyWeekdaySubSchedule();
		// Day 2 with week 2 picks the second Tuesday, October 8.
		s.setWDay(2); // Tuesday
		s.setNWeek(2);
		// Tuesdays of October 2024: 1, 8, 15, 22, 29
		assertFalse(s.appliesOn(day(2024, 10, 1)));
		assertTrue(s.appliesOn(day(2024, 10, 8)));
		assertFalse(s.appliesOn(day(2024, 10, 9)));

		s.setNWeek(MonthlyWeekdaySubSchedule.WEEK_LAST);
		// With WEEK_LAST, only the month's final Tuesday, the 29th, applies.
		assertTrue(s.appliesOn(day(2024, 10, 29)));
		assertFalse(s.appliesOn(day(2024, 10, 22)));

		// With WEEK_EVERY, every Tuesday applies; the 23rd is a Wednesday.
		s.setNWeek(MonthlyWeekdaySubSchedule.WEEK_EVERY);
		assertTrue(s.appliesOn(day(2024, 10, 1)));
		assertTrue(s.appliesOn(day(2024, 10, 22)));
		assertFalse(s.appliesOn(day(2024, 10, 23)));

		boolean[] months = new boolean[12];
		months[0] = true; // January only
		s.setMonths(months);
		// The month mask now leaves October out; January 7, 2025 is the first Tuesday, and it
		// applies because WEEK_EVERY is still set.
		assertFalse(s.appliesOn(day(2024, 10, 1)));
		assertTrue(s.appliesOn(day(2025, 1, 7)));
	}
}
