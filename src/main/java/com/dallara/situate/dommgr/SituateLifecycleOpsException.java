/*
 * Checked exception with the four standard Exception constructors, so callers can pass a message,
 * a cause, both, or neither.
 */
package com.dallara.situate.dommgr;

public class SituateLifecycleOpsException extends Exception {

	public SituateLifecycleOpsException() {
		super();
	}

	public SituateLifecycleOpsException(String message) {
		super(message);
	}

	public SituateLifecycleOpsException(Throwable cause) {
		super(cause);
	}

	public SituateLifecycleOpsException(String message, Throwable cause) {
		super(message, cause);
	}

}
