/*
 * Converts a parsed crontab entry into a list of workflow sub schedules: daily, weekly, monthly by
 * date or monthly by weekday. convert first rejects entry shapes it cannot map. It then picks one
 * of four converters based on which fields select all values. Each converter sorts the minute and
 * hour fields into the same five cases and builds one or more sub schedules from a per-type
 * default factory. Every factory goes through setSubScheduleDefaults, which sets the start minute
 * and hour from the first field values and sets a from date of today in the timezone held by the
 * instance. findRepeating groups an hour or minute list into evenly stepped runs, working on a
 * copy from copyList so the entry's own lists keep their values.
 */
package com.dallara.sitpm.cron;

import com.dallara.situate.CalendarDate;
import com.dallara.situate.cron.CrontabEntry;
import com.dallara.situate.cron.CrontabField;
import com.dallara.situate.cron.helper.CrontabHelper;
import com.dallara.wf.schedule.DailySubSchedule;
import com.dallara.wf.schedule.MonthlyDateSubSchedule;
import com.dallara.wf.schedule.MonthlyWeekdaySubSchedule;
import com.dallara.wf.schedule.SubSchedule;
import com.dallara.wf.schedule.WeeklySubSchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Default implementation of the {@link CrontabConverter} interface.
 */
public class CrontabConverterImpl implements CrontabConverter {
    /**
     * Timezone ID read only by setSubScheduleDefaults to compute the from date of every sub
     * schedule; when it is null, Calendar.getInstance() falls back to the JVM default zone.
     */
    protected String timezoneId;

    /**
     * Constructs a new CrontabConverterImpl using the default timezone for the
     * Java Virtual Machine.
     */
    public CrontabConverterImpl() {
        // get our default timezone id
        TimeZone tz = TimeZone.getDefault();
        // The ID is captured once here, so a later change to the JVM default timezone does not
        // affect a converter that already exists.
        this.timezoneId = tz.getID();
    }

    /**
     * Constructs a new CrontabConverterImpl using the specified timezone.
     * 
     * @param timezoneId
     *            the timezone to use in the conversion of crontab entries
     */
    public CrontabConverterImpl(String timezoneId) {
        // The ID is stored without checks. TimeZone.getTimeZone maps an unrecognised ID to GMT, so
        // a misspelt zone yields from dates computed in GMT, and null falls back to the JVM
        // default.
        this.timezoneId = timezoneId;
    }

    /**
     * @see com.dallara.sitpm.cron.CrontabConverter#convert(com.dallara.situate.cron.CrontabEntry)
     */
    @Override
    public List<SubSchedule> convert(CrontabEntry crontabEntry)
            throws InvalidCrontabEntryException {
        // Every branch of the dispatch below reassigns this, so the returned list always comes
        // from one of the four converters.
        List<SubSchedule> convertedSubSchedules = new ArrayList<SubSchedule>();

        // Checked before anything else because every later test dereferences the entry's fields.
        if (crontabEntry == null) {
            throw new InvalidCrontabEntryException(
                    "Unable to convert crontab entry, crontabEntry is null");
        }

        // reject crontab entries where both the minute and the hour field
        // hold several values
        if (crontabEntry.getMinute().values.size() != 1
                && !crontabEntry.getMinute().allValues
                && crontabEntry.getHour().values.size() != 1
                && !crontabEntry.getHour().allValues) {
            // Reached when the minute field is neither one value nor all values and the hour field
            // is the same. For example, 0,30 8,12 * * * is rejected, while 0,30 8 * * * and 0 8,12
            // * * * pass. The converters can group one multi-valued time field into runs, but not
            // both at once.
            throw new InvalidCrontabEntryException(
                    "Crontab entry is too complex for auto-conversion");
        }

        // a list of days of week can only be converted when every month is
        // selected
        if ((crontabEntry.getDayOfWeek().allValues == false && crontabEntry
                .getDayOfWeek().values.size() > 1)
                && crontabEntry.getMonth().allValues == false) {
            // For example, 0 8 * 6 1,3 (two weekdays, one month) is rejected, whereas 0 8 * * 1,3
            // passes. A monthly weekday sub schedule carries a single weekday, because
            // getDefaultMonthlyWeekdaySubSchedule reads only the first day-of-week value.
            throw new InvalidCrontabEntryException(
                    "Unable to auto-convert crontab entry");
        }

        // don't allow both the dom and dow field to contain values
        if ((crontabEntry.getDayOfWeek().allValues == false && crontabEntry
                .getDayOfMonth().allValues == false)) {
            // After this check, at least one of the day-of-month and day-of-week fields selects
            // all values, so no converter has to combine a day list with a weekday list. Example:
            // 0 8 15 * 1 is rejected here.
            throw new InvalidCrontabEntryException(
                    "Unable to auto-convert crontab entry");
        }

        // determine if the crontab will be a daily, weekly, monthly weekday
        // or monthly date
        if (crontabEntry.isAllValues(3)
                && crontabEntry.isAllValues(4)
                && crontabEntry.isAllValues(5)) {
            // daily
            convertedSubSchedules = convertToDaily(crontabEntry);
        } else if (crontabEntry.isAllValues(3)
                && crontabEntry.isAllValues(4)) {
            // weekly
            convertedSubSchedules = convertToWeekly(crontabEntry);
        } else if (crontabEntry.getDayOfMonth().allValues
                && crontabEntry.getMonth().allValues == false
                && crontabEntry.getDayOfWeek().values.size() == 1) {
            // monthly weekday
            convertedSubSchedules = convertToMonthlyWeekday(crontabEntry);
        } else {
            // monthly date
            convertedSubSchedules = convertToMonthlyDate(crontabEntry);
        }

        // The order of the dispatch tests matters: an entry that passes the daily test (indices 3,
        // 4 and 5) also passes the weekly test (3 and 4), so daily has to be tried first. Monthly
        // date is the fallback for whatever the other three tests leave.
        return convertedSubSchedules;
    }

