package com.dallara.situate.audit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One page of audit entries. total is the number of matching entries on the server, or -1 when the
 * server does not count them. start and end are the dates the query actually covered.
 */
public class AuditLogQueryResult implements Serializable
{
	public AuditLogQueryResult(ArrayList<AuditLogEntry> entries, boolean isComplete, int nextIndex, int total)
	{
		this.entries = entries == null ? new ArrayList<AuditLogEntry>() : entries;
		this.isComplete = isComplete;
		this.nextIndex = nextIndex;
		this.total = total;
	}

	public List<AuditLogEntry> getEntries()
	{
		return entries;
	}

	/**
	 * True when no more entries follow this page.
	 */
	public boolean isIsComplete()
	{
		return isComplete;
	}

	public int getNextIndex()
	{
		return nextIndex;
	}

	public int getTotal()
	{
		return total;
	}

	public void setDates(Date start, Date end)
	{
		this.start = start;
		this.end = end;
	}

	public Date getStart()
	{
		return start;
	}

	public Date getEnd()
	{
		return end;
	}

	private ArrayList<AuditLogEntry> entries;
	private boolean isComplete;
	private int nextIndex;
	private int total;
	private Date start;
	private Date end;
}
