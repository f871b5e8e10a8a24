/*
 * Callbacks for schedule analyzer selections, one for a day and one for a month, each receiving a
 * ScheduleAnalyzerEvent.
 */
package com.dallara.sitpm.analyzer;

public interface ScheduleAnalyzerListener
{
    public void selectDay( ScheduleAnalyzerEvent event );
    
    public void selectMonth( ScheduleAnalyzerEvent event );
}
