/*
 * Checked exception offering the four standard Exception constructors: none, a message, a cause,
 * or a message with a cause.
 */
package com.dallara.situate.dommgr.endpoint;

public class EndpointTestConnectionException extends Exception
{
	public EndpointTestConnectionException()
	{
		super();
	}
	
	public EndpointTestConnectionException(String message) {
		super(message);
	}

	
	public EndpointTestConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	
	public EndpointTestConnectionException(Throwable cause) {
		super(cause);
	}
}
