package com.dallara.sitpm.cron;

/**
 * The crontab importer could not be opened or could not read its crontab.
 */
public class CrontabConverterException extends Exception {

    private static final long serialVersionUID = 1L;

    public CrontabConverterException(String message) {
        super(message);
    }

    public CrontabConverterException(String message, Throwable cause) {
        super(message, cause);
    }
}
