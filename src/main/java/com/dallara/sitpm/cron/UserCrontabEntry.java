package com.dallara.sitpm.cron;

import com.dallara.situate.cron.CrontabEntry;
import com.dallara.wf.schedule.SubSchedule;

import java.util.List;

/**
 * One line of a user's crontab as the importer shows it: the parsed entry, the sub-schedules it
 * converts to, and the name of the workflow that will run it. A line that could not be parsed or
 * converted is marked failed, with the reason.
 */
public class UserCrontabEntry {

    /** The line as read from the crontab. */
    public String line;

    /** The parsed entry; null when the line could not be parsed. */
    public CrontabEntry crontabEntry;

    /** The converted sub-schedules; null for a failed entry. */
    public List<SubSchedule> subSchedules;

    /** The name of the workflow to create; null or empty until the user names it. */
    public String workflowName;

    /** True when the line could not be parsed or converted. */
    public boolean failure;

    /** Why the entry failed. */
    public String failureReason;

    public UserCrontabEntry(String line) {
        this.line = line;
    }
}
