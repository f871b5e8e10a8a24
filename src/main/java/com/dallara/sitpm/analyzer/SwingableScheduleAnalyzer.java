/*
 * Declares the schedule queries the analyzer panels use; each one hands its result to a
 * SwingResult listener instead of returning it.
 */
package com.dallara.sitpm.analyzer;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.CalendarDate;
import com.dallara.wf.schedule.model.WorkflowScheduleDateEntry;

import java.util.TimeZone;

public interface SwingableScheduleAnalyzer extends Swingable
{
  public void getDailyRuntimes(CalendarDate curDate, TimeZone timeZone,
    SwingResult< java.util.List<WorkflowScheduleDateEntry> > listener);

  public void getMonthlyRuntimes(CalendarDate curDate, TimeZone timeZone,
    SwingResult< java.util.List<WorkflowScheduleDateEntry> > listener);

  /**
   * The year panel reads the array as one count per day of the year, with index 0 being the first
   * day.
   */
  public void getYearlyRuntimes(CalendarDate curDate, TimeZone timeZone,
    SwingResult<Integer[]> listener);
}
