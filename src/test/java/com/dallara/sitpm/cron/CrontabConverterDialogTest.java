/*
 * Tests CrontabConverterDialog.convert, which turns one crontab line into a list of SubSchedules.
 * It uses a CrontabConverterImpl for UTC and the default field parser. The cases cover weekly and
 * monthly-date results, hour steps that become repeating daily schedules, and hour lists spread
 * over several schedules. Other lines are refused with InvalidCrontabEntryException or
 * ParseException.
 */
package com.dallara.sitpm.cron;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallara.situate.cron.DefaultCrontabFieldParser;
import com.dallara.wf.schedule.DailySubSchedule;
import com.dallara.wf.schedule.MonthlyDateSubSchedule;
import com.dallara.wf.schedule.SubSchedule;
import com.dallara.wf.schedule.WeeklySubSchedule;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The rule behind the schedule dialog's crontab import: a crontab line becomes the
 * sub-schedules of a schedule trigger through CrontabConverterImpl, with or without its command.
 */
public class CrontabConverterDialogTest {

    static List<SubSchedule> convert(String line) throws Exception {
        // Every test converts with a fresh UTC converter and a fresh default field parser.
        return CrontabConverterDialog.convert(line, new CrontabConverterImpl("UTC"), new DefaultCrontabFieldParser());
    }

    @Test
    public void weekdayLineBecomesOneWeeklySubSchedule() throws Exception {
        // Minute 30, hour 2 and weekdays 1-5 give a seven-entry mask with index 0 and index 6
        // false and indexes 1 to 5 true.
        List<SubSchedule> l = convert("30 2 * * 1-5 /usr/local/bin/backup");
        assertEquals(1, l.size());
        WeeklySubSchedule w = (WeeklySubSchedule) l.get(0);
        assertArrayEquals(new boolean[] { false, true, true, true, true, true, false }, w.getDaysMask());
        assertEquals(2, w.getStartHour());
        assertEquals(30, w.getStartMinute());
        assertEquals(SubSchedule.REPEAT_NONE, w.getRepeatMode());
    }

    @Test
    public void theCommandMayBeLeftOut() throws Exception {
        // Only five fields: the days of month 1 and 15 give a single monthly-date schedule at hour
        // 12.
        List<SubSchedule> l = convert("0 12 1,15 * *");
        assertEquals(1, l.size());
        MonthlyDateSubSchedule m = (MonthlyDateSubSchedule) l.get(0);
        assertArrayEquals(new int[] { 1, 15 }, m.getDays());
        assertEquals(12, m.getStartHour());
    }

    @Test
    public void stepsBecomeRepeatingDailySubSchedules() throws Exception {
        List<SubSchedule> l = convert("0 */2 * * *");
        assertEquals(1, l.size());
        assertTrue(l.get(0) instanceof DailySubSchedule);
        assertEquals(2, l.get(0).getRepeatEvery());
        assertEquals(SubSchedule.SCALE_HOURS, l.get(0).getRepeatEveryScale());
        assertEquals(4, convert("*/15 * * * *").size());
    }

    @Test
    public void twoRunsWithTheSameStepAreBothScheduled() throws Exception {
        // Each schedule's start hour is expanded with its repeats up to getRepeatHour, so any
        // grouping the converter picks must cover exactly hours 1, 2, 3, 10, 11 and 12. For
        // example, a schedule starting at 1 and repeating every 1 hour up to 3 adds 2 and 3.
        List<Integer> hours = new ArrayList<Integer>();
        for (SubSchedule s : convert("0 1,2,3,10,11,12 * * *")) {
            hours.add(s.getStartHour());
            if (s.getRepeatMode() != SubSchedule.REPEAT_NONE) {
                for (int h = s.getStartHour() + s.getRepeatEvery(); h <= s.getRepeatHour(); h += s.getRepeatEvery()) {
                    hours.add(h);
                }
            }
        }
        Collections.sort(hours);
        assertEquals(Arrays.asList(1, 2, 3, 10, 11, 12), hours);
    }

    @Test
    public void linesTheScheduleCannotExpressAreRefused() throws Exception {
        // Lists in both minute and hour, or a day of month together with a day of week, raise
        // InvalidCrontabEntryException. A line with fewer than five fields, or a commented line,
        // raises ParseException.
        try {
            convert("0,30 8,17 * * *");
            fail("two lists converted");
        } catch (InvalidCrontabEntryException ex) {
        }
        try {
            convert("0 9 15 * 1");
            fail("day of month and day of week converted");
        } catch (InvalidCrontabEntryException ex) {
        }
        try {
            convert("0 12 *");
            fail("short line parsed");
        } catch (ParseException ex) {
        }
        try {
            convert("# 0 12 * * * commented");
            fail("comment converted");
        } catch (ParseException ex) {
        }
    }
}
