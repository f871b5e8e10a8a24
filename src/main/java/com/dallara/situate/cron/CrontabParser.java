package com.dallara.situate.cron;

import java.text.ParseException;

public class CrontabParser {

    /**
     * Parses 'min hour dom month dow [year] command...'. Returns null for a line starting with
     * '#', and throws ParseException for fewer than six tokens.
     */
    public static CrontabEntry parse(String entry, CrontabFieldParser fieldParser) throws ParseException {

        CrontabEntry crontabEntry = null;
        CrontabField minuteEntry = null;
        CrontabField hourEntry = null;
        CrontabField dayOfMonthEntry = null;
        CrontabField monthEntry = null;
        CrontabField dayOfWeekEntry = null;
        CrontabField yearEntry = null;
        String command = null;
        
        if (entry == null) {
            throw new ParseException("Crontab entry is null", 0);
        }
        if ("".equals(entry)) {
            throw new ParseException("Invalid crontab entry, missing fields", 0);
        }
        if (fieldParser == null) {
            throw new ParseException("Unable to parse crontab entry, fieldParser object is null", 0);
        }

        String expression = entry.trim();
        // Splits on whitespace runs, so the command's original spacing is not kept.
        String[] fields = expression.split("\\s+");
        // if entry is commented out then don't include it
        if (expression.startsWith("#")) {
            return null;
        }
        if (fields.length < 6) {
            throw new ParseException("Invalid crontab entry, missing fields", expression.length()-1);
        }
        // the year field is the 6th field, the command is the 7th or later, through the rest of the entries.
        // the issue is that not all crontab entries will contain the year field. Therefore, the only way to 
        // know if the 6th field is the year field or not is by attempting to parse it and seeing if it
        // is parsed or throws an error.

        minuteEntry = fieldParser.parseField(fields[0], CrontabEntry.MIN_FIELD_ID);
        if (fields[0].equals("*") && minuteEntry.incrementValue == null) {
            minuteEntry.allValues = true;
        }
        hourEntry = fieldParser.parseField(fields[1], CrontabEntry.HOUR_FIELD_ID);
        if (fields[1].equals("*") && hourEntry.incrementValue == null) {
            hourEntry.allValues = true;
        }
        dayOfMonthEntry = fieldParser.parseField(fields[2], CrontabEntry.DAY_OF_MONTH_FIELD_ID);
        if (fields[2].equals("*") && dayOfMonthEntry.incrementValue == null) {
            dayOfMonthEntry.allValues = true;
        }
        monthEntry = fieldParser.parseField(fields[3], CrontabEntry.MONTH_FIELD_ID);
        if (fields[3].equals("*") && monthEntry.incrementValue == null) {
            monthEntry.allValues = true;
        }
        dayOfWeekEntry = fieldParser.parseField(fields[4], CrontabEntry.DAY_OF_WEEK_FIELD_ID);
        if (fields[4].equals("*") && dayOfWeekEntry.incrementValue == null) {
            dayOfWeekEntry.allValues = true;
        }

        int commandFieldIndex = 5;
        
        try {
            // A command whose first word parses as a year from 1970 to 2099 is taken as the year,
            // e.g. '* * * * * 2020 run' gives command 'run'.
            yearEntry = fieldParser.parseField(fields[5], CrontabEntry.YEAR_FIELD_ID);
            commandFieldIndex = 6;
        } catch (ParseException pe) {
            // ignore, field '5' was not a year field so the command starts at that position
        }
        // the 5 standard time fields (min, hour, dom, month, dow) are parsed above
        // now, join the remaining fields, which will contain the command to invoke.
        StringBuilder cmdBuilder = new StringBuilder();
        for (int i=commandFieldIndex; i<fields.length; i++) {
            if (cmdBuilder.length() == 0) {
                cmdBuilder.append(fields[i]);
            } else {
                cmdBuilder.append(" ").append(fields[i]);
            }
        }
        command = cmdBuilder.toString();
        // The untrimmed entry is stored as the expression. With exactly six tokens and a valid
        // year, the command is empty.
        crontabEntry = new CrontabEntry(minuteEntry, hourEntry, dayOfMonthEntry, monthEntry, dayOfWeekEntry, yearEntry, command, entry);
        return crontabEntry;
    }

    /**
     * Parses the minute field of a crontab expression.
     * 
     * @param parser
     * @param string
     * @return
     * @throws ParseException 
     */
    private static CrontabField parseMinuteField(CrontabFieldParser parser, String string) throws ParseException {
        return parser.parseField(string, CrontabEntry.MIN_FIELD_ID);
    }
}
