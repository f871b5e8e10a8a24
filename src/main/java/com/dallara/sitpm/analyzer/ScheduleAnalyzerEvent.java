/*
 * Event passed to ScheduleAnalyzerListener methods. It carries only its source, the component that
 * raised it.
 */
package com.dallara.sitpm.analyzer;

import java.util.EventObject;

public class ScheduleAnalyzerEvent extends EventObject
{

    public ScheduleAnalyzerEvent( Object source )
    {
        super( source );
    }

}
