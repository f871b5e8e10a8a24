/*
 * DirectoryException for alert manager errors; each constructor passes its numeric code, optional
 * message and cause unchanged to the superclass.
 */
package com.dallara.situate.dommgr.exceptions;

import com.dallara.situate.DirectoryException;

public class AlertManagerException extends DirectoryException {

	public AlertManagerException(int code) {
		super(code);
	}

	public AlertManagerException(int code, String message) {
		super(code, message);
	}

	public AlertManagerException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
