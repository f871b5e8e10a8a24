/*
 * Checked exception for domain manager failures, with constructors for a message, a cause, both or
 * neither.
 */
package com.dallara.situate.dommgr.exceptions;

public class DomMgrException extends Exception {

	public DomMgrException(Throwable cause) {
		super(cause);
	}

	public DomMgrException(String message, Throwable cause) {
		super(message, cause);
	}

	public DomMgrException(String message) {
		super(message);
	}

	public DomMgrException() {
	}
}
