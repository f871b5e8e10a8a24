package com.dallara.situate.cron;

/**
 * Checked exception for crontab errors; the constructors pass straight to Exception's.
 */
public class InvalidCrontabException extends Exception {

    /**
     * Creates a new instance of <code>InvalidCrontabException</code> with the specified cause.
     */
    public InvalidCrontabException(Throwable t) {
        super(t);
    }

    /**
     * Constructs an instance of <code>InvalidCrontabException</code> with the
     * specified detail message and cause.
     * 
     * @param msg
     *            the detail message.
     */
    public InvalidCrontabException(String msg, Throwable t) {
        super(msg, t);
    }

    public InvalidCrontabException(String msg) {
        super(msg);
    }

    public InvalidCrontabException() {
        super();
    }
}
