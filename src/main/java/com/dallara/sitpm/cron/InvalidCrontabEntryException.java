package com.dallara.sitpm.cron;

/**
 * A crontab entry that the converter cannot turn into sub-schedules.
 */
public class InvalidCrontabEntryException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidCrontabEntryException(String message) {
        super(message);
    }
}
