/*
 * Declares a checked exception whose constructors each pass their arguments unchanged to
 * Exception, so callers must catch or declare it.
 */
package com.dallara.situate.alert.exception;

public class AlertIOException extends Exception {

    public AlertIOException() {
    }

    public AlertIOException(String message) {
        super(message);
    }

    public AlertIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public AlertIOException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false for writableStackTrace skips filling in the stack trace.
     */
    public AlertIOException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
