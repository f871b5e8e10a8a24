/*
 * Pairs one calendar day with the workflow schedule entries for it, holding both as final
 * references with getters.
 */
package com.dallara.sitpm.analyzer;

import com.dallara.wf.schedule.model.WorkflowScheduleDateEntry;

import java.util.Calendar;
import java.util.Vector;

public class MonthlyTableCellEntry
{
    private final Calendar day;
    private final Vector<WorkflowScheduleDateEntry> entries;
    
    /**
     * Both arguments are stored as given, not copied, so later changes made through the caller's
     * references show here too.
     */
    public MonthlyTableCellEntry( Calendar day, Vector<WorkflowScheduleDateEntry> entries )
    {
        this.day = day;
        this.entries = entries;
    }
    
    public Calendar getDay()
    {
        return this.day;
    }
    
    public Vector<WorkflowScheduleDateEntry> getEntries()
    {
        return this.entries;
    }
}
