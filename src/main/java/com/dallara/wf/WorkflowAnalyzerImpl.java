/*
 * Computes when the enabled schedule triggers of enabled workflows run within a day, a month or a
 * year, and answers directory calls for these results. The constructor federates the object and
 * keeps the domain id that resolve hands back. execute dispatches by operation name to the three
 * public methods. Each of those builds a window with start and passes it to getRuntimes. The
 * schedule analyzer and the workflow collection arrive later through volatile fields, so each
 * request reads whichever values were set last.
 */
package com.dallara.wf;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.CalendarDate;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.wf.config.ScheduleTriggerConfigObject;
import com.dallara.wf.schedule.Schedule;
import com.dallara.wf.schedule.ScheduleAnalyzer;
import com.dallara.wf.schedule.model.WorkflowScheduleDateEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The container's workflow analyzer. It federates /workflowAnalyzer: when it is built and answers
 * getDailyRuntimes, getMonthlyRuntimes and getYearlyRuntimes(CalendarDate, TimeZone) there. Only
 * enabled schedule triggers of enabled workflows count. Until the engine has handed over its
 * schedule analyzer and workflows, every answer is empty.
 */
public class WorkflowAnalyzerImpl implements WorkflowAnalyzer, DirectorySPI {
	private static final Log log = LogFactory.getLog(WorkflowAnalyzerImpl.class);

	/**
	 * Volatile so that request threads see the analyzer the engine sets from another thread,
	 * without locking.
	 */
	private volatile ScheduleAnalyzer scheduleAnalyzer;
	/**
	 * Starts empty rather than null so getRuntimes can iterate before setWorkflows runs;
	 * setWorkflows also maps null to empty.
	 */
	private volatile Collection<Workflow> workflows = Collections.emptyList();
	private String domainId;

