package com.dallara.situate.datetime;

import java.io.Serializable;
import java.util.Date;

/**
 * A point in time together with the time zone it belongs to, e.g. a run start and the zone of the
 * workflow's schedule. Times below 5 are sentinels (0 never, 1 queued, 2 paused, 3 disabled, 4
 * blank) that views show as text. Ordered by time only.
 */
public class TimeAndZone implements Serializable, Cloneable, Comparable<TimeAndZone>
{
	public TimeAndZone(long time, String zoneId)
	{
		this.time = time;
		this.zoneId = zoneId;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	/**
	 * A time zone id such as "America/Chicago".
	 */
	public String getZoneId()
	{
		return zoneId;
	}

	public void setZoneId(String zoneId)
	{
		this.zoneId = zoneId;
	}

	public Date getAsDate()
	{
		return new Date(time);
	}

	public int compareTo(TimeAndZone o)
	{
		return Long.compare(time, o.time);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || getClass() != obj.getClass())
			return false;
		TimeAndZone other = (TimeAndZone) obj;
		return time == other.time && (zoneId == null ? other.zoneId == null : zoneId.equals(other.zoneId));
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(time) * 31 + (zoneId != null ? zoneId.hashCode() : 0);
	}

	@Override
	public Object clone()
	{
		return new TimeAndZone(time, zoneId);
	}

	@Override
	public String toString()
	{
		return getAsDate() + " (" + zoneId + ")";
	}

	private long time;
	private String zoneId;
}
