/*
 * Checked exception for deploy history failures; its constructors pass a message, a cause, both or
 * neither straight to Exception.
 */
package com.dallara.situate.dommgr.exceptions;

public class DeployHistoryManagerException extends Exception {

	public DeployHistoryManagerException(Throwable cause) {
		super(cause);
	}

	public DeployHistoryManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public DeployHistoryManagerException(String message) {
		super(message);
	}

	public DeployHistoryManagerException() {
	}
}
