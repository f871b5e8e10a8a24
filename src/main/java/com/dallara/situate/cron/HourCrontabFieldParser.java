/*
 * Supplies the hour rules to the shared parser: '*' expands through getRange to 0-23, and
 * filterField keeps every n-th expanded entry that lies in 0-23, with n from 1 to 23.
 */
package com.dallara.situate.cron;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class HourCrontabFieldParser extends AbstractCrontabFieldParser {
    public static final int MIN_INCREMENT_VALUE = 1;
    public static final int MAX_INCREMENT_VALUE = 23;
    public static final int MIN_HOUR_VALUE = 0;
    public static final int MAX_HOUR_VALUE = 23;

    public HourCrontabFieldParser() {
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

        for (int i=0; i<fieldValues.size(); i+=incValue) {
            int value = Integer.parseInt(fieldValues.get(i));
            // Out-of-range hours, such as 24 and 25 from '20-25', are dropped without an error.
            if (value < MIN_HOUR_VALUE || value > MAX_HOUR_VALUE) {
                // skip this invalid value without an error
            } else {
                filteredValues.add("" + fieldValues.get(i));
            }
        }
        return filteredValues;
    }

    @Override
    protected String getRange() {
        return MIN_HOUR_VALUE + "-" + MAX_HOUR_VALUE;
    }
}
