/*
 * Supplies the day-of-week rules to the shared parser: names SUN through SAT become 0-6 before
 * numeric expansion, '*' expands through getRange to 0-7, and filterField keeps every n-th
 * expanded entry inside 0-7, with n from 1 to 7.
 */
package com.dallara.situate.cron;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class DayOfWeekCrontabFieldParser extends AbstractCrontabFieldParser {

    public static final int MIN_INCREMENT_VALUE = 1;
    public static final int MAX_INCREMENT_VALUE = 7;
    public static final int MIN_DAYOFWEEK_VALUE = 0;
    /**
     * Both 0 and 7 are accepted, so '*' expands to eight values, 0 through 7.
     */
    public static final int MAX_DAYOFWEEK_VALUE = 7;

    /**
     * No constant maps to 7; only numeric input yields it.
     */
    public static enum DayOfWeek {

        SUN(0),
        MON(1),
        TUE(2),
        WED(3),
        THU(4),
        FRI(5),
        SAT(6);
        private int dayOfWeek;

        DayOfWeek(int day) {
            this.dayOfWeek = day;
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }
    }

    public DayOfWeekCrontabFieldParser() {
    }

    @Override
    public List<String> filterField(List<String> fieldValues, String increment) throws ParseException {
        List<String> filteredValues = new ArrayList<String>();
        int incValue = 1;

        if (fieldValues == null) {
            throw new ParseException("Unable to filter crontab field, fieldValues object is null", 0);
        }

        try {
            if (increment != null && !"".equals(increment)) {
                incValue = Integer.parseInt(increment);
            }
        } catch (NumberFormatException ex) {
            throw new ParseException("Unable to filter crontab field, increment field is invalid", 0);
        }

        if (fieldValues.size() == 0) {
            return filteredValues;
        }
        if (incValue < MIN_INCREMENT_VALUE || incValue > MAX_INCREMENT_VALUE) {
            throw new ParseException("Unable to filter crontab field, increment field is invalid", 0);
        }

        for (int i = 0; i < fieldValues.size(); i += incValue) {
            int value = Integer.parseInt(fieldValues.get(i));
            // there can be two values for SUNday, 0 or 7, but we treat it as 0
            if (value == 7) {
                value = 0;
            }
            if (value < MIN_DAYOFWEEK_VALUE || value > MAX_DAYOFWEEK_VALUE) {
                // skip this invalid value without an error
            } else {
                // The range check uses the mapped value, but the string added is the original
                // entry, so '7' stays '7' in the result.
                filteredValues.add("" + fieldValues.get(i));
            }
        }
        return filteredValues;
    }

    @Override
    protected String getRange() {
        return MIN_DAYOFWEEK_VALUE + "-" + MAX_DAYOFWEEK_VALUE;
    }

    @Override
    protected List<String> expandField(String field) throws ParseException {
        if (field == null || "".equals(field)) {
            throw new ParseException("Unable to parse crontab field, field is null or empty", 0);
        }

        // Upper-casing with Locale.ROOT lets names like 'wed' match under any default locale. A
        // range such as 'MON-FRI' comes back here once for each end through the shared range code,
        // giving 1 through 5.
        field = field.toUpperCase(Locale.ROOT);
        // day of week can be specified as a day of the week, i.e. TUE
        try {
            DayOfWeek day = DayOfWeek.valueOf(field);
            // A matched name is passed on as its number, so it goes through the same numeric
            // checks as typed digits.
            return super.expandField("" + day.getDayOfWeek());
        } catch (IllegalArgumentException ex) {
        }

        return super.expandField(field);
    }
}
