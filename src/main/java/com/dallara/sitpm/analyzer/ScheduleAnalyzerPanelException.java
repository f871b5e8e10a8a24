/*
 * Checked exception thrown when building or re-dating a schedule view; ScheduleAnalyzerPanel
 * catches it and shows an error dialog.
 */
package com.dallara.sitpm.analyzer;

public class ScheduleAnalyzerPanelException extends Exception
{

  public ScheduleAnalyzerPanelException(Throwable cause)
  {
    super(cause);
  }

  public ScheduleAnalyzerPanelException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public ScheduleAnalyzerPanelException(String message)
  {
    super(message);
  }

  public ScheduleAnalyzerPanelException()
  {
  }

}
