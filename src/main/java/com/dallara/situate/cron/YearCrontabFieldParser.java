/*
 * Supplies the rules for the optional sixth field: '*' expands through getRange to 1970-2099, and
 * filterField keeps every n-th expanded entry in that range, with n from 1 to 129. CrontabParser
 * tries this parser on the sixth token and takes a ParseException to mean that the command starts
 * there.
 */
package com.dallara.situate.cron;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class YearCrontabFieldParser extends AbstractCrontabFieldParser {
    public static final int MIN_INCREMENT_VALUE = 1;
    // the max increment value is 129 because 129 years from 1970 is the year 2099.
    // using an incement value of 129 means that the cron job would run only 
    // in 1970 and 2099.
    public static final int MAX_INCREMENT_VALUE = 129;
    public static final int MIN_YEAR_VALUE = 1970;
    public static final int MAX_YEAR_VALUE = 2099;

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

        try {
            for (int i=0; i<fieldValues.size(); i+=incValue) {
                int value = Integer.parseInt(fieldValues.get(i));
                // A token like '1969' expands to one value that is dropped here, leaving an empty
                // list. parseField then throws, and the token counts as command text.
                if (value < MIN_YEAR_VALUE || value > MAX_YEAR_VALUE) {
                    // skip this invalid value without an error
                } else {
                    filteredValues.add("" + fieldValues.get(i));
                }
            }
        } catch (NumberFormatException ex) {
            throw new ParseException("Unable to filter crontab field, a field value is invalid", 0);
        }
        return filteredValues;
    }

    @Override
    protected String getRange() {
        return MIN_YEAR_VALUE + "-" + MAX_YEAR_VALUE;
    }
}