    /**
     * Reached when isAllValues holds for indices 3, 4 and 5. The first matching case returns: one
     * fixed time; isAllValues for 1 and 2; minute and hour each single or all; one minute or all
     * minutes over an hour list; and a minute list over one hour or all hours. Here scale 0
     * accompanies steps between hours and scale 1 steps between minutes. Mode 1 always comes with
     * an explicit repeat-until hour and minute, and mode 2 never sets one.
     */
    private List<SubSchedule> convertToDaily(CrontabEntry crontabEntry)
            throws InvalidCrontabEntryException {
        List<SubSchedule> subSchedules = new ArrayList<SubSchedule>();

        // One minute and one hour need no repeat settings: the defaults already hold that start
        // time, so 30 6 * * * yields one sub schedule starting at 6:30.
        if (crontabEntry.getMinute().values.size() == 1
                && crontabEntry.getHour().values.size() == 1) {
            DailySubSchedule dailySubSchedule = getDefaultDailySubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour());
            subSchedules.add(dailySubSchedule);

            return subSchedules;
        } else if (crontabEntry.isAllValues(1)
                && crontabEntry.isAllValues(2)) {
            // dailySubSchedule:
            // minute 0-59
            // hour 0-23
            DailySubSchedule dailySubSchedule = getDefaultDailySubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour());

            // Mode 2 with every 1 and scale 1 leaves the repeat-until fields unset. It is the
            // per-minute counterpart of the per-hour settings in the single-minute branch below.
            dailySubSchedule.setRepeatMode(2);
            dailySubSchedule.setRepeatEvery(1);
            dailySubSchedule.setRepeatEveryScale(1);
            subSchedules.add(dailySubSchedule);

