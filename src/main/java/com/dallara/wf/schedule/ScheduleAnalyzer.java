package com.dallara.wf.schedule;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Works out when a schedule fires, honouring the calendars its sub-schedules name.
 */
public interface ScheduleAnalyzer {

	/**
	 * Returns every time the schedule fires from (inclusive) to (exclusive), ascending. The
	 * default zone is used when the schedule has no zone of its own.
	 */
	public List<Date> getRuntimes(Schedule schedule, TimeZone defaultZone, Date from, Date to);

	/**
	 * Returns up to max times the schedule fires after the given time, ascending.
	 */
	public List<Date> getNextRuntimes(Schedule schedule, TimeZone defaultZone, Date after, int max);

	/**
	 * Returns the first time the schedule fires after the given time, or null if it never does.
	 */
	public Date getNextRuntime(Schedule schedule, TimeZone defaultZone, Date after);
}
