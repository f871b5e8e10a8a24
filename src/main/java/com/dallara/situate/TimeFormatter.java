/*
 * Declares the shared SimpleDateFormat patterns for time-only, date-and-time, date-time-seconds
 * and date-only display, and the two lookups an implementer writes to map a TimeFormat preference
 * onto one of them.
 */
package com.dallara.situate;

import java.text.SimpleDateFormat;

/**
 * Picks the formatter for a preferred TimeFormat. The formatters are shared instances.
 */
public interface TimeFormatter {

	/**
	 * Each constant is one shared instance, and SimpleDateFormat keeps working state in the
	 * object, so threads using the same formatter at once need outside synchronization.
	 */
	public static final SimpleDateFormat TIME_FORMAT_12_HOUR = new SimpleDateFormat("hh:mm a");
	public static final SimpleDateFormat TIME_FORMAT_24_HOUR = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat DATE_TIME_FORMAT_12_HOUR = new SimpleDateFormat("dd-MMM-yy hh:mm a");
	public static final SimpleDateFormat DATE_TIME_FORMAT_24_HOUR = new SimpleDateFormat("dd-MMM-yy HH:mm");
	public static final SimpleDateFormat DATE_TIME_SEC_FORMAT_12_HOUR = new SimpleDateFormat("dd-MMM-yy hh:mm:ss a");
	public static final SimpleDateFormat DATE_TIME_SEC_FORMAT_24_HOUR = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_MED = new SimpleDateFormat("dd-MMM-yyyy");

	public SimpleDateFormat getPreferredDateFormatter(TimeFormat tf);

	public SimpleDateFormat getPreferredDateAndTimeAndSecondsFormatter(TimeFormat tf);
}
