/*
 * Maps a TimeFormat value to one of several SimpleDateFormat constants, with a separate method for
 * each kind of output. Each method returns its 12-hour form for null, for HOUR12 and for any value
 * it does not list, so only the 24-hour values listed in a method switch to a 24-hour clock.
 */
package com.dallara.sitpm.util;

import com.dallara.situate.TimeFormat;
import com.dallara.situate.TimeFormatter;

import java.text.SimpleDateFormat;

public class TimeFormatterImpl implements TimeFormatter {

    /**
     * The only method that handles the DATE values: DATEMED gives the medium date format, null
     * gives a 12-hour time only, and values not listed give a 12-hour date and time.
     */
    @Override
    public SimpleDateFormat getPreferredDateFormatter(TimeFormat tf) {
        if (tf == null) {
            return TIME_FORMAT_12_HOUR;
        } else if (tf == TimeFormat.HOUR12) {
            return TIME_FORMAT_12_HOUR;
        } else if (tf == TimeFormat.HOUR24) {
            return TIME_FORMAT_24_HOUR;
        } else if (tf == TimeFormat.DATE12) {
            return DATE_TIME_FORMAT_12_HOUR;
        } else if (tf == TimeFormat.DATE24) {
            return DATE_TIME_FORMAT_24_HOUR;
        } else if (tf == TimeFormat.DATEMED) {
            return DATE_FORMAT_MED;
        }
        return DATE_TIME_FORMAT_12_HOUR;
    }

    /**
     * Only HOUR24 picks the 24-hour clock, so DATE24 still gives a 12-hour time here.
     */
    public SimpleDateFormat getPreferredTimeFormatter(TimeFormat tf) {
        if (tf == null) {
            return TIME_FORMAT_12_HOUR;
        } else if (tf == TimeFormat.HOUR12) {
            return TIME_FORMAT_12_HOUR;
        } else if (tf == TimeFormat.HOUR24) {
            return TIME_FORMAT_24_HOUR;
        }
        return TIME_FORMAT_12_HOUR;
    }

    /**
     * Same choice as the time method but with the date included; DATE24 also ends in the 12-hour
     * form.
     */
    public SimpleDateFormat getPreferredDateAndTimeFormatter(TimeFormat tf) {
        if (tf == null) {
            return DATE_TIME_FORMAT_12_HOUR;
        } else if (tf == TimeFormat.HOUR12) {
            return DATE_TIME_FORMAT_12_HOUR;
        } else if (tf == TimeFormat.HOUR24) {
            return DATE_TIME_FORMAT_24_HOUR;
        }
        return DATE_TIME_FORMAT_12_HOUR;
    }

    @Override
    public SimpleDateFormat getPreferredDateAndTimeAndSecondsFormatter(TimeFormat tf) {
        if (tf == null) {
            return DATE_TIME_SEC_FORMAT_12_HOUR;
        } else if (tf == TimeFormat.HOUR12) {
            return DATE_TIME_SEC_FORMAT_12_HOUR;
        } else if (tf == TimeFormat.HOUR24) {
            return DATE_TIME_SEC_FORMAT_24_HOUR;
        }
        return DATE_TIME_SEC_FORMAT_12_HOUR;
    }



}
