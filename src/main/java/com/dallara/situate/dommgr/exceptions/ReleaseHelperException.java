/*
 * Checked exception for release helper failures; each constructor forwards its message and cause
 * unchanged to Exception.
 */
package com.dallara.situate.dommgr.exceptions;

public class ReleaseHelperException extends Exception {

	public ReleaseHelperException(final Throwable cause) {
		super(cause);
	}

	public ReleaseHelperException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public ReleaseHelperException(final String message) {
		super(message);
	}

	public ReleaseHelperException() {
	}
}
