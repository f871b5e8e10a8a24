package com.dallara.situate.cron;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared parsing for one crontab field: splits off a '/n' increment, expands comma lists, ranges
 * and '*' into numeric strings, then lets the field's parser step and range-check them.
 */
public abstract class AbstractCrontabFieldParser implements CrontabFieldParser {

    /** Pattern used for matching values in crontab like '*\/15'. */
    public static String PATTERN_ASTRICK_INCREMENT = "\\*/";
    /** Pattern used for matching leading values in crontab. */
    public static String PATTERN_LEADING_NUMBER = "^[0-9]+";
    /**
     * Reassigned on every parseField call; it holds the parser for the field most recently parsed.
     */
    private AbstractCrontabFieldParser fieldParser;

    @Override
    public CrontabField parseField(String value, int field) throws ParseException {
        List<String> fieldValues = new ArrayList<String>();
        String incValue = null;

        if (value == null || "".equals(value)) {
            throw new ParseException("Unable to parse crontab field", 0);
        }
        String[] fieldParts = value.split("/");
        try {
            if (fieldParts.length == 2) {
                // '15abc' yields '15'; an increment with no leading digits, such as 'x' or '-5',
                // throws NumberFormatException.
                incValue = parseIncrementField(fieldParts[1]);
            }
        } catch (NumberFormatException ex) {
            throw new ParseException("Unable to parse crontab field, invalid increment value", 0);
        }
        if (value.contains("/") && fieldParts.length < 2) {
            throw new ParseException("Unable to parse crontab field, invalid increment value", 0);
        }

        // Expansion and filtering use the parser for the field id, not this instance, so any
        // subclass can serve as the entry point.
        fieldParser = CrontabFieldParserFactory.getCrontabFieldParser(field);
        if (fieldParser == null) {
            throw new ParseException("Unable to parse crontab field, invalid field id", 0);
        }

        // Entries are merged in first-seen order with duplicates dropped; '1,2,1' gives 1,2.
        String[] entries = fieldParts[0].split(",");
        for (String entry : entries) {
            List<String> parsedValue = fieldParser.expandField(entry);
            for (String s : parsedValue) {
                if (!fieldValues.contains(s)) {
                    fieldValues.add(s);
                }
            }
        }
        // The increment steps over list positions, not values: minute '5-59/10' expands to 5..59
        // and keeps positions 0,10,20... giving 5,15,25,35,45,55.
        List<String> filteredFieldValues = fieldParser.filterField(fieldValues, incValue);
        // A field with nothing in range, e.g. day of month '32', fails here.
        if (filteredFieldValues.size() < 1) {
            throw new ParseException("Invalid crontab field, missing or invalid value", 0);
        }
        // allValues is left false here; CrontabParser sets it.
        CrontabField crontabField = new CrontabField();
        crontabField.values = filteredFieldValues;
        crontabField.incrementValue = incValue;
        return crontabField;
    }

    /**
     * Parses an increment value from a crontab field like '*\/10' an returns
     * the assosiated increment value, for example, '10'.
     * 
     * @param incrementField
     * @return The value in the increment field, in this example 10.
     */
    protected static String parseIncrementField(String incrementField) {
        if (incrementField == null || "".equals(incrementField)) {
            return null;
        }

        String retIncrementField = incrementField;
        // keep only the leading digits, anything after them is dropped
        String throwAway = incrementField.replaceFirst(PATTERN_LEADING_NUMBER, "");
        if (throwAway != null && !"".equals(throwAway)) {
            // throwAway starts at the first non-digit, so its first occurrence is right after the
            // leading digits: '10abc' cuts at 2, giving '10'.
            int index = incrementField.indexOf(throwAway);
            if (index > -1) {
                retIncrementField = incrementField.substring(0, index);
            }
        }
        // Only validates: throws NumberFormatException for an empty result or one beyond int
        // range.
        Integer.parseInt(retIncrementField);
        return retIncrementField;
    }

