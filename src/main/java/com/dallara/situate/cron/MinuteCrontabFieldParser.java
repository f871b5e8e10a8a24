/*
 * Supplies the minute rules to the shared parser: getRange gives '0-59' for expanding '*', and
 * filterField takes every n-th expanded entry, with n from 1 to 59, keeping those in 0-59.
 */
package com.dallara.situate.cron;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MinuteCrontabFieldParser extends AbstractCrontabFieldParser {
    public static final int MIN_INCREMENT_VALUE = 1;
    public static final int MAX_INCREMENT_VALUE = 59;
    public static final int MIN_MINUTE_VALUE = 0;
    public static final int MAX_MINUTE_VALUE = 59;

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
        // An increment of 0 would keep the loop below from advancing; this check rejects it along
        // with anything above 59.
        if (incValue < MIN_INCREMENT_VALUE || incValue > MAX_INCREMENT_VALUE) {
            throw new ParseException("Unable to filter crontab field, increment field is invalid", 0);
        }

        // The catch turns a non-numeric entry into a ParseException, though entries from
        // expandField are already strings that passed Integer.parseInt.
        try {
            for (int i=0; i<fieldValues.size(); i+=incValue) {
                int value = Integer.parseInt(fieldValues.get(i));
                if (value < MIN_MINUTE_VALUE || value > MAX_MINUTE_VALUE) {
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
        return MIN_MINUTE_VALUE + "-" + MAX_MINUTE_VALUE;
    }
}
