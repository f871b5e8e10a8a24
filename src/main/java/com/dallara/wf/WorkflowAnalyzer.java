package com.dallara.wf;

import com.dallara.situate.CalendarDate;
import com.dallara.wf.schedule.ScheduleAnalyzer;
import com.dallara.wf.schedule.model.WorkflowScheduleDateEntry;

import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

/**
 * Lays the schedule triggers of the approved workflows out over a day, a month or a year, and
 * serves this as /workflowAnalyzer:. The workflow engine hands it its schedule analyzer and a
 * live view of its approved workflows.
 */
public interface WorkflowAnalyzer {

	public void setScheduleAnalyzer(ScheduleAnalyzer scheduleAnalyzer);

	/**
	 * The approved workflows, as a live collection the analyzer reads on every request (so it
	 * must be safe to iterate while the engine changes it, e.g. the values of a ConcurrentHashMap).
	 */
	public void setWorkflows(Collection<Workflow> approvedWorkflows);

	/**
	 * The runs on the given day, ascending; the day's bounds are taken in the given zone.
	 */
	public List<WorkflowScheduleDateEntry> getDailyRuntimes(CalendarDate date, TimeZone timeZone);

	/**
	 * The runs in the month of the given date, ascending.
	 */
	public List<WorkflowScheduleDateEntry> getMonthlyRuntimes(CalendarDate date, TimeZone timeZone);

	/**
	 * The number of runs on each day of the year of the given date: index 0 is January 1st.
	 */
	public Integer[] getYearlyRuntimes(CalendarDate date, TimeZone timeZone);
}
