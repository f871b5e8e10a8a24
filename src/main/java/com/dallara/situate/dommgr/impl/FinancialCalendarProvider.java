package com.dallara.situate.dommgr.impl;

import com.dallara.situate.DirectorySPI;

/**
 * Directory provider for financial holiday calendars.
 * Holidays are the calendar days where the underlying market or system is not open for business.
 */
public interface FinancialCalendarProvider extends DirectorySPI {
    /**
     * Filename within archive containing metadata about each of the available calendars
     */
    String META_INFO_FILENAME = "info.csv";

    /**
     * Filename within archive containing the calendar codes
     */
    String META_CODE_FILENAME = "codes.csv";

    /**
     * Name of the data that holds the archives
     */
    String DATA_NAME = "HOLIDAYDATA";

    /**
     * File extension for the files within the archives
     */
    String DEFAULT_FILE_EXT = "csv";
}