    /**
     * Turns one entry into numeric strings. A single number is returned as written and not
     * range-checked here; range ends are produced as plain decimals.
     */
    protected List<String> expandField(String field) throws ParseException {
        List<String> values = new ArrayList<String>();

        // A leading '-' would split into an empty start, so '-5' is rejected.
        if (field.startsWith("-")) {
            throw new ParseException("Unable to parse crontab field", 0);
        }

        if (field.equals("*")) {
            // getRange() gives e.g. '0-59', which the range branch below expands.
            List<String> l = expandField(this.getRange());
            for (String entry : l) {
                if (!values.contains(entry)) {
                    values.add(entry);
                }
            }
            return values;
        }
        
        try {
            Integer.parseInt(field);
            values.add(field);
            return values;
        } catch (NumberFormatException nfe) { // not a single number, the field can be '7-25' or '2,4,6'
        }       

        String[] subFields = field.split(",");
        for (String subField : subFields) {
            if ("-".equals(subField)) {
                throw new ParseException("Unable to parse crontab field", 0);
            }
            if (subField.contains("-")) {
                String[] range = subField.split("-");
                if (range.length != 2) {
                    throw new ParseException("Unable to parse crontab field", 0);
                }
                // Each end goes through expandField so a subclass can map names, letting 'MON-FRI'
                // work; only the first value of each end is used.
                List<String> firstList = expandField(range[0]);
                List<String> lastList = expandField(range[1]);
                String first = firstList.get(0);
                String last = lastList.get(0);
                try {
                    if (Integer.parseInt(first) == Integer.parseInt(last)) {
                        if (!values.contains(first)) {
                            values.add(first);
                        }
                    } else if (Integer.parseInt(first) < Integer.parseInt(last)) {
                        int f = Integer.parseInt(first);
                        int l = Integer.parseInt(last);
                        for (; f <= l; f++) {
                            if (!values.contains("" + f)) {
                                values.add("" + f);
                              }
                        }
                    } else {
                        int f = Integer.parseInt(last);
                        int l = Integer.parseInt(first);
                        for (; f <= l; f++) {
                            if (!values.contains("" + f)) {
                                values.add("" + f);
                              }
                        }
                    }
                } catch (NumberFormatException ex) {
                    throw new ParseException("Unable to parse crontab field", 0);
                }
            } else {
                try {
                    Integer.parseInt(subField);
                    if (!values.contains(subField)) {
                        values.add(subField);
                    }
                } catch (NumberFormatException ex) {
                    throw new ParseException("Unable to parse crontab field", 0);
                }
            }
        }
        return values;
    }

    /**
     * Filters field values by applying an increment value and removing any
     * values that are out of bounds for the specified field.
     * 
     * This function simply invokes filterField(List<String> fieldValues,
     * String increment), passing 'null' in as the increment value.
     * 
     * @param fieldValues
     * @return
     * @throws ParseException if the field contains invalid values.
     */
    protected List<String> filterField(List<String> fieldValues) throws ParseException {
        return filterField(fieldValues, null);
    }

    /**
     * Filters field values by applying an increment value and removing any
     * values that are out of bounds for the specified field.
     * 
     * @param fieldValues Input list of values to filter.
     * @param increment An increment such as '5' which would filter values like
     *        '5,10,15,20...59'.
     * @return A filtered list of values, the list size will be 0 if all of the
     *         values were incompatable. I.e. a list of days '29,30,31,43' is
     *         applied to a month with 30 days. The list will be empty because
     *         all days in the list were out of bounds.
     * @throws ParseException if the field contains invalid values.
     */
    protected abstract List<String> filterField(List<String> fieldValues, String increment) throws ParseException;

    /**
     * Returns the absolute valid range for the field. For example, the range
     * for the minute field is '0-59'.
     * 
     * @return The absolute valid range for the field.
     */
    protected abstract String getRange();
}
