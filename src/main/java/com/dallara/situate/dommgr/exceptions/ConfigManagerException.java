package com.dallara.situate.dommgr.exceptions;

/**
 * Checked exception for a domain configuration file or path that cannot be read or written.
 */
public class ConfigManagerException extends Exception {

	public ConfigManagerException(Throwable cause) {
		super(cause);
	}

	public ConfigManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigManagerException(String message) {
		super(message);
	}

	public ConfigManagerException() {
	}
}