            return subSchedules;
        } else if (((crontabEntry.getMinute().values.size() == 1 || crontabEntry
                .getMinute().allValues) && (crontabEntry.getHour().values
                .size() == 1 || crontabEntry.getHour().allValues))) {
            DailySubSchedule dailySubSchedule = getDefaultDailySubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour());

            // Here both fields are single or all but not both single. The minute test alone
            // decides whether to step by minute within the hour or by hour across the day.
            if (crontabEntry.getMinute().allValues) {
                // here we have a * n * * * entry

                // repeat through the end of the hour
                dailySubSchedule.setRepeatEvery(1);
                // Scale 1 with every 1 steps one minute at a time from the default start minute.
                dailySubSchedule.setRepeatEveryScale(1);
                dailySubSchedule.setRepeatMode(1);

                // The first hour value becomes the last hour of the repeat, so for * 9 * * * the
                // repeat ends at 9:59 with seconds 0. That keeps the run inside the start hour.
                int startHour = Integer.valueOf(crontabEntry.getHour().values
                        .get(0));
                dailySubSchedule.setRepeatHour(startHour);
                dailySubSchedule.setRepeatMinute(59);
                dailySubSchedule.setRepeatSecond(0);
            } else {
                // here we are dealing with a 0 * * * * a daily sub

                // get daily sub schedule for a daily every hour
                dailySubSchedule.setRepeatEvery(1);
                // For 15 * * * *, the sub schedule starts at the default minute and steps one hour
                // (scale 0) with mode 2, with no repeat-until time.
                dailySubSchedule.setRepeatEveryScale(0);
                dailySubSchedule.setRepeatMode(2);
            }

            subSchedules.add(dailySubSchedule);
            return subSchedules;
        } else if (crontabEntry.getMinute().allValues
                || crontabEntry.getMinute().values.size() == 1) {
            // Multiple hour values remain, since the earlier cases caught single and all. One
            // minute allows grouping the hours into stepped runs. All minutes instead gives each
            // hour its own per-minute window.
            if (crontabEntry.getMinute().values.size() == 1) {
                // Determine if these hours form an increment
                List<String> hourField = copyList(crontabEntry.getHour().values);

                // findRepeating removes every grouped value from hourField, so it must get this
                // copy and not the entry's own list: getDefaultDailySubSchedule below still reads
                // the first hour of crontabEntry.getHour().values, and the entry itself has to
                // stay unchanged. Afterwards hourField holds the values left ungrouped. For example,
                // with minute 0 and hours 8,10,12,15, if the helper groups 8,10,12 under increment 2,
                // one sub schedule runs at 8:00 every 2 hours until 12:00. The leftover 15 becomes
                // a single run at 15:00.
                Map<Integer, List<String>> repeatingSchedules = findRepeating(hourField);
                Set<Integer> keys = repeatingSchedules.keySet();
                Iterator<Integer> iter = keys.iterator();

                // loop through and create a daily sub schedule for each repeat
                while (iter.hasNext()) {
                    // repeatingSchedules is a HashMap, so sub schedules for different increments
                    // are appended in no defined order. Only the leftover runs below keep the
                    // field's order.
                    Integer key = iter.next();
                    List<String> repeatingValues = repeatingSchedules.get(key);

                    DailySubSchedule dailySubSchedule = getDefaultDailySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour());
                    // Each group spans from its first to its last hour value. For example, 5 1,4,7
                    // * * * with hours grouped under key 3 starts at 1:05 and repeats every 3
                    // hours until 7:05.
                    dailySubSchedule.setStartHour(Integer.parseInt(repeatingValues
                            .get(0)));
                    dailySubSchedule.setRepeatEveryScale(0);
                    dailySubSchedule.setRepeatMode(1);
                    dailySubSchedule.setRepeatEvery(key);
                    dailySubSchedule
                            .setRepeatHour(Integer.parseInt(repeatingValues
                                    .get(repeatingValues.size() - 1)));
                    // The start minute comes from the single minute value through the defaults, so
                    // the last run of the group falls at that same minute past the last hour.
                    dailySubSchedule.setRepeatMinute(dailySubSchedule.getStartMinute());
                    // Seconds are zeroed explicitly so the repeat-until time ends on the exact
                    // minute.
                    dailySubSchedule.setRepeatSecond(0);

                    subSchedules.add(dailySubSchedule);
                }

                // add the remainder of the hours as scheduled on sub schedules
                for (String fieldValue : hourField) {
                    // Each leftover keeps the default repeat settings and replaces only the start
                    // hour, so it fires once a day at that hour and the single minute.
                    DailySubSchedule dailySubSchedule = getDefaultDailySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour());
                    dailySubSchedule.setStartHour(Integer.parseInt(fieldValue));

                    subSchedules.add(dailySubSchedule);
                }
            } else {
                // every minute of each listed hour
                for (String fieldValue : crontabEntry.getHour().values) {
                    // For * 8,14 * * *, this builds two sub schedules. One starts at 8 and steps
                    // one minute up to 8:59; the other does the same for 14. The hours are not
                    // grouped because each needs its own minute window.
                    DailySubSchedule dailySubSchedule = getDefaultDailySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour());
                    dailySubSchedule.setStartHour(Integer.parseInt(fieldValue));
                    dailySubSchedule.setRepeatEveryScale(1);
                    dailySubSchedule.setRepeatMode(1);
                    dailySubSchedule.setRepeatEvery(1);
                    dailySubSchedule.setRepeatHour(Integer.parseInt(fieldValue));
                    dailySubSchedule.setRepeatMinute(59);
                    // Repeat every is set to 1 a second time, so the value written earlier in this
                    // loop stands unchanged.
                    dailySubSchedule.setRepeatEvery(1);

                    subSchedules.add(dailySubSchedule);
                }
            }

            return subSchedules;
        } else {
            // Reached with a minute list. The validation in convert guarantees the hour field is
            // then one value or all values. One hour allows grouping the minutes; all hours gives
            // each minute its own hourly sub schedule.
            if (crontabEntry.getHour().values.size() == 1) {
                // Determine if the minutes form an increment
                List<String> minField = copyList(crontabEntry.getMinute().values);

                // findRepeating consumes minField, so grouped minutes drop out and the loop below
                // sees only ungrouped ones. The entry's minute list stays intact for the factory's
                // get(0). Example with hour 9 and minutes 0,15,30,45,50: if 0,15,30,45 group under
                // 15, one sub schedule runs from 9:00 every 15 minutes until 9:45, and 50 becomes
                // a single run at 9:50.
                Map<Integer, List<String>> repeatingSchedules = findRepeating(minField);
                Set<Integer> keys = repeatingSchedules.keySet();
                Iterator<Integer> iter = keys.iterator();

                // loop through and create a daily sub schedule for each repeat
                while (iter.hasNext()) {
                    Integer key = iter.next();
                    List<String> repeatingValues = repeatingSchedules.get(key);

                    DailySubSchedule dailySubSchedule = getDefaultDailySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour());
                    dailySubSchedule.setStartMinute(Integer
                            .parseInt(repeatingValues.get(0)));
                    dailySubSchedule.setRepeatEveryScale(1);
                    dailySubSchedule.setRepeatMode(1);
                    dailySubSchedule.setRepeatEvery(key);
                    // The repeat stays within the start hour, which is the single hour value the
                    // defaults set.
                    dailySubSchedule.setRepeatHour(dailySubSchedule.getStartHour());
                    dailySubSchedule
                            .setRepeatMinute(Integer.parseInt(repeatingValues
                                    .get(repeatingValues.size() - 1)));
                    dailySubSchedule.setRepeatSecond(0);

                    subSchedules.add(dailySubSchedule);
                }

                // add the remainder of the minutes as scheduled on sub schedules
                for (String fieldValue : minField) {
                    DailySubSchedule dailySubSchedule = getDefaultDailySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour());
                    // Each leftover minute keeps the default start hour and repeat settings and
                    // replaces only the start minute.
                    dailySubSchedule.setStartMinute(Integer.parseInt(fieldValue));

                    subSchedules.add(dailySubSchedule);
                }
            } else {
                // each listed minute, repeated every hour
                for (String fieldValue : crontabEntry.getMinute().values) {
                    DailySubSchedule dailySubSchedule = getDefaultDailySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour());
                    // For 0,30 * * * *, this builds one sub schedule per minute value, each
                    // stepping one hour (scale 0, mode 2) from its own start minute.
                    dailySubSchedule.setStartMinute(Integer.parseInt(fieldValue));
                    dailySubSchedule.setRepeatEveryScale(0);
                    dailySubSchedule.setRepeatMode(2);
                    dailySubSchedule.setRepeatEvery(1);

                    subSchedules.add(dailySubSchedule);
                }
            }

            return subSchedules;
        }
    }

    /**
     * Reached when isAllValues holds for 3 and 4 but not also for 5. It follows the same five
     * minute and hour cases as convertToDaily, in the same order. Every sub schedule built here
     * also carries a weekday mask that getDefaultWeeklySubSchedule derives from the day-of-week
     * field.
     */
    private List<SubSchedule> convertToWeekly(CrontabEntry crontabEntry)
            throws InvalidCrontabEntryException {
        List<SubSchedule> subSchedules = new ArrayList<SubSchedule>();

        // With day-of-week values 1,2,3,4,5, the entry 0 7 * * 1-5 gives a single sub schedule at
        // 7:00 whose mask is true at indices 1 to 5.
        if (crontabEntry.getMinute().values.size() == 1
                && crontabEntry.getHour().values.size() == 1) {
            WeeklySubSchedule weeklySubSchedule = getDefaultWeeklySubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour(),
                    crontabEntry.getDayOfWeek());
            subSchedules.add(weeklySubSchedule);

            return subSchedules;
        } else if (crontabEntry.isAllValues(1)
                && crontabEntry.isAllValues(2)) {
            // weeklySubSchedule:
            // minute 0-59
            // hour 0-23
            WeeklySubSchedule weeklySubSchedule = getDefaultWeeklySubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour(),
                    crontabEntry.getDayOfWeek());

            // Same per-minute settings as the matching daily branch. The weekday mask is what
            // limits the days.
            weeklySubSchedule.setRepeatMode(2);
            weeklySubSchedule.setRepeatEvery(1);
            weeklySubSchedule.setRepeatEveryScale(1);
            subSchedules.add(weeklySubSchedule);

            return subSchedules;
        } else if (((crontabEntry.getMinute().values.size() == 1 || crontabEntry
                .getMinute().allValues) && (crontabEntry.getHour().values
                .size() == 1 || crontabEntry.getHour().allValues))) {
            WeeklySubSchedule weeklySubSchedule = getDefaultWeeklySubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour(),
                    crontabEntry.getDayOfWeek());

            // For * 18 * * 5, this steps one minute at a time from the default start up to 18:59,
            // on mask index 5 only.
            if (crontabEntry.getMinute().allValues) {
                // here we have a * n * * * entry

                // repeat through the end of the hour
                weeklySubSchedule.setRepeatEvery(1);
                weeklySubSchedule.setRepeatEveryScale(1);
                weeklySubSchedule.setRepeatMode(1);

                // The first hour value fixes the end of the minute window, as in the daily case.
                int startHour = Integer.valueOf(crontabEntry.getHour().values
                        .get(0));
                weeklySubSchedule.setRepeatHour(startHour);
                weeklySubSchedule.setRepeatMinute(59);
                weeklySubSchedule.setRepeatSecond(0);
            } else {
                // here we are dealing with a 0 * * * * a weekly sub

                // get weekly sub schedule for a weekly every hour
                weeklySubSchedule.setRepeatEvery(1);
                // For 15 * * * 0, this steps one hour from the default start minute, on mask index
                // 0 only.
                weeklySubSchedule.setRepeatEveryScale(0);
                weeklySubSchedule.setRepeatMode(2);
            }

            subSchedules.add(weeklySubSchedule);
            return subSchedules;
        } else if (crontabEntry.getMinute().allValues
                || crontabEntry.getMinute().values.size() == 1) {
            // Multiple hour values remain here. A single minute groups them into stepped runs; all
            // minutes gives each hour its own minute window.
            if (crontabEntry.getMinute().values.size() == 1) {
                // Determine if these hours form an increment
                List<String> hourField = copyList(crontabEntry.getHour().values);

                // Grouping works as in the daily case. Each group and each leftover gets its own
                // mask array, because every factory call builds a fresh one.
                Map<Integer, List<String>> repeatingSchedules = findRepeating(hourField);
                Set<Integer> keys = repeatingSchedules.keySet();
                Iterator<Integer> iter = keys.iterator();

                // loop through and create a weekly sub schedule for each repeat
                while (iter.hasNext()) {
                    // HashMap key order is not defined, so groups for different increments may
                    // come out in any order.
                    Integer key = iter.next();
                    List<String> repeatingValues = repeatingSchedules.get(key);

                    WeeklySubSchedule weeklySubSchedule = getDefaultWeeklySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfWeek());
                    // For example, 0 6,12,18 * * 1 with all three hours grouped under 6 gives one
                    // sub schedule from 6:00 every 6 hours until 18:00 on mask index 1.
                    weeklySubSchedule.setStartHour(Integer
                            .parseInt(repeatingValues.get(0)));
                    weeklySubSchedule.setRepeatEveryScale(0);
                    weeklySubSchedule.setRepeatMode(1);
                    weeklySubSchedule.setRepeatEvery(key);
                    weeklySubSchedule
                            .setRepeatHour(Integer.parseInt(repeatingValues
                                    .get(repeatingValues.size() - 1)));
                    // The repeat ends at the same minute past the last hour at which it started.
                    weeklySubSchedule
                            .setRepeatMinute(weeklySubSchedule.getStartMinute());
                    weeklySubSchedule.setRepeatSecond(0);

                    subSchedules.add(weeklySubSchedule);
                }

                // add the remainder of the hours as scheduled on sub schedules
                for (String fieldValue : hourField) {
                    WeeklySubSchedule weeklySubSchedule = getDefaultWeeklySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfWeek());
                    // Only the start hour changes for a leftover; the minute, mask and default
                    // repeat settings stay as the factory built them.
                    weeklySubSchedule.setStartHour(Integer.parseInt(fieldValue));

                    subSchedules.add(weeklySubSchedule);
                }
            } else {
                // every minute of each listed hour
                for (String fieldValue : crontabEntry.getHour().values) {
                    // Each listed hour becomes a separate one-minute-step window ending at minute
                    // 59 of that hour, all on the same weekday mask.
                    WeeklySubSchedule weeklySubSchedule = getDefaultWeeklySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfWeek());
                    weeklySubSchedule.setStartHour(Integer.parseInt(fieldValue));
                    weeklySubSchedule.setRepeatEveryScale(1);
                    weeklySubSchedule.setRepeatMode(1);
                    weeklySubSchedule.setRepeatEvery(1);
                    weeklySubSchedule.setRepeatHour(Integer.parseInt(fieldValue));
                    weeklySubSchedule.setRepeatMinute(59);
                    // Repeat every is written a second time with the same value, so nothing
                    // changes.
                    weeklySubSchedule.setRepeatEvery(1);

                    subSchedules.add(weeklySubSchedule);
                }
            }

            return subSchedules;
        } else {
            // The hour field is one value or all values here, by the validation in convert.
            if (crontabEntry.getHour().values.size() == 1) {
                // Determine if the minutes form an increment
                List<String> minField = copyList(crontabEntry.getMinute().values);

                // minField is consumed by findRepeating; whatever stays ungrouped goes to the
                // leftover loop below.
                Map<Integer, List<String>> repeatingSchedules = findRepeating(minField);
                Set<Integer> keys = repeatingSchedules.keySet();
                Iterator<Integer> iter = keys.iterator();

                // loop through and create a weekly sub schedule for each repeat
                while (iter.hasNext()) {
                    Integer key = iter.next();
                    List<String> repeatingValues = repeatingSchedules.get(key);

                    WeeklySubSchedule weeklySubSchedule = getDefaultWeeklySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfWeek());
                    // Each group starts at its first minute and repeats by key minutes until its
                    // last minute, within the default start hour.
                    weeklySubSchedule.setStartMinute(Integer
                            .parseInt(repeatingValues.get(0)));
                    weeklySubSchedule.setRepeatEveryScale(1);
                    weeklySubSchedule.setRepeatMode(1);
                    weeklySubSchedule.setRepeatEvery(key);
                    weeklySubSchedule
                            .setRepeatHour(weeklySubSchedule.getStartHour());
                    weeklySubSchedule.setRepeatMinute(Integer
                            .parseInt(repeatingValues.get(repeatingValues.size() - 1)));
                    weeklySubSchedule.setRepeatSecond(0);

                    subSchedules.add(weeklySubSchedule);
                }

                // add the remainder of the minutes as scheduled on sub schedules
                for (String fieldValue : minField) {
                    WeeklySubSchedule weeklySubSchedule = getDefaultWeeklySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfWeek());
                    // A leftover minute replaces only the start minute of the default weekly sub
                    // schedule.
                    weeklySubSchedule.setStartMinute(Integer.parseInt(fieldValue));

                    subSchedules.add(weeklySubSchedule);
                }
            } else {
                // each listed minute, repeated every hour
                for (String fieldValue : crontabEntry.getMinute().values) {
                    WeeklySubSchedule weeklySubSchedule = getDefaultWeeklySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfWeek());
                    // For 0,30 * * * 3, this builds one hourly-stepping sub schedule per minute
                    // value, all on mask index 3.
                    weeklySubSchedule.setStartMinute(Integer.parseInt(fieldValue));
                    weeklySubSchedule.setRepeatEveryScale(0);
                    weeklySubSchedule.setRepeatMode(2);
                    weeklySubSchedule.setRepeatEvery(1);

                    subSchedules.add(weeklySubSchedule);
                }
            }

            return subSchedules;
        }
    }

    /**
     * Fallback for every entry the other three tests in convert leave, including any with a
     * day-of-month list. It uses the same five minute and hour cases as convertToDaily. Each sub
     * schedule gets from getDefaultMonthlyDateSubSchedule a month mask, the day-of-month values as
     * an int array and, when day of month is all values, the last-day flag.
     */
    private List<SubSchedule> convertToMonthlyDate(CrontabEntry crontabEntry)
            throws InvalidCrontabEntryException {
        List<SubSchedule> subSchedules = new ArrayList<SubSchedule>();

        // For 0 2 1 * *, this builds one sub schedule at 2:00 with days {1} and the month mask
        // from the month field.
        if (crontabEntry.getMinute().values.size() == 1
                && crontabEntry.getHour().values.size() == 1) {
            MonthlyDateSubSchedule subSchedule = getDefaultMonthlyDateSubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour(),
                    crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                    crontabEntry.getDayOfWeek());
            subSchedules.add(subSchedule);

            return subSchedules;
        } else if (crontabEntry.isAllValues(1)
                && crontabEntry.isAllValues(2)) {
            // monthly date subSchedule:
            // minute 0-59
            // hour 0-23
            MonthlyDateSubSchedule subSchedule = getDefaultMonthlyDateSubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour(),
                    crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                    crontabEntry.getDayOfWeek());

            // Same per-minute settings as the daily branch; days and months come from the factory.
            subSchedule.setRepeatMode(2);
            subSchedule.setRepeatEvery(1);
            subSchedule
                    .setRepeatEveryScale(1);
            subSchedules.add(subSchedule);

            return subSchedules;
        } else if (((crontabEntry.getMinute().values.size() == 1 || crontabEntry
                .getMinute().allValues) && (crontabEntry.getHour().values
                .size() == 1 || crontabEntry.getHour().allValues))) {
            MonthlyDateSubSchedule subSchedule = getDefaultMonthlyDateSubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour(),
                    crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                    crontabEntry.getDayOfWeek());

            // Minute and hour are each single or all here; the minute test picks between minute
            // stepping and hour stepping.
            if (crontabEntry.getMinute().allValues) {
                // here we have a * n * * * entry

                // repeat through the end of the hour
                subSchedule.setRepeatEvery(1);
                subSchedule
                        .setRepeatEveryScale(1);
                subSchedule.setRepeatMode(1);

                // For * 23 1 * *, the first hour value 23 ends the window at 23:59 on the selected
                // days.
                int startHour = Integer.valueOf(crontabEntry.getHour().values
                        .get(0));
                subSchedule.setRepeatHour(startHour);
                subSchedule.setRepeatMinute(59);
                subSchedule.setRepeatSecond(0);
            } else {
                // here we are dealing with a 0 * * * * a monthly date sub

                // get monthly date sub schedule for a monthly every hour
                subSchedule.setRepeatEvery(1);
                // Scale 0 with every 1 and mode 2 steps one hour from the default start minute on
                // each selected day.
                subSchedule
                        .setRepeatEveryScale(0);
                subSchedule.setRepeatMode(2);
            }

            subSchedules.add(subSchedule);
            return subSchedules;
        } else if (crontabEntry.getMinute().allValues
                || crontabEntry.getMinute().values.size() == 1) {
            // Multiple hour values remain. One minute leads to grouping; all minutes gives one
            // minute window per hour.
            if (crontabEntry.getMinute().values.size() == 1) {
                // Determine if these hours form an increment
                List<String> hourField = copyList(crontabEntry.getHour().values);

                // hourField is consumed by findRepeating; the entry's hour list stays intact for
                // the factory reads below.
                Map<Integer, List<String>> repeatingSchedules = findRepeating(hourField);
                Set<Integer> keys = repeatingSchedules.keySet();
                Iterator<Integer> iter = keys.iterator();

                // loop through and create a monthlyDate sub schedule for each repeat
                while (iter.hasNext()) {
                    // Groups for different increments arrive in HashMap order, which is not
                    // defined.
                    Integer key = iter.next();
                    List<String> repeatingValues = repeatingSchedules.get(key);

                    MonthlyDateSubSchedule subSchedule = getDefaultMonthlyDateSubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // For 0 1,13 1 * * with the two hours grouped under 12, this gives one sub
                    // schedule from 1:00 every 12 hours until 13:00 on day 1.
                    subSchedule.setStartHour(Integer.parseInt(repeatingValues
                            .get(0)));
                    subSchedule
                            .setRepeatEveryScale(0);
                    subSchedule.setRepeatMode(1);
                    subSchedule.setRepeatEvery(key);
                    subSchedule.setRepeatHour(Integer.parseInt(repeatingValues
                            .get(repeatingValues.size() - 1)));
                    // The repeat ends at the same minute it started, which is the single minute
                    // value.
                    subSchedule.setRepeatMinute(subSchedule.getStartMinute());
                    subSchedule.setRepeatSecond(0);

                    subSchedules.add(subSchedule);
                }

                // add the remainder of the hours as scheduled on sub schedules
                for (String fieldValue : hourField) {
                    MonthlyDateSubSchedule subSchedule = getDefaultMonthlyDateSubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // A leftover hour keeps every other default and replaces only the start hour.
                    subSchedule.setStartHour(Integer.parseInt(fieldValue));

                    subSchedules.add(subSchedule);
                }
            } else {
                // every minute of each listed hour
                for (String fieldValue : crontabEntry.getHour().values) {
                    MonthlyDateSubSchedule subSchedule = getDefaultMonthlyDateSubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // Each listed hour gets its own sub schedule stepping one minute up to minute
                    // 59 of that hour.
                    subSchedule.setStartHour(Integer.parseInt(fieldValue));
                    subSchedule.setRepeatEveryScale(1);
                    subSchedule.setRepeatMode(1);
                    subSchedule.setRepeatEvery(1);
                    subSchedule.setRepeatHour(Integer.parseInt(fieldValue));
                    subSchedule.setRepeatMinute(59);
                    // This second write of repeat every repeats the value already set in this
                    // loop.
                    subSchedule.setRepeatEvery(1);

                    subSchedules.add(subSchedule);
                }
            }

            return subSchedules;
        } else {
            // The hour field is one value or all values here, by the validation in convert.
            if (crontabEntry.getHour().values.size() == 1) {
                // Determine if the minutes form an increment
                List<String> minField = copyList(crontabEntry.getMinute().values);

                // Grouped minutes are removed from minField, so the loop after the groups sees
                // only the minutes left ungrouped.
                Map<Integer, List<String>> repeatingSchedules = findRepeating(minField);
                Set<Integer> keys = repeatingSchedules.keySet();
                Iterator<Integer> iter = keys.iterator();

                // loop through and create a monthly date sub schedule for each
                // repeat
                while (iter.hasNext()) {
                    Integer key = iter.next();
                    List<String> repeatingValues = repeatingSchedules.get(key);

                    MonthlyDateSubSchedule subSchedule = getDefaultMonthlyDateSubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // Each group starts at its first minute and repeats by key minutes until its
                    // last minute, staying in the default start hour.
                    subSchedule.setStartMinute(Integer.parseInt(repeatingValues
                            .get(0)));
                    subSchedule
                            .setRepeatEveryScale(1);
                    subSchedule.setRepeatMode(1);
                    subSchedule.setRepeatEvery(key);
                    subSchedule.setRepeatHour(subSchedule.getStartHour());
                    subSchedule
                            .setRepeatMinute(Integer.parseInt(repeatingValues
                                    .get(repeatingValues.size() - 1)));
                    subSchedule.setRepeatSecond(0);

                    subSchedules.add(subSchedule);
                }

                // add the remainder of the minutes as scheduled on sub schedules
                for (String fieldValue : minField) {
                    MonthlyDateSubSchedule subSchedule = getDefaultMonthlyDateSubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // A leftover minute replaces only the start minute of the default monthly date
                    // sub schedule.
                    subSchedule.setStartMinute(Integer.parseInt(fieldValue));

                    subSchedules.add(subSchedule);
                }
            } else {
                // each listed minute, repeated every hour
                for (String fieldValue : crontabEntry.getMinute().values) {
                    MonthlyDateSubSchedule subSchedule = getDefaultMonthlyDateSubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // Each minute value gets its own sub schedule stepping one hour (scale 0, mode
                    // 2) on the selected days and months.
                    subSchedule.setStartMinute(Integer.parseInt(fieldValue));
                    subSchedule.setRepeatEveryScale(0);
                    subSchedule.setRepeatMode(2);
                    subSchedule.setRepeatEvery(1);

                    subSchedules.add(subSchedule);
                }
            }

            return subSchedules;
        }
    }

    /**
     * Reached only when day of month is all values, month is not, and day of week has exactly one
     * value, for example 0 9 * 1,7 2. It uses the same five minute and hour cases as
     * convertToDaily. Each sub schedule carries the month mask, a week number of 6 and that single
     * weekday.
     */
    private List<SubSchedule> convertToMonthlyWeekday(CrontabEntry crontabEntry)
            throws InvalidCrontabEntryException {
        List<SubSchedule> subSchedules = new ArrayList<SubSchedule>();

        // For 0 9 * 1,7 2, this builds one sub schedule at 9:00 with month mask indices 0 and 6
        // set and weekday 2.
        if (crontabEntry.getMinute().values.size() == 1
                && crontabEntry.getHour().values.size() == 1) {
            MonthlyWeekdaySubSchedule subSchedule = getDefaultMonthlyWeekdaySubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour(),
                    crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                    crontabEntry.getDayOfWeek());
            subSchedules.add(subSchedule);

            return subSchedules;
        } else if (crontabEntry.isAllValues(1)
                && crontabEntry.isAllValues(2)) {
            // monthly weekday subSchedule:
            // minute 0-59
            // hour 0-23
            MonthlyWeekdaySubSchedule subSchedule = getDefaultMonthlyWeekdaySubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour(),
                    crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                    crontabEntry.getDayOfWeek());

            // Same per-minute settings as the daily branch; months and weekday come from the
            // factory.
            subSchedule.setRepeatMode(2);
            subSchedule.setRepeatEvery(1);
            subSchedule
                    .setRepeatEveryScale(1);
            subSchedules.add(subSchedule);

            return subSchedules;
        } else if (((crontabEntry.getMinute().values.size() == 1 || crontabEntry
                .getMinute().allValues) && (crontabEntry.getHour().values
                .size() == 1 || crontabEntry.getHour().allValues))) {
            MonthlyWeekdaySubSchedule subSchedule = getDefaultMonthlyWeekdaySubSchedule(
                    crontabEntry.getMinute(), crontabEntry.getHour(),
                    crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                    crontabEntry.getDayOfWeek());

            // Minute and hour are each single or all here; the minute test picks minute stepping
            // or hour stepping.
            if (crontabEntry.getMinute().allValues) {
                // here we have a * n * * * entry

                // repeat through the end of the hour
                subSchedule.setRepeatEvery(1);
                subSchedule
                        .setRepeatEveryScale(1);
                subSchedule
                        .setRepeatMode(1);

                // The first hour value fixes the last hour of the minute window, so * 9 * 3 1 ends
                // at 9:59.
                int startHour = Integer.valueOf(crontabEntry.getHour().values
                        .get(0));
                subSchedule.setRepeatHour(startHour);
                subSchedule.setRepeatMinute(59);
                subSchedule.setRepeatSecond(0);
            } else {
                // here we are dealing with a 0 * * * * a monthly weekday sub

                // get monthly weekday sub schedule for a monthly every hour
                subSchedule.setRepeatEvery(1);
                // Scale 0 with every 1 and mode 2 steps one hour from the default start minute.
                subSchedule
                        .setRepeatEveryScale(0);
                subSchedule.setRepeatMode(2);
            }

            subSchedules.add(subSchedule);
            return subSchedules;
        } else if (crontabEntry.getMinute().allValues
                || crontabEntry.getMinute().values.size() == 1) {
            // Multiple hour values remain. One minute leads to grouping; all minutes gives one
            // minute window per hour.
            if (crontabEntry.getMinute().values.size() == 1) {
                // Determine if these hours form an increment
                List<String> hourField = copyList(crontabEntry.getHour().values);

                // findRepeating empties hourField of every grouped value; the leftovers feed the
                // loop after the groups.
                Map<Integer, List<String>> repeatingSchedules = findRepeating(hourField);
                Set<Integer> keys = repeatingSchedules.keySet();
                Iterator<Integer> iter = keys.iterator();

                // loop through and create a monthly weekday sub schedule for each
                // repeat
                while (iter.hasNext()) {
                    // HashMap iteration gives no fixed order across different increments.
                    Integer key = iter.next();
                    List<String> repeatingValues = repeatingSchedules.get(key);

                    MonthlyWeekdaySubSchedule subSchedule = getDefaultMonthlyWeekdaySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // Each group runs from its first hour to its last in steps of key hours,
                    // ending at the start minute.
                    subSchedule.setStartHour(Integer.parseInt(repeatingValues
                            .get(0)));
                    subSchedule
                            .setRepeatEveryScale(0);
                    subSchedule.setRepeatMode(1);
                    subSchedule.setRepeatEvery(key);
                    subSchedule.setRepeatHour(Integer.parseInt(repeatingValues
                            .get(repeatingValues.size() - 1)));
                    subSchedule.setRepeatMinute(subSchedule.getStartMinute());
                    subSchedule.setRepeatSecond(0);

                    subSchedules.add(subSchedule);
                }

                // add the remainder of the hours as scheduled on sub schedules
                for (String fieldValue : hourField) {
                    MonthlyWeekdaySubSchedule subSchedule = getDefaultMonthlyWeekdaySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // A leftover hour replaces only the start hour of the default monthly weekday
                    // sub schedule.
                    subSchedule.setStartHour(Integer.parseInt(fieldValue));

                    subSchedules.add(subSchedule);
                }
            } else {
                // every minute of each listed hour
                for (String fieldValue : crontabEntry.getHour().values) {
                    MonthlyWeekdaySubSchedule subSchedule = getDefaultMonthlyWeekdaySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // Each listed hour gets a one-minute-step window ending at minute 59 of that
                    // hour.
                    subSchedule.setStartHour(Integer.parseInt(fieldValue));
                    subSchedule.setRepeatEveryScale(1);
                    subSchedule.setRepeatMode(1);
                    subSchedule.setRepeatEvery(1);
                    subSchedule.setRepeatHour(Integer.parseInt(fieldValue));
                    subSchedule.setRepeatMinute(59);
                    // Repeat every is set again to the same value, so it stays 1.
                    subSchedule.setRepeatEvery(1);

                    subSchedules.add(subSchedule);
                }
            }

            return subSchedules;
        } else {
            // The hour field is one value or all values here, by the validation in convert.
            if (crontabEntry.getHour().values.size() == 1) {
                // Determine if the minutes form an increment
                List<String> minField = copyList(crontabEntry.getMinute().values);

                // minField is consumed by findRepeating, leaving only ungrouped minutes for the
                // loop after the groups.
                Map<Integer, List<String>> repeatingSchedules = findRepeating(minField);
                Set<Integer> keys = repeatingSchedules.keySet();
                Iterator<Integer> iter = keys.iterator();

                // loop through and create a monthly weekday sub schedule for each
                // repeat
                while (iter.hasNext()) {
                    Integer key = iter.next();
                    List<String> repeatingValues = repeatingSchedules.get(key);

                    MonthlyWeekdaySubSchedule subSchedule = getDefaultMonthlyWeekdaySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // Each group starts at its first minute and steps by key minutes until its
                    // last minute, within the default start hour.
                    subSchedule.setStartMinute(Integer.parseInt(repeatingValues
                            .get(0)));
                    subSchedule
                            .setRepeatEveryScale(1);
                    subSchedule.setRepeatMode(1);
                    subSchedule.setRepeatEvery(key);
                    subSchedule.setRepeatHour(subSchedule.getStartHour());
                    subSchedule
                            .setRepeatMinute(Integer.parseInt(repeatingValues
                                    .get(repeatingValues.size() - 1)));
                    subSchedule.setRepeatSecond(0);

                    subSchedules.add(subSchedule);
                }

                // add the remainder of the minutes as scheduled on sub schedules
                for (String fieldValue : minField) {
                    MonthlyWeekdaySubSchedule subSchedule = getDefaultMonthlyWeekdaySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // A leftover minute replaces only the start minute of the default monthly
                    // weekday sub schedule.
                    subSchedule.setStartMinute(Integer.parseInt(fieldValue));

                    subSchedules.add(subSchedule);
                }
            } else {
                // each listed minute, repeated every hour
                for (String fieldValue : crontabEntry.getMinute().values) {
                    MonthlyWeekdaySubSchedule subSchedule = getDefaultMonthlyWeekdaySubSchedule(
                            crontabEntry.getMinute(), crontabEntry.getHour(),
                            crontabEntry.getDayOfMonth(), crontabEntry.getMonth(),
                            crontabEntry.getDayOfWeek());
                    // Each minute value gets its own hourly-stepping sub schedule on the selected
                    // months and weekday.
                    subSchedule.setStartMinute(Integer.parseInt(fieldValue));
                    subSchedule.setRepeatEveryScale(0);
                    subSchedule.setRepeatMode(2);
                    subSchedule.setRepeatEvery(1);

                    subSchedules.add(subSchedule);
                }
            }

            return subSchedules;
        }
    }

    /**
     * Looks for duplicate patterns in field
     * 
     * @param pattern
     * @return a map where the key represents the repeating increment and that
     *         values are the numbers that are linked to that increment
     */
    protected static Map<Integer, List<String>> findRepeating(
            List<String> pattern) {
        // incs maps each increment to the values grouped under it. Each pass asks
        // CrontabHelper.findBestIncrement about what is left, keeps one key of its result, records
        // that group and removes its values from pattern. The removal shrinks the caller's list,
        // which is why the callers pass a copy.
        Map<Integer, List<String>> incs = new HashMap<Integer, List<String>>();

        // The loop stops at one value because a single value can form no increment, or at a
        // group whose increment already has one, which stays in pattern. The caller turns each
        // value left into a one-off run.
        while (pattern.size() > 1) {
            Map<Integer, List<String>> result = CrontabHelper
                    .findBestIncrement(pattern);
            // Only the first key the result's key set yields is used. An empty result would make
            // next() throw NoSuchElementException.
            Integer key = result.keySet().iterator().next();
            List<String> repeatValues = result.get(key);
            // A repeated increment ends the loop before anything is removed. That group's values
            // stay in pattern as leftovers and do not overwrite the earlier group stored under the
            // same key.
            if (incs.containsKey(key)) {
                break;
            }
            incs.put(key, repeatValues);

            for (String item : repeatValues) {
                // List.remove(Object) deletes only the first equal string, so a value listed twice
                // in the field leaves one copy in pattern.
                pattern.remove(item);
            }
        }

        return incs;
    }

    /**
     * Returns a new ArrayList holding the same strings in the same order. An empty input gives an
     * empty list, for which findRepeating returns an empty map without calling the helper.
     */
    private List<String> copyList(List<String> fieldValues) {
        // copy the field values so they can be consumed without touching the
        // crontabEntry
        List<String> dupFieldValues = new ArrayList<String>();
        for (String s : fieldValues) {
            dupFieldValues.add(s);
        }
        return dupFieldValues;
    }

    /**
     * Every factory calls this. It reads element 0 of both field lists, so each list must hold at
     * least one value: an empty list makes get(0) throw IndexOutOfBoundsException, and a
     * non-numeric string makes Integer.valueOf throw NumberFormatException. For a list like 5,20,
     * the start is 5 until a caller overrides it for a group or leftover.
     */
    private void setSubScheduleDefaults(SubSchedule subSchedule,
            CrontabField min, CrontabField hour) {
        List<String> values = min.values;
        subSchedule.setStartMinute(Integer.valueOf(values.get(0)));
        values = hour.values;
        subSchedule.setStartHour(Integer.valueOf(values.get(0)));

        // The from date is today in this converter's time zone, with Calendar's default locale.
        Calendar cal = timezoneId == null ? Calendar.getInstance()
                : Calendar.getInstance(TimeZone.getTimeZone(timezoneId));
        // Calendar.MONTH counts from 0, so 1 is added: a date in March yields 2 + 1 = 3. The
        // arguments are passed as day, month, year.
        CalendarDate calDate = new CalendarDate(cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
        subSchedule.setFrom(calDate);
    }

    /**
     * Builds a daily sub schedule holding only the shared defaults; the converters then set its
     * start and repeat fields.
     */
    private DailySubSchedule getDefaultDailySubSchedule(CrontabField min,
            CrontabField hour) {
        List<String> values = min.values;
        DailySubSchedule dailySubSchedule = new DailySubSchedule();

        setSubScheduleDefaults(dailySubSchedule, min, hour);

        return dailySubSchedule;
    }

    /**
     * Builds a weekly sub schedule with the shared defaults and a seven-entry weekday mask taken
     * from the day-of-week values.
     */
    private WeeklySubSchedule getDefaultWeeklySubSchedule(CrontabField min,
            CrontabField hour, CrontabField dayOfWeek) {
        List<String> values = min.values;
        WeeklySubSchedule weeklySubSchedule = new WeeklySubSchedule();

        setSubScheduleDefaults(weeklySubSchedule, min, hour);

        // build up the boolean mask
        boolean daysMask[] = new boolean[] { true, true, true, true, true,
                true, true };
        // get the values for the day of week field from crontabEntry
        List<String> days = dayOfWeek.values;
        // The mask starts with every weekday selected and clears index i when the string for i is
        // absent. Values must be plain decimal strings 0 to 6: values 1,3 give true only at
        // indices 1 and 3, while 7 or a padded 01 matches no index.
        for (int i = 0; i < 7; i++) {
            if (days.contains("" + i) == false) {
                daysMask[i] = false;
            }
        }

        weeklySubSchedule.setDaysMask(daysMask);

        return weeklySubSchedule;
    }

    /**
     * Builds a monthly date sub schedule with the shared defaults, a twelve-entry month mask and
     * the day-of-month values. The day-of-week argument is not read.
     */
    private MonthlyDateSubSchedule getDefaultMonthlyDateSubSchedule(
            CrontabField min, CrontabField hour, CrontabField dayOfMonth,
            CrontabField month, CrontabField dayOfWeek) {
        List<String> values = min.values;
        MonthlyDateSubSchedule monthlyDateSubSchedule = new MonthlyDateSubSchedule();

        setSubScheduleDefaults(monthlyDateSubSchedule, min, hour);

        // build up the boolean mask
        boolean monthsMask[] = new boolean[] { true, true, true, true, true,
                true, true, true, true, true, true, true };
        // get the values for the month field from crontabEntry
        List<String> months = month.values;
        // Index i stands for month i + 1, so values 1 and 12 set indices 0 and 11. Strings must
        // match exactly, so 01 selects nothing.
        for (int i = 0; i < monthsMask.length; i++) {
            if (months.contains("" + (i + 1)) == false) {
                monthsMask[i] = false;
            }
        }

        monthlyDateSubSchedule.setMonths(monthsMask);

        // Copies the day-of-month values in order into an int array: 1,15 gives {1, 15}. A
        // non-numeric value throws NumberFormatException.
        int days[] = new int[dayOfMonth.values.size()];
        int i = 0;
        for (String d : dayOfMonth.values) {
            days[i] = Integer.parseInt(d);
            i++;
        }
        monthlyDateSubSchedule.setDays(days);

        // When every day is selected, the last-day flag is set on top of the days array already
        // filled from the field's values.
        if (dayOfMonth.allValues) {
            monthlyDateSubSchedule.setLastDayOfMonth(true);
        }

        return monthlyDateSubSchedule;
    }

    /**
     * Builds a monthly weekday sub schedule with the shared defaults, the month mask, a fixed week
     * number of 6 and one weekday. The day-of-month argument is not read.
     */
    private MonthlyWeekdaySubSchedule getDefaultMonthlyWeekdaySubSchedule(
            CrontabField min, CrontabField hour, CrontabField dayOfMonth,
            CrontabField month, CrontabField dayOfWeek) {
        List<String> values = min.values;
        MonthlyWeekdaySubSchedule monthlyWeekdaySubSchedule = new MonthlyWeekdaySubSchedule();

        setSubScheduleDefaults(monthlyWeekdaySubSchedule, min, hour);

        // build up the boolean mask
        boolean monthsMask[] = new boolean[] { true, true, true, true, true,
                true, true, true, true, true, true, true };
        // get the values for the month field from crontabEntry
        List<String> months = month.values;
        // The month mask is built exactly as in the monthly date factory: index i is cleared
        // unless the string for i + 1 is present.
        for (int i = 0; i < monthsMask.length; i++) {
            if (months.contains("" + (i + 1)) == false) {
                monthsMask[i] = false;
            }
        }

        monthlyWeekdaySubSchedule.setMonths(monthsMask);
        monthlyWeekdaySubSchedule.setNWeek(6);

        // use the single day of week value of the entry
        int dow = Integer.parseInt(dayOfWeek.values.get(0));
        // Only the first day-of-week value is used. convert routes entries here only when that
        // field has exactly one value, so 2 sets the weekday to 2.
        monthlyWeekdaySubSchedule.setWDay(dow);

        return monthlyWeekdaySubSchedule;
    }

}
