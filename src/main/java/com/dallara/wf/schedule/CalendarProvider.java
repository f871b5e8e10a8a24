package com.dallara.wf.schedule;

import com.dallara.situate.Attributes;
import com.dallara.situate.CalendarDate;

import java.util.List;
import java.util.Map;

/**
 * Gives the dates of the domain's named calendars to schedules (the domain manager's
 * CalendarManager implements it).
 */
public interface CalendarProvider {

	/**
	 * Returns the dates of the named calendar, or null if there is no calendar with that name.
	 */
	public List<CalendarDate> getDates(String calendarName);

	public Attributes getStatistics();

	/**
	 * @deprecated statistics are read with getStatistics
	 */
	@Deprecated
	public void addStatistics(Map<String, String> map);
}
