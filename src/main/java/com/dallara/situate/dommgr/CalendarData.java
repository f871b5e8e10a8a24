package com.dallara.situate.dommgr;

import com.dallara.situate.CalendarDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named calendar: a list of dates (holidays, special days) that schedules can refer to.
 */
public class CalendarData implements Serializable
{
	private String name;
	private String description;
	private List<CalendarDate> dates = new ArrayList<CalendarDate>();

	public CalendarData()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Returns the live list.
	 */
	public List<CalendarDate> getDates()
	{
		return dates;
	}

	public void setDates(List<CalendarDate> dates)
	{
		this.dates = dates;
	}
}
