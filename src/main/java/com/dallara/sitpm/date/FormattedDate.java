/*
 * A Date that carries an optional SimpleDateFormat and renders itself through format, which
 * toString also uses. Two marker states take priority over the date: a time of exactly 1 ms shows
 * as "<queued>", and the no-argument constructor sets the never flag, shown as "<never>".
 * compareTo sorts never dates after real ones before falling back to time order.
 */
package com.dallara.sitpm.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *	Provides a format() and isTimeNever() method
 *
 */
public class FormattedDate extends Date
{
	/**
	 * A stored time equal to this value, one millisecond after the epoch, marks the date as
	 * queued.
	 */
	public final static long IN_QUEUE = 1;
	
    private final static String IN_QUEUE_DATE = "<queued>";
    
    private final static String DISABLED_DATE = "<disabled>";
    
	private SimpleDateFormat format;
	
	private boolean timeNever;
	
	/**
	 * Only this constructor sets timeNever; every other one leaves it false.
	 */
	public FormattedDate()
	{	
		format = null;
		setTime(0);
		timeNever = true;
	}
	
	public FormattedDate (String s, SimpleDateFormat format)
	{
		super(s);
		this.format = format;
	}
	
	public FormattedDate (int year, int month, int date, int hrs, int min, int sec, SimpleDateFormat format)
	{
		super(year, month, date, hrs, min, sec);
		this.format = format;
	}
	
	public FormattedDate (int year, int month, int date, int hrs, int min, SimpleDateFormat format)
	{
		super(year, month, date, hrs, min);
		this.format = format;
	}
	
	public FormattedDate (int year, int month, int date, SimpleDateFormat format)
	{
		super(year, month, date);
		this.format = format;
	}
	
	public FormattedDate(long date, SimpleDateFormat format)
	{
		super (date);
		this.format = format;
	}
	
	public FormattedDate(SimpleDateFormat format)
	{
		super ();
		this.format = format;
	}
	
	public SimpleDateFormat getFormat()
	{
		return format;
	}
	
	public String format()
	{
        if (isQueued ())
		{
            return IN_QUEUE_DATE;
        }
		
		// Queued is checked first, but a never date still shows "<never>" because its time is 0,
		// not 1.
		if (timeNever)
		{
			return "<never>";
		}
		
		// Without a format, the Date default text is used.
		if (format == null)
			return super.toString();
		
		return format.format(this);
	}
    
    public String toString() 
	{
        return format();
    }
	
	public boolean isTimeNever()
	{
		return timeNever;
	}
	
    public boolean isQueued() 
	{
        if (getTime() == IN_QUEUE) {
            return true;
        } 
        
        return false;
    }
    
    public int compareTo(Date d)
    {
        if (d instanceof FormattedDate)
        {
			// Example: comparing a never date with a dated one returns 1, so never dates sort last
			// in ascending order.
			if (timeNever && ((FormattedDate) d).timeNever)
				return 0;
			else if (timeNever)
				return 1;
			else if (((FormattedDate) d).timeNever)
				return -1;
			
            //"<disabled>" sorts after other dates
            if (format().equals (DISABLED_DATE) &&
                ((FormattedDate) d).format().equals (DISABLED_DATE))
                return 0;
            else if (format().equals (DISABLED_DATE))
                return 1;
            else if (((FormattedDate) d).format().equals (DISABLED_DATE))
                return -1;
            
        }
        return super.compareTo(d);
    }
}
