/*
 * Holds one parsed crontab line: the five time fields, an optional year field, the command text
 * and the expression it was built from. Instances are filled once through the constructors and
 * then read through getters. equals and hashCode look only at the expression string, so two
 * entries with the same text compare equal whatever their parsed fields hold.
 */
package com.dallara.situate.cron;

public class CrontabEntry {

    private CrontabField minute;
    private CrontabField hour;
    private CrontabField dayOfMonth;
    private CrontabField month;
    private CrontabField dayOfWeek;
    private CrontabField year;
    private String command;
    /**
     * The only field that equals and hashCode read.
     */
    private final String expression;
    /** Identifies the minute cron field, i.e. the '*' in '* * * * *'. */
    public static final int MIN_FIELD_ID = 1;
    /** Identifies the hour cron field, i.e. the '*' in '* * * * *'. */
    public static final int HOUR_FIELD_ID = 2;
    /** Identifies the day of month cron field, i.e. the '*' in '* * * * *'. */
    public static final int DAY_OF_MONTH_FIELD_ID = 3;
    /** Identifies the month cron field, i.e. the '*' in '* * * * *'. */
    public static final int MONTH_FIELD_ID = 4;
    /** Identifies the day of week cron field, i.e. the '*' in '* * * * *'. */
    public static final int DAY_OF_WEEK_FIELD_ID = 5;
    /** Identifies the optional year cron field, i.e. the last '*' in '* * * * * *'. */
    public static final int YEAR_FIELD_ID = 6;

    /**
     * Five-field form; it passes a null year, so hasYearField reports false.
     */
    public CrontabEntry(CrontabField minute, CrontabField hour, CrontabField dayOfMonth,
            CrontabField month, CrontabField dayOfWeek, String command, String expr) {
        this(minute, hour, dayOfMonth, month, dayOfWeek, null, command, expr);
    }

    public CrontabEntry(CrontabField minute, CrontabField hour, CrontabField dayOfMonth,
            CrontabField month, CrontabField dayOfWeek, CrontabField year, String command, String expr) {
        this.minute = minute;
        this.hour = hour;
        this.dayOfMonth = dayOfMonth;
        this.month = month;
        this.dayOfWeek = dayOfWeek;
        this.year = year;
        this.command = command;
        this.expression = expr;
    }

    public CrontabField getDayOfMonth() {
        return dayOfMonth;
    }

    public CrontabField getDayOfWeek() {
        return dayOfWeek;
    }

    public CrontabField getHour() {
        return hour;
    }

    public CrontabField getMinute() {
        return minute;
    }

    public CrontabField getMonth() {
        return month;
    }

    public CrontabField getYear() {
        return year;
    }

    public String getCommand() {
        return command;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * True when the year argument was non-null, as when CrontabParser accepted the sixth token as
     * a year.
     */
    public boolean hasYearField() {
        return year != null;
    }

    /**
     * Returns the allValues flag of the named field, which CrontabParser sets only for a bare '*'
     * with no increment. YEAR_FIELD_ID and unknown ids fall to the default and give false.
     */
    public boolean isAllValues(int fieldType) {
        switch (fieldType) {
            case MIN_FIELD_ID:
                return minute.allValues;
            case HOUR_FIELD_ID:
                return hour.allValues;
            case DAY_OF_MONTH_FIELD_ID:
                return dayOfMonth.allValues;
            case MONTH_FIELD_ID:
                return month.allValues;
            case DAY_OF_WEEK_FIELD_ID:
                return dayOfWeek.allValues;
            default:
                return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CrontabEntry other = (CrontabEntry) obj;
        // Only the expression is compared, so entries that differ just in surrounding whitespace
        // are unequal even though their parsed fields match.
        if ((this.expression == null) ? (other.expression != null) : !this.expression.equals(other.expression)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same single string as equals, so equal entries give equal hashes; a null
        // expression adds 0 to the formula.
        int hash = 7;
        hash = 53 * hash + (this.expression != null ? this.expression.hashCode() : 0);
        return hash;
    }

}
