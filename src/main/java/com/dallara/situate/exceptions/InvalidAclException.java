package com.dallara.situate.exceptions;

/**
 * Tried to parse an access control list and it was incorrect
 */
public class InvalidAclException extends Exception{

    /**
     * Carries no state beyond what Exception holds.
     */
    public InvalidAclException(Throwable cause) {
        super(cause);
    }

    public InvalidAclException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidAclException(String message) {
        super(message);
    }

    public InvalidAclException() {
        super();
    }

}
