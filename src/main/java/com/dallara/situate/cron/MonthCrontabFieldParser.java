/*
 * Supplies the month rules to the shared parser: names JAN through DEC become 1-12 before numeric
 * expansion, '*' expands through getRange to 1-12, and filterField keeps every n-th expanded entry
 * inside 1-12, with n from 1 to 12.
 */
package com.dallara.situate.cron;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class MonthCrontabFieldParser extends AbstractCrontabFieldParser {

    public static final int MIN_INCREMENT_VALUE = 1;
    public static final int MAX_INCREMENT_VALUE = 12;
    public static final int MIN_MONTH_VALUE = 1;
    public static final int MAX_MONTH_VALUE = 12;

    /**
     * Maps three-letter month names to month numbers; expandField upper-cases before valueOf, so
     * 'jan' and 'Jan' both match.
     */
    public static enum MonthOfYear {

        JAN(1),
        FEB(2),
        MAR(3),
        APR(4),
        MAY(5),
        JUN(6),
        JUL(7),
        AUG(8),
        SEP(9),
        OCT(10),
        NOV(11),
        DEC(12);
        private final int number;

        MonthOfYear(int month) {
            this.number = month;
        }

        /**
         * Returns the month number the constant was built with, e.g. 3 for MAR.
         */
        public int getDayOfMonth() {
            return number;
        }
    }

    public MonthCrontabFieldParser() {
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
            if (value < MIN_MONTH_VALUE || value > MAX_MONTH_VALUE) {
                // skip this invalid value without an error
            } else {
                filteredValues.add("" + fieldValues.get(i));
            }
        }
        return filteredValues;
    }

    @Override
    protected String getRange() {
        return MIN_MONTH_VALUE + "-" + MAX_MONTH_VALUE;
    }

    @Override
    protected List<String> expandField(String field) throws ParseException {
        if (field == null || "".equals(field)) {
            throw new ParseException("Unable to parse crontab field, field is null or empty", 0);
        }

        // Names also reach this override inside ranges, since the shared range code calls
        // expandField on each end: 'JAN-MAR' resolves JAN to 1 and MAR to 3, then expands to 1, 2
        // and 3.
        field = field.toUpperCase();
        // month can be specified as a month name, i.e. JAN
        try {
            // A name that is not a constant throws IllegalArgumentException, which is caught so
            // the text falls through to numeric parsing.
            MonthOfYear month = MonthOfYear.valueOf(field);
            return super.expandField("" + month.getDayOfMonth());
        } catch (IllegalArgumentException ex) {
        }

        return super.expandField(field);
    }
}
