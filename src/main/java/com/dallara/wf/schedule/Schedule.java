package com.dallara.wf.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The schedule of a schedule trigger: the include sub-schedules give its fire times, the exclude
 * sub-schedules take fire times away. Times are read in the schedule's time zone; a null zone ID
 * means the workflow's default zone.
 */
public class Schedule implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<SubSchedule> includeSchedules = new ArrayList<SubSchedule>();
	private ArrayList<SubSchedule> excludeSchedules = new ArrayList<SubSchedule>();
	private String timeZoneID;
	private boolean preventConcurrency = true;

	/**
	 * The zone the schedule's times are read in: its own zone, or the given default when it has
	 * none.
	 */
	public TimeZone getTimeZone(TimeZone defaultZone) {
		if (timeZoneID == null) {
			return defaultZone != null ? defaultZone : TimeZone.getDefault();
		}
		return TimeZone.getTimeZone(timeZoneID);
	}


	public ArrayList<SubSchedule> getIncludeSchedules() {
		return includeSchedules;
	}

	public void setIncludeSchedules(ArrayList<SubSchedule> includeSchedules) {
		this.includeSchedules = includeSchedules != null ? includeSchedules : new ArrayList<SubSchedule>();
	}

	public ArrayList<SubSchedule> getExcludeSchedules() {
		return excludeSchedules;
	}

	public void setExcludeSchedules(ArrayList<SubSchedule> excludeSchedules) {
		this.excludeSchedules = excludeSchedules != null ? excludeSchedules : new ArrayList<SubSchedule>();
	}

	public String getTimeZoneID() {
		return timeZoneID;
	}

	public void setTimeZoneID(String timeZoneID) {
		this.timeZoneID = timeZoneID;
	}

	/**
	 * True if a run from this schedule must not start while an earlier run is still going.
	 */
	public boolean isPreventConcurrency() {
		return preventConcurrency;
	}

	public void setPreventConcurrency(boolean preventConcurrency) {
		this.preventConcurrency = preventConcurrency;
	}
}
