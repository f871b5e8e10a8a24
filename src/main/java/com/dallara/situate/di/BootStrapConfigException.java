/*
 * Checked exception offering the four standard constructors, each passing its message and cause
 * straight on to Exception.
 */
package com.dallara.situate.di;

public class BootStrapConfigException extends Exception{

	public BootStrapConfigException(Throwable cause) {
		super(cause);
	}

	public BootStrapConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public BootStrapConfigException(final String s) {
		super(s);
	}

	public BootStrapConfigException() {
	}
}
