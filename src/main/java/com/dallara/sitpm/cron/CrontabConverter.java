package com.dallara.sitpm.cron;

import com.dallara.situate.cron.CrontabEntry;
import com.dallara.wf.schedule.SubSchedule;

import java.util.List;

/**
 * Turns one parsed crontab entry into the sub-schedules of a schedule trigger that fire at the
 * same times.
 */
public interface CrontabConverter {

    /**
     * @param crontabEntry
     *            the parsed entry
     * @return the sub-schedules that together fire when the entry does
     * @throws InvalidCrontabEntryException
     *             when the entry is null or cannot be expressed as sub-schedules
     */
    public List<SubSchedule> convert(CrontabEntry crontabEntry) throws InvalidCrontabEntryException;
}
