package com.dallara.situate.audit;

import com.dallara.situate.Attributes;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A paged search of the audit log (or, with future set, of the coming workflow runs).
 * <p>
 * range picks the time window; the RANGE_ codes follow the order of the search view's choices.
 * computeDates turns it into start and end for a given "now", in the time zone zoneId (the
 * default zone when null). RANGE_CUSTOM keeps the dates given. attributes carry the filters
 * (entryClass, assets, users, name, group, ...). after tells the server where the previous page
 * ended: a number is the count of entries already read, anything else the id of the last entry.
 */
public class AuditLogQuery implements Serializable
{
	public static final int RANGE_TODAY = 0;
	public static final int RANGE_YESTERDAY = 1;
	public static final int RANGE_LAST_24_HOURS = 2;
	public static final int RANGE_LAST_HOUR = 3;
	public static final int RANGE_LAST_4_HOURS = 4;
	public static final int RANGE_LAST_8_HOURS = 5;
	public static final int RANGE_LAST_12_HOURS = 6;
	public static final int RANGE_LAST_48_HOURS = 7;
	public static final int RANGE_LAST_WEEK = 8;
	public static final int RANGE_LAST_MONTH = 9;
	public static final int RANGE_LAST_7_DAYS = 10;
	public static final int RANGE_LAST_30_DAYS = 11;
	public static final int RANGE_LAST_60_DAYS = 12;
	public static final int RANGE_NEXT_HOUR = 13;
	public static final int RANGE_NEXT_24_HOURS = 14;
	public static final int RANGE_NEXT_48_HOURS = 15;
	public static final int RANGE_NEXT_WEEK = 16;
	public static final int RANGE_NEXT_MONTH = 17;
	public static final int RANGE_UPCOMING_THIS_WEEK = 18;
	public static final int RANGE_UPCOMING_THIS_MONTH = 19;
	public static final int RANGE_CUSTOM = 20;

	private static final long HOUR = 60L * 60L * 1000L;
	private static final long DAY = 24L * HOUR;

	public AuditLogQuery(int range, Date start, Date end, boolean ascending, Attributes attributes)
	{
		this.range = range;
		this.start = start;
		this.end = end;
		this.ascending = ascending;
		this.attributes = attributes == null ? new Attributes() : attributes;
	}

