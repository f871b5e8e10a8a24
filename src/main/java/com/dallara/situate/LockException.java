/*
 * Checked exception with a message that can also carry a name and a time value; getBy returns null
 * and getWhen returns 0 unless the three-argument constructor was used.
 */
package com.dallara.situate;

public class LockException extends Exception
{
	private static final long serialVersionUID = 5426292547974184327L;

	public LockException(String why, String byName, long when)
	{
		super(why);
		this.by = byName;
		this.when = when;
	}

	public LockException(String why)
	{
		super(why);
	}

	public LockException(String why, Throwable t)
	{
		super(why, t);
	}

	public String getBy()
	{
		return by;
	}

	public long getWhen()
	{
		return when;
	}

	private String by = null;
	private long when;
}
