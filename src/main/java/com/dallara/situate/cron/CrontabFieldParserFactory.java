package com.dallara.situate.cron;

public class CrontabFieldParserFactory {

    /**
     * Instantiates and returns a crontab field parser for the desired field.
     * Returns null if an unknown field type is specified.
     * 
     * @param fieldType The crontab field to return a parser for, i.e. 
     *        CrontabEntry.MIN_FIELD_ID.
     * @return The parser for the field, or null for an unknown field type.
     */
    public static AbstractCrontabFieldParser getCrontabFieldParser(int fieldType) {
        // Returns a new parser on each call. Ids 1 to 6 match CrontabEntry's field ids; anything
        // else gives null, which parseField reports as a ParseException.
        switch (fieldType) {
            case CrontabEntry.MIN_FIELD_ID:
                return new MinuteCrontabFieldParser();
            case CrontabEntry.HOUR_FIELD_ID:
                return new HourCrontabFieldParser();
            case CrontabEntry.DAY_OF_MONTH_FIELD_ID:
                return new DayOfMonthCrontabFieldParser();
            case CrontabEntry.MONTH_FIELD_ID:
                return new MonthCrontabFieldParser();
            case CrontabEntry.DAY_OF_WEEK_FIELD_ID:
                return new DayOfWeekCrontabFieldParser();
            case CrontabEntry.YEAR_FIELD_ID:
                return new YearCrontabFieldParser();
            default:
                return null;
        }
    }
}