	public WorkflowAnalyzerImpl() {
		// Directory calls may arrive as soon as this returns, before either setter has run;
		// getRuntimes copes with that.
		domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "workflowAnalyzer", true);
	}

	public void setScheduleAnalyzer(ScheduleAnalyzer scheduleAnalyzer) {
		this.scheduleAnalyzer = scheduleAnalyzer;
	}

	public void setWorkflows(Collection<Workflow> approvedWorkflows) {
		this.workflows = approvedWorkflows != null ? approvedWorkflows : Collections.<Workflow>emptyList();
	}

	public List<WorkflowScheduleDateEntry> getDailyRuntimes(CalendarDate date, TimeZone timeZone) {
		Calendar from = start(date, timeZone);
		Calendar to = (Calendar) from.clone();
		// The window runs from midnight to the next midnight in the zone; add keeps the wall-clock
		// time, so a day with a daylight-saving change spans 23 or 25 hours.
		to.add(Calendar.DAY_OF_MONTH, 1);
		return getRuntimes(from.getTime(), to.getTime());
	}

	public List<WorkflowScheduleDateEntry> getMonthlyRuntimes(CalendarDate date, TimeZone timeZone) {
		Calendar from = start(date, timeZone);
		// For example, 2024-03-17 becomes 2024-03-01 00:00, and the window ends at 2024-04-01
		// 00:00.
		from.set(Calendar.DAY_OF_MONTH, 1);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.MONTH, 1);
		return getRuntimes(from.getTime(), to.getTime());
	}

	public Integer[] getYearlyRuntimes(CalendarDate date, TimeZone timeZone) {
		Calendar from = start(date, timeZone);
		from.set(Calendar.DAY_OF_YEAR, 1);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.YEAR, 1);
		// getActualMaximum gives 366 in a leap year and 365 otherwise, so there is one slot per
		// day of that year.
		Integer[] days = new Integer[from.getActualMaximum(Calendar.DAY_OF_YEAR)];
		for (int i = 0; i < days.length; i++) {
			days[i] = 0;
		}
		// c keeps the requested zone, so each run is counted on its day in that zone; a run on
		// February 1st at 00:30 gives DAY_OF_YEAR 32, index 31.
		Calendar c = (Calendar) from.clone();
		for (WorkflowScheduleDateEntry e : getRuntimes(from.getTime(), to.getTime())) {
			c.setTime(e.getDate());
			int i = c.get(Calendar.DAY_OF_YEAR) - 1;
			if (i >= 0 && i < days.length) {
				days[i]++;
			}
		}
		return days;
	}

	/**
	 * The runs of every enabled schedule trigger of every enabled workflow in [from, to), sorted by
	 * time. A schedule without a zone of its own uses its workflow's zone, else the server's.
	 */
	private List<WorkflowScheduleDateEntry> getRuntimes(Date from, Date to) {
		List<WorkflowScheduleDateEntry> l = new ArrayList<WorkflowScheduleDateEntry>();
		// The volatile field is read once, so the whole pass uses one analyzer even if it is
		// replaced meanwhile.
		ScheduleAnalyzer sa = scheduleAnalyzer;
		if (sa == null) {
			return l;
		}
		for (Workflow w : workflows) {
			if (w == null || !w.isEnabled() || w.getTriggers() == null) {
				continue;
			}
			// Java's TimeZone.getTimeZone returns GMT for an id it does not recognise.
			TimeZone wz = w.getTimeZone() != null ? TimeZone.getTimeZone(w.getTimeZone()) : TimeZone.getDefault();
			for (Workflow.TriggerRef tr : w.getTriggers()) {
				if (!tr.isEnabled() || !(tr.getTriggerConfig() instanceof ScheduleTriggerConfigObject)) {
					continue;
				}
				Schedule s = ((ScheduleTriggerConfigObject) tr.getTriggerConfig()).getSchedule();
				if (s == null) {
					continue;
				}
				// The failure is caught per trigger, so one schedule that fails to analyze does
				// not drop the runs of the others.
				try {
					for (Date d : sa.getRuntimes(s, wz, from, to)) {
						l.add(new WorkflowScheduleDateEntry(d, w.getName(), w.getId(), tr.getTriggerName()));
					}
				} catch (RuntimeException ex) {
					log.error("Unable to analyze trigger " + tr.getTriggerName() + " of workflow " + w.getName(), ex);
				}
			}
		}
		// Entries are sorted by their natural order, because runs from different triggers are
		// collected interleaved.
		Collections.sort(l);
		return l;
	}

	private static Calendar start(CalendarDate date, TimeZone timeZone) {
		Calendar c = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault());
		// clear zeroes the time fields, so the calendar starts at midnight rather than at the
		// current time of day.
		c.clear();
		// Calendar counts months from 0, so month 3 (March) is set as 2.
		c.set(date.getYear(), date.getMonth() - 1, date.getDay());
		return c;
	}

	public DirectoryObject resolve(Principal caller, DirectoryObject from, DirNameEntry dn) throws DirectoryException {
		// Every name below the federated point resolves to the same domain object.
		return new DirectoryObject(domainId, null);
	}

	public void search(Principal caller, SearchHelper helper, DirectoryObject from, DirNameEntry pattern,
			DirectoryEnumeration results) throws DirectoryException {
	}

	public Attributes getAttributes(Principal caller, DirectoryObject object) throws DirectoryException {
		return new Attributes();
	}

	public Acl getAcl(Principal caller, DirectoryObject object) throws DirectoryException {
		return new Acl();
	}

	public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args)
			throws Exception {
		// args[0] must be a CalendarDate and args[1] a TimeZone or null; start treats a null zone
		// as the server's.
		if ("getDailyRuntimes".equals(operation)) {
			return getDailyRuntimes((CalendarDate) args[0], (TimeZone) args[1]);
		} else if ("getMonthlyRuntimes".equals(operation)) {
			return getMonthlyRuntimes((CalendarDate) args[0], (TimeZone) args[1]);
		} else if ("getYearlyRuntimes".equals(operation)) {
			return getYearlyRuntimes((CalendarDate) args[0], (TimeZone) args[1]);
		}
		// Any other operation name ends here.
		throw new NotImplementedException();
	}
}
