package com.dallara.sitpm.exceptions;

/**
 * Signals a problem with version information.
 */
public class VersionInfoException extends Exception {

    /**
     * Wraps a cause; the message becomes the cause's toString, or null when the cause is null.
     */
    public VersionInfoException(Throwable t) {
        super(t);
    }

    /**
     * Constructs an exception with a message and a cause.
     *
     * @param message the text of the error.
     * @param t the cause of the error.
     */
    public VersionInfoException(String message, Throwable t) {
        super(message, t);
    }

    /**
     * Constructs an exception with a message.
     *
     * @param message the text to use for the generated exception.
     */
    public VersionInfoException(String message) {
        super(message);
    }

    /**
     * The default constructor for this class of exceptions.
     */
    public VersionInfoException() {
    }
}
