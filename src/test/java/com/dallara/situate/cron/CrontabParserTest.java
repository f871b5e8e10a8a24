/*
 * Runs crontab lines through CrontabParser with the default field parser and checks each time
 * field's expanded values, the command, the optional year field, comments and rejected input.
 * Values come out as decimal strings, with steps, ranges and day names expanded, and a star field
 * also reports isAllValues. Whole crontab text is read line by line through CrontabIoHelperImpl,
 * where comment lines yield no entry.
 */
package com.dallara.situate.cron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.situate.cron.io.CrontabIoHelperImpl;

import java.io.StringReader;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/**
 * A crontab line through the cron library's own parser and field parsers.
 */
public class CrontabParserTest {

	@Test
	public void parsesFieldsAndCommand() throws ParseException {
		CrontabEntry e = CrontabParser.parse("*/15 2 * * MON-FRI /usr/bin/backup --full", new DefaultCrontabFieldParser());

		assertEquals(Arrays.asList("0", "15", "30", "45"), e.getMinute().values);
		assertEquals("15", e.getMinute().incrementValue);
		assertFalse(e.isAllValues(CrontabEntry.MIN_FIELD_ID));
		assertEquals(Arrays.asList("2"), e.getHour().values);
		assertTrue(e.isAllValues(CrontabEntry.DAY_OF_MONTH_FIELD_ID));
		// A star in the day-of-month field expands to all 31 days and is also flagged as all
		// values.
		assertEquals(31, e.getDayOfMonth().values.size());
		assertTrue(e.isAllValues(CrontabEntry.MONTH_FIELD_ID));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), e.getDayOfWeek().values);
		assertEquals("/usr/bin/backup --full", e.getCommand());
	}

	@Test
	public void yearFieldIsNotPartOfTheCommand() throws ParseException {
		// A sixth numeric field, 2030, is taken as the year, leaving only "run" as the command.
		CrontabEntry e = CrontabParser.parse("0 12 1 1 * 2030 run", new DefaultCrontabFieldParser());
		assertEquals("run", e.getCommand());
	}

	@Test
	public void yearFieldIsKept() throws ParseException {
		CrontabEntry e = CrontabParser.parse("0 12 1 1 * 2030 run", new DefaultCrontabFieldParser());
		assertEquals(Arrays.asList("2030"), e.getYear().values);
		assertTrue(e.hasYearField());
	}

	@Test
	public void commentedLineGivesNoEntry() throws ParseException {
		// A line starting with # is a comment, and parse returns null instead of an entry.
		assertNull(CrontabParser.parse("# 0 1 * * * nightly", new DefaultCrontabFieldParser()));
	}

	@Test
	public void crontabWithAShortCommentIsRead() throws Exception {
		// The comment line is skipped, so exactly one entry remains.
		List<CrontabEntry> l = new CrontabIoHelperImpl(new DefaultCrontabFieldParser()).read(new StringReader("# nightly jobs\n0 1 * * * backup\n"));
		assertEquals(1, l.size());
		assertEquals("backup", l.get(0).getCommand());
	}

	@Test
	public void dayNamesInAnyDefaultLocale() throws ParseException {
		Locale old = Locale.getDefault();
		// Under the Turkish locale, default-locale case conversion turns the i of "fri" into a
		// dotted capital I, so this checks that day names still resolve to 5.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			CrontabEntry e = CrontabParser.parse("0 1 * * fri report", new DefaultCrontabFieldParser());
			assertEquals(Arrays.asList("5"), e.getDayOfWeek().values);
		} finally {
			// The locale is restored in finally, so later tests run under the original default
			// even when the assertion fails.
			Locale.setDefault(old);
		}
	}

	@Test(expected = ParseException.class)
	public void outOfRangeDayIsRefused() throws ParseException {
		// Day of month 32 lies above the 1 to 31 range and raises ParseException.
		CrontabParser.parse("0 0 32 * * cmd", new DefaultCrontabFieldParser());
	}
}
