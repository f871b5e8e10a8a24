/*
 * Paints the status of a remote-execution task: the common heading from PaintHelper, then one
 * block per host. Each block shows the host name, start and stop times, an outcome line and links
 * to the host's log file. All drawing goes through the shared PaintHelper, so each line's position
 * comes from the helper's running baseline and its color from whatever was last set on the
 * helper's Graphics2D. The outcome line is chosen from the host's exit condition; for a process
 * that exited, it also depends on whether the exit status is in the configured list of exit codes.
 * The host blocks are painted only when the status is a RemoteExecTaskStatus.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.sitpm.theme.Theme;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.task.TaskData;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.task.RemoteExecTaskStatus;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;

public class RemoteExecStatusPainter implements StatusPainter {
	@Override
	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		// obj must be the Workflow.TaskRef whose config is a RemoteExecConfig; any other type
		// makes these casts throw ClassCastException.
		Workflow.TaskRef tr = (Workflow.TaskRef) obj;
		SimpleDateFormat formatter = SitpmUtils.getPrefTimeFormattedDateAndTime();

		RemoteExecConfig taskConfig = (RemoteExecConfig) tr.getTaskConfig();
		TaskStatus status = ts.getTaskStatus();

		// advance is true so that the host blocks start on a fresh line. Passing false for the
		// last argument leaves out the "Restart Failed Only" link.
		ph.drawCommonHeading(status, true, ts, false);
		
		if (status instanceof RemoteExecTaskStatus) {
			RemoteExecTaskStatus remoteStatus = (RemoteExecTaskStatus) status;

			try {
				// Writes the status as JSON to standard output. A mapping failure only skips this
				// dump.
				System.out.println("RESP: "
						+ JSONUtils.convertToJSON(
								2, null,
								remoteStatus));
			} catch (NoJSONMappingException e) {
				// the dump is informational only
			}

			// Now iterate over the host status's
			boolean first = true;
			for (int i = 0; i < remoteStatus.getHostStatusSize(); i++) {
				RemoteExecTaskStatus.HostStatus hs = remoteStatus.getHostStatus(i);

				// Every host after the first starts one section gap below the previous one, e.g.
				// bold height 14 × 1.6 = 22.4, which becomes 22 pixels. This gap is also the only
				// line break after a block, because each block ends on a line that does not
				// advance.
				if (!first) {
					ph.advance((int) (PaintHelper.boldFontRect.getHeight() * PaintHelper.sectionSpacing));
				} else {
					first = false;
				}
				Graphics2D g2 = ph.getGraphics();
				// Reset the color to black
				//  (was perhaps changed by drawCommonHeading)
				g2.setColor(Color.black);

				// A missing host or asset data stops painting for all remaining hosts, not only
				// this one. A host without a name is skipped.
				if (hs == null) {
					return;
				}
				if (hs.getAssetData() == null) {
					return;
				}

				String name;
				// When the hostname is known, the label is "name (hostname)"; otherwise it is the
				// asset name alone.
				if (hs.getAssetData() != null
						&& hs.getAssetData().getHostname() != null) {
					name = hs.getAssetData().getName() + " ("
							+ hs.getAssetData().getHostname() + ")";
				} else {
					name = hs.getAssetData().getName();
				}
				if (name == null) {
					continue;
				}

				// The host name is drawn in bold; the lines below it are indented to 15.
				ph.drawString(name, 5, true, true);

				boolean okay = false;
				TaskData taskData = hs.getTaskData();

				Date date = taskData.getTimeStarted();
				if (date != null) {
					name = "Started: " + formatter.format(date);
				} else {
					name = "Started: <never>";
				}
				ph.drawString(name, 15, false, true);

				date = taskData.getTimeExited();
				if (date != null) {
					name = "Stopped: " + formatter.format(date);
				} else {
					name = "Stopped: <na>";
				}
				ph.drawString(name, 15, false, true);

				// Most error cases keep the "Canceled: " prefix. The cases that assign name
				// outright drop it: fork failure, no logged-on user, initial, invalid user,
				// canceled while running, and exited. An exit condition that matches no case
				// leaves name empty or just "Canceled: ".
				name = "";
				if (taskData.isCanceled()) {
					name += "Canceled: ";
				}

				switch (taskData.getExitCondition()) {
				case TaskData.EXIT_COND_LOGFILE:
					name += "Error: Could not create logfile";
					g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					break;
				case TaskData.EXIT_COND_LOGIN:
					name += "Error: Could not login";
					g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					break;
				// No color is set here or for the initial state, so these lines keep the black set
				// at the top of the block.
				case TaskData.EXIT_COND_FORKFAILED:
					name = "Error: Unable to create child process";
					break;
				case TaskData.EXIT_COND_TERM_WITH_SIGNAL: {
					name += "Exited Abnormally: Signal = " + taskData.getExitSignal();
					g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					break;
				}
				case TaskData.EXIT_COND_COREDUMP: {
					name += "Exited Abnormally: Signal = "
							+ taskData.getExitSignal() + " (core dump)";
					g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					break;
				}
				case TaskData.EXIT_COND_UNEXPECTED_FAILURE:
					if (taskData.getCannotStartWhy() != null
							&& taskData.getCannotStartWhy().length() > 0) {
						name += "Error: " + taskData.getCannotStartWhy();
					} else {
						name += "Error: Unexpected failure";
					}
					g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					break;
				case TaskData.EXIT_COND_NOINTERACTIVEUSER:
					name = "Error: No logged on user";
					g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					break;
				case TaskData.EXIT_COND_INITIAL:
					name = "Status: Initial";
					break;
				case TaskData.EXIT_COND_RUNNING:
					if (taskData.isCanceled()) {
						name = "Canceled (but still running)";
						g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					}
					else  {
						name += "Running";
						g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_SUCCEEDED));
					}
					break;
				case TaskData.EXIT_COND_USER:
					name = "Error: Invalid User";
					g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					break;
				case TaskData.EXIT_COND_CANNOTSTART:
					name += "Error: " +taskData.getCannotStartWhy();
					g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					break;
				case TaskData.EXIT_COND_WIN32:
					name += "Error: " +taskData.getCannotStartWhy();
					g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					break;

				case TaskData.EXIT_COND_EXITED:
					RemoteExecConfig config = (RemoteExecConfig) tr.getTaskConfig();
					boolean waitForProcess = taskData.isWaitForProcess();
					okay = false;
					// A canceled process skips the exit-code check and is painted in the failed
					// color, because okay stays false.
					if (taskData.isCanceled()) {
						name = "Canceled.  Exit status = "
							+ taskData.getExitStatus();
					} else if (!waitForProcess) {
						name = "Succeeded. (Not waiting for process)";
						okay = true;
					} else {
						// Exit codes form a list separated by commas or spaces, and the process
						// succeeded if its exit status equals any of them. For example, "0, 2"
						// with status 2 gives the tokens "0" and "2", and the second one matches.
						// A token that is not an integer makes parseInt throw
						// NumberFormatException.
						String exitCodes = config.getExitCodes();

						StringTokenizer st = new StringTokenizer(exitCodes, ", ");

						while (st.hasMoreTokens()) {
							String tok = st.nextToken();
							int exitCode = Integer.parseInt(tok);
							if (taskData.getExitStatus() == exitCode) {
								okay = true;
							}
						}

						if (okay) {
							name = "Succeeded.  Exit status = "
								+ taskData.getExitStatus();
						} else {
							name = "Failed.  Exit status = "
								+ taskData.getExitStatus();
						}
					}

					if (!okay) {
						g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
					}
					else {
						g2.setColor(SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_SUCCEEDED));
					}
					break;
				}
				ph.drawString (name, 15, false, true);
				// For a process that exited, any cannot-start text is shown on its own line below
				// the outcome.
				if (taskData.getExitCondition() == TaskData.EXIT_COND_EXITED && taskData.getCannotStartWhy() != null && !taskData.getCannotStartWhy().isEmpty())
					ph.drawString(taskData.getCannotStartWhy(), 15, false, true);
				

				// Log links appear only inside a log view and only when the task keeps a log file.
				if (ph.getLogView() != null && !taskConfig.isDisableLogfile()) {
					// draw the log links
					g2.setColor(Theme.get().getColor("Sit.HyColor"));
					int yy = (int) ph.getY();
					// The three strings share one baseline because advance is false. Each call
					// returns its right edge, which becomes the left edge of the next, so the five
					// spaces pad the gap between the links.
					int l1 = ph.drawString("Quick Tail", 15, false, false);
					int l2 = ph.drawString("     ", l1, false, false);
					int l3 = ph.drawString("View Log", l2, false, false);
					// The file URL joins the asset id and the task's log file path with nothing
					// between them.
					String logFile = "file://" + hs.getAssetData().getId() + taskData.getLogfile();

					AbstractAction defQuickTail = ph.buildQuickTailAction (logFile, tr.getRefinerEncoding());
					// Each link gets a default action for a plain click plus an array of choices:
					// that default and a copy action. Both hit boxes start one font height above
					// the baseline yy.
					AbstractAction[] quickTailActions = new AbstractAction[2];
					quickTailActions[0] = defQuickTail;
					quickTailActions[1] = ph.buildCopyLogAction (logFile, tr.getRefinerEncoding());
					
					AbstractAction defViewLog = ph.buildViewLogAction (logFile, tr.getRefinerEncoding());
					AbstractAction[] viewLogActions = new AbstractAction[2];
					viewLogActions[0] = defViewLog;
					viewLogActions[1] = ph.buildCopyLogAction (logFile, tr.getRefinerEncoding());
					
					ph.addAction(15, yy - ph.getFontHeight(), l1 - 15, ph.getFontHeight(),
							ph.buildQuickTailAction (logFile, tr.getRefinerEncoding()),
							quickTailActions);
					
					ph.addAction(l2, yy - ph.getFontHeight(), l3 - l2, ph.getFontHeight(),
							ph.buildViewLogAction (logFile, tr.getRefinerEncoding()),
							viewLogActions);

				}
				else if (ph.getLogView() != null) {
					// The note is drawn in dark gray italics. The font is then set back to the
					// default so that later text in the pane is not italic.
					g2.setFont(Theme.get().getFont("Sit.ItalicFont"));
					g2.setColor(Color.darkGray);
					ph.drawString("(No logfile was kept)", 15, false, false);
					g2.setFont(Theme.get().getFont("Sit.DefaultFont"));
				}
			}
		}
	}
}
