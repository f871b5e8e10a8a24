package com.dallara.situate;

/**
 * The time and date forms a user may prefer (see TimeFormatter).
 */
public enum TimeFormat {
	/** time of day, 12-hour clock */
	HOUR12,
	/** time of day, 24-hour clock */
	HOUR24,
	/** date and time, 12-hour clock */
	DATE12,
	/** date and time, 24-hour clock */
	DATE24,
	/** date only, medium length */
	DATEMED
}
