/*
 * Checked exception that always carries a message, optionally with an underlying cause.
 */
package com.dallara.situate.dommgr;

public class SituateOpsException extends Exception
{
	public SituateOpsException(String msg)
	{
		super(msg);
	}
	
	public SituateOpsException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

}
