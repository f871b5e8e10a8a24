package com.dallara.sitpm.exceptions;

/**
 * Signals an invalid product document.
 */
public class InvalidProductDocumentException extends Exception {

    /**
     * Wraps a cause; the message becomes the cause's toString, or null when the cause is null.
     */
    public InvalidProductDocumentException(Throwable t) {
        super(t);
    }

    /**
     * Constructs an exception with a message and a cause.
     *
     * @param message the text of the error.
     * @param t the cause of the error.
     */
    public InvalidProductDocumentException(String message, Throwable t) {
        super(message, t);
    }

    /**
     * Constructs an exception with a message.
     *
     * @param message the text to use for the generated exception.
     */
    public InvalidProductDocumentException(String message) {
        super(message);
    }

    /**
     * The default constructor for this class of exceptions.
     */
    public InvalidProductDocumentException() {
    }
}
