/*
 * Stand-in for the server daemon's API: a domain operation on an agent (DomainHelper) failed; the
 * message says why.
 */
package com.dallara.situate.agent;

public class DomainOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public DomainOperationException(String message) {
		super(message);
	}
}
