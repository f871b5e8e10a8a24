/*
 * Supplies the day-of-month rules to the shared parser: getRange gives '1-31' for expanding '*',
 * and filterField takes every n-th entry of the expanded list and drops any entry outside 1-31.
 */
package com.dallara.situate.cron;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class DayOfMonthCrontabFieldParser extends AbstractCrontabFieldParser {
    public static final int MIN_INCREMENT_VALUE = 1;
    public static final int MAX_INCREMENT_VALUE = 31;
    public static final int MIN_DAYOFMONTH_VALUE = 1;
    public static final int MAX_DAYOFMONTH_VALUE = 31;

    public DayOfMonthCrontabFieldParser() {
    }

    @Override
    public List<String> filterField(List<String> fieldValues, String increment) throws ParseException {
        List<String> filteredValues = new ArrayList<String>();
        // The default step of 1 keeps every entry when no increment was given.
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

        // An empty list returns before the increment range check, so a bad increment with no
        // values gives an empty list instead of an error.
        if (fieldValues.size() == 0) {
            return filteredValues;
        }
        if (incValue < MIN_INCREMENT_VALUE || incValue > MAX_INCREMENT_VALUE) {
            throw new ParseException("Unable to filter crontab field, increment field is invalid", 0);
        }

        for (int i=0; i<fieldValues.size(); i+=incValue) {
            int value = Integer.parseInt(fieldValues.get(i));
            if (value < MIN_DAYOFMONTH_VALUE || value > MAX_DAYOFMONTH_VALUE) {
                // skip this invalid value without an error
            } else {
                filteredValues.add("" + fieldValues.get(i));
            }
        }
        return filteredValues;
    }

    @Override
    protected String getRange() {
        return MIN_DAYOFMONTH_VALUE + "-" + MAX_DAYOFMONTH_VALUE;
    }
}