	/**
	 * Sets start and end from the range, relative to now. Past windows end at now and future ones
	 * begin at now; "today" runs from midnight to now, or from now to midnight for a future query.
	 * Calendar weeks and months ("last week", "next month") are whole weeks and months.
	 */
	public void computeDates(Date now)
	{
		long t = now.getTime();
		Calendar c = Calendar.getInstance(zoneId == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zoneId));
		switch (range)
		{
			case RANGE_TODAY:
				if (future)
					set(t, startOfDay(c, now, 1).getTime() - 1);
				else
					set(startOfDay(c, now, 0).getTime(), t);
				break;
			case RANGE_YESTERDAY:
				set(startOfDay(c, now, -1).getTime(), startOfDay(c, now, 0).getTime() - 1);
				break;
			case RANGE_LAST_24_HOURS:
				set(t - 24 * HOUR, t);
				break;
			case RANGE_LAST_HOUR:
				set(t - HOUR, t);
				break;
			case RANGE_LAST_4_HOURS:
				set(t - 4 * HOUR, t);
				break;
			case RANGE_LAST_8_HOURS:
				set(t - 8 * HOUR, t);
				break;
			case RANGE_LAST_12_HOURS:
				set(t - 12 * HOUR, t);
				break;
			case RANGE_LAST_48_HOURS:
				set(t - 48 * HOUR, t);
				break;
			case RANGE_LAST_WEEK:
				set(startOfWeek(c, now, -1).getTime(), startOfWeek(c, now, 0).getTime() - 1);
				break;
			case RANGE_LAST_MONTH:
				set(startOfMonth(c, now, -1).getTime(), startOfMonth(c, now, 0).getTime() - 1);
				break;
			case RANGE_LAST_7_DAYS:
				set(t - 7 * DAY, t);
				break;
			case RANGE_LAST_30_DAYS:
				set(t - 30 * DAY, t);
				break;
			case RANGE_LAST_60_DAYS:
				set(t - 60 * DAY, t);
				break;
			case RANGE_NEXT_HOUR:
				set(t, t + HOUR);
				break;
			case RANGE_NEXT_24_HOURS:
				set(t, t + 24 * HOUR);
				break;
			case RANGE_NEXT_48_HOURS:
				set(t, t + 48 * HOUR);
				break;
			case RANGE_NEXT_WEEK:
				set(startOfWeek(c, now, 1).getTime(), startOfWeek(c, now, 2).getTime() - 1);
				break;
			case RANGE_NEXT_MONTH:
				set(startOfMonth(c, now, 1).getTime(), startOfMonth(c, now, 2).getTime() - 1);
				break;
			case RANGE_UPCOMING_THIS_WEEK:
				set(t, startOfWeek(c, now, 1).getTime() - 1);
				break;
			case RANGE_UPCOMING_THIS_MONTH:
				set(t, startOfMonth(c, now, 1).getTime() - 1);
				break;
			default:
				// custom dates; a missing end of the window is now
				if (start == null)
					start = new Date(t);
				if (end == null)
					end = new Date(t);
				break;
		}
	}

	private void set(long s, long e)
	{
		start = new Date(s);
		end = new Date(e);
	}

	/**
	 * Midnight of the day now falls on, moved by the given number of days.
	 */
	private static Date startOfDay(Calendar c, Date now, int days)
	{
		c.setTime(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * Midnight of the first day of now's week (the locale's first weekday), moved by weeks.
	 */
	private static Date startOfWeek(Calendar c, Date now, int weeks)
	{
		startOfDay(c, now, 0);
		while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek())
			c.add(Calendar.DAY_OF_MONTH, -1);
		c.add(Calendar.WEEK_OF_YEAR, weeks);
		return c.getTime();
	}

	/**
	 * Midnight of the first of now's month, moved by months.
	 */
	private static Date startOfMonth(Calendar c, Date now, int months)
	{
		startOfDay(c, now, 0);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	/**
	 * Prepares this query for the page after r: the window is fixed to the dates r covered, so
	 * the next page reads the same window, and after moves past the entries read so far.
	 */
	public void setContinue(AuditLogQueryResult r)
	{
		if (r == null)
			return;
		if (r.getStart() != null && r.getEnd() != null)
		{
			start = r.getStart();
			end = r.getEnd();
			range = RANGE_CUSTOM;
		}
		int read = 0;
		if (after != null)
		{
			try
			{
				read = Integer.parseInt(after);
			}
			catch (NumberFormatException ex)
			{
				read = 0;
			}
		}
		read += r.getEntries().size();
		if (read > 0)
			after = Integer.toString(read);
	}

	public int getRange()
	{
		return range;
	}

	public Date getStart()
	{
		return start;
	}

	public Date getEnd()
	{
		return end;
	}

	public boolean isAscending()
	{
		return ascending;
	}

	public Attributes getAttributes()
	{
		return attributes;
	}

	/**
	 * The most entries one page returns.
	 */
	public int getLimit()
	{
		return limit;
	}

	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	public String getAfter()
	{
		return after;
	}

	public void setAfter(String after)
	{
		this.after = after;
	}

	public boolean isFuture()
	{
		return future;
	}

	public void setFuture(boolean future)
	{
		this.future = future;
	}

	public String getZoneId()
	{
		return zoneId;
	}

	public void setZoneId(String zoneId)
	{
		this.zoneId = zoneId;
	}

	@Override
	public String toString()
	{
		return "AuditLogQuery[range=" + range + ", start=" + start + ", end=" + end + ", future=" + future
				+ ", limit=" + limit + ", after=" + after + ", zone=" + zoneId + "]";
	}

	private int range;
	private Date start;
	private Date end;
	private boolean ascending;
	private Attributes attributes;
	private int limit = 500;
	private String after;
	private boolean future;
	private String zoneId;
}
