package com.dallara.sitpm.analyzer;

import com.jidesoft.swing.Searchable;

/**
 * One view of the schedule analyzer (day, month or year), as ScheduleAnalyzerPanel hosts it: the
 * panel's Back and Next buttons step the view's date, and a searchable view gets the panel's
 * search bar.
 */
public interface ScheduleAnalyzerView
{
  /** Month names, indexed by Calendar.MONTH. */
  String[] monthNames = new String[] { "January", "February", "March", "April", "May", "June", "July",
      "August", "September", "October", "November", "December" };

  /** Steps the view back one period (day, month or year). */
  void back();

  /** Steps the view on one period. */
  void next();

  boolean isSearchable();

  /** What the panel's search bar searches; only asked when isSearchable. */
  Searchable getSearchable();
}
