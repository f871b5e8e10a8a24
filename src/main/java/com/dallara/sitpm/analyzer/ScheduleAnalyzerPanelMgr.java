/*
 * Implemented by ScheduleAnalyzerPanel to switch its shown view to a given date.
 */
package com.dallara.sitpm.analyzer;

import java.util.Calendar;

interface ScheduleAnalyzerPanelMgr
{
  void selectDayView(Calendar date);
  void selectMonthView(Calendar date);
  void selectYearView(Calendar date);
}
