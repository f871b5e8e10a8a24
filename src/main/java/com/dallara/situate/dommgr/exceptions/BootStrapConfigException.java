/*
 * Checked exception for bootstrap configuration problems; each constructor passes its arguments to
 * Exception unchanged.
 */
package com.dallara.situate.dommgr.exceptions;

public class BootStrapConfigException extends Exception{

    public BootStrapConfigException(Throwable cause) {
        super(cause);
    }

    public BootStrapConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public BootStrapConfigException(String message) {
        super(message);
    }

    public BootStrapConfigException() {
        super();
    }

}
