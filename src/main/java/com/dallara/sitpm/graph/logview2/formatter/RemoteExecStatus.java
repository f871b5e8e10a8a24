/*
 * Renders remote-exec task status per host. For each host it adds a section with the command,
 * start and stop times, the duration, a coloured status line derived from the exit condition, and
 * log actions or a note that no log was kept. paintCustomParts adds nothing. Hosts with a null
 * status, no asset data or no name are skipped before their section opens.
 */
package com.dallara.sitpm.graph.logview2.formatter;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.logview2.Formatter;
import com.dallara.sitpm.graph.logview2.TaskStatusPanel;
import com.dallara.situate.task.TaskData;
import com.dallara.situate.text.TextFormatter;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.task.RemoteExecTaskStatus;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * GraphLog RemoteExec specific things
 */
public class RemoteExecStatus implements Formatter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintCustomParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintCustomParts(TaskStatusPanel statusPanel, final TaskStatus tsx, Object os) {
		// empty
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintInstanceParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintInstanceParts(TaskStatusPanel statusPanel, final TaskStatus tsx, Object os) {
		// Both casts run before the status type check, so os must be a Workflow.TaskRef whose
		// config is a RemoteExecConfig.
		final Workflow.TaskRef tr = (Workflow.TaskRef) os;

		final SimpleDateFormat f = SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds();

		final RemoteExecConfig tc = (RemoteExecConfig) tr.getTaskConfig();
		String v;

		if (!(tsx instanceof RemoteExecTaskStatus)) {
			return;
		}

		final RemoteExecTaskStatus ss = (RemoteExecTaskStatus) tsx;

		for (int i = 0; i < ss.getHostStatusSize(); i++) {
			final RemoteExecTaskStatus.HostStatus hs = ss.getHostStatus(i);

			if (hs == null) {
				continue;
			}

			if (hs.getAssetData() == null) {
				continue;
			}

			final String an;
			// When the host name is null, only the asset name is shown as the section title.
			if (hs.getAssetData() != null && hs.getAssetData().getHostname() != null) {
				an = hs.getAssetData().getName() + " (" + hs.getAssetData().getHostname() + ")";
			} else {
				an = hs.getAssetData().getName();
			}

			// A null name skips this host, so later hosts are still drawn. No indent has been
			// opened at this point.
			if (an == null) {
				continue;
			}

			statusPanel.addSectionTitle(an);
			statusPanel.indent(1);

			final TaskData td = hs.getTaskData();

			Date dx = td.getTimeStarted();

			if (hs.getTaskData() != null && hs.getTaskData().getCommand() != null) {
				statusPanel.addLabel("Command:");
				statusPanel.addValue(hs.getTaskData().getCommand());
			}

			// The Started and Stopped rows are always added. Missing times show "<never>" and
			// "<na>".
			statusPanel.addLabel("Started:");
			if (dx != null) {
				statusPanel.addValue(f.format(dx));
			} else {
				statusPanel.addValue("<never>");
			}
			statusPanel.addLabel("Stopped:");
			dx = td.getTimeExited();
			if (dx != null) {
				statusPanel.addValue(f.format(dx));
			} else {
				statusPanel.addValue("<na>");
			}

			// Duration appears only when both times exist. For example, a start at 10:00:00 and an
			// exit at 10:01:30 pass 90,000 ms to makeDuration.
			if (td.getTimeStarted() != null && td.getTimeExited() != null) {
				statusPanel.addLabel("Duration:");
				statusPanel.addValue(TextFormatter.makeDuration(td.getTimeExited().getTime()
						- td.getTimeStarted().getTime()));
			}

			String s = "";

			// This prefix survives only in the cases that append with +=. Cases that assign with =
			// replace it. For example, a canceled task with a login failure shows "Canceled,
			// Error. Could not login".
			if (td.isCanceled()) {
				s += "Canceled, ";
			}

			Color c = null;

			switch (td.getExitCondition()) {
			case TaskData.EXIT_COND_INITIAL:
				s = "Initial";
				break;
			case TaskData.EXIT_COND_RUNNING:
				if (td.isCanceled()) {
					s = "Canceled (but still running)";
					c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				} else {
					s += "Running";
					c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_SUCCEEDED);
				}
				break;
			// A canceled task keeps found false and gets the failed colour. A task not waited for
			// counts as succeeded. Otherwise the exit status must match one of the configured exit
			// codes.
			case TaskData.EXIT_COND_EXITED:
				RemoteExecConfig rc = (RemoteExecConfig) tr.getTaskConfig();

				boolean found = false;

				if (td.isCanceled()) {
					s = "Canceled.  Exit status = " + td.getExitStatus();
				} else if (!td.isWaitForProcess()) {
					s = "Succeeded. (Not waiting for process)";
					found = true;
				} else {
					// the exit status must match one of the configured exit codes
					String es = rc.getExitCodes();
					// Tokens are split on commas and spaces, so "0, 1" yields 0 and 1. A
					// non-numeric token makes Integer.parseInt throw NumberFormatException.
					StringTokenizer tx = new StringTokenizer(es, ", ");

					// The count is taken before the loop consumes the tokens and only selects
					// singular or plural wording. For example, codes "0" and exit 2 give "Failed.
					// Exit status = 2" followed by "(Expected value is: 0)".
					int tkns = tx.countTokens();

					while (tx.hasMoreTokens()) {
						int x = Integer.parseInt(tx.nextToken());

						if (td.getExitStatus() == x) {
							found = true;
						}
					}

					if (found) {
						s = "Succeeded.  Exit status = " + td.getExitStatus();
					} else {
						String m;

						if (tkns > 1) {
							m = "(Expected values are: " + es + ")";
						} else {
							m = "(Expected value is: " + es + ")";
						}
						s = "Failed.  Exit status = " + td.getExitStatus() + "\n" + m;
					}

				}

				// The colour follows found, so the canceled branch is shown as failed.
				if (!found) {
					c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				} else {
					c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_SUCCEEDED);
				}
				break;
			case TaskData.EXIT_COND_TERM_WITH_SIGNAL:
				s += "Exited Abnormally. Signal = " + td.getExitSignal();
				c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				break;
			case TaskData.EXIT_COND_COREDUMP:
				s += "Exited Abnormally. Signal = " + td.getExitSignal() + " (core dump)";
				c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				break;

			case TaskData.EXIT_COND_LOGFILE:
				s += "Error. Could not create logfile";
				c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				break;

			case TaskData.EXIT_COND_USER:
				s = "Error. Invalid User";
				c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				break;

			case TaskData.EXIT_COND_LOGIN:
				s += "Error. Could not login";
				c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				break;

			case TaskData.EXIT_COND_FORKFAILED:
				s = "Error. Unable to create child process";
				break;

			case TaskData.EXIT_COND_CANNOTSTART:
				s += "Error. " + td.getCannotStartWhy();
				c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				break;

			case TaskData.EXIT_COND_UNEXPECTED_FAILURE:
				v = td.getCannotStartWhy();

				if (v != null && v.length() > 0) {
					s += "Error. " + v;
				} else {
					s += "Error. Unexpected failure";
				}
				c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				break;

			case TaskData.EXIT_COND_NOINTERACTIVEUSER:
				s = "Error. No logged on user";
				c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				break;

			case TaskData.EXIT_COND_WIN32:
				s += "Error. " + td.getCannotStartWhy();
				c = SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED);
				break;
			}
			statusPanel.addLabel("Status:");
			// The status value is added with the label in every state, including before an exit.
			statusPanel.addValue(s, c);

			// A reason row is added only for an exited process with a non-empty cannot-start text.
			if (td.getExitCondition() == TaskData.EXIT_COND_EXITED && td.getCannotStartWhy() != null
					&& !td.getCannotStartWhy().isEmpty()) {
				statusPanel.addLabel("Reason:");
				statusPanel.addValue(td.getCannotStartWhy());
			}

			// Both log actions use the host asset id plus the task's log file path, decoded with
			// the task ref's refiner encoding. When logging is disabled, a gray note replaces
			// them.
			if (!tc.isDisableLogfile()) {
				statusPanel.addViewLogAction("file://" + hs.getAssetData().getId() + td.getLogfile(),
						tr.getRefinerEncoding());
				statusPanel.addQuickTailAction("file://" + hs.getAssetData().getId()
						+ td.getLogfile(), tr.getRefinerEncoding());
			} else {
				statusPanel.addValue("(No logfile was kept)", Color.gray);
			}
			// Closes the indent opened for this host's section.
			statusPanel.indent(-1);
		}
	}
}
