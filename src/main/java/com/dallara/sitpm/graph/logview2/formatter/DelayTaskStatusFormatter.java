/*
 * Adds a "Delay until:" row to the status panel for a delay task that has not yet finished. Other
 * status types and finished tasks add nothing.
 */
package com.dallara.sitpm.graph.logview2.formatter;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.logview2.Formatter;
import com.dallara.sitpm.graph.logview2.TaskStatusPanel;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.task.status.DelayTaskStatus;

import java.util.Date;

public class DelayTaskStatusFormatter implements Formatter {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintCustomParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintCustomParts(TaskStatusPanel statusPanel, TaskStatus tsx, Object os) {
		// Any status that is not a DelayTaskStatus returns before anything is added to the panel.
		if (!(tsx instanceof DelayTaskStatus)) {
			return;
		}

		DelayTaskStatus dts = (DelayTaskStatus) tsx;

		Date dx = null;

		// The Date is built only for a positive value, so dx stays null for zero or negative.
		if (dts.getDelayUntilInSecs() > 0) {
			dx = new Date(dts.getDelayUntilInSecs());
		}
		// Succeeded, failed and canceled tasks get no row at all.
		if (tsx.getStatus() == TaskStatus.STATUS_SUCCEEDED
				|| tsx.getStatus() == TaskStatus.STATUS_FAILED
				|| tsx.getStatus() == TaskStatus.STATUS_CANCELED) {
			// dont show this field
		} else {
			statusPanel.addLabel("Delay until:");
			// A positive value is shown in the preferred date-and-time-with-seconds format. Zero
			// or negative shows "calculating..." under the label.
			if (dts.getDelayUntilInSecs() > 0) {
				String s = SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds().format(dx);
				statusPanel.addValue(s);
			} else {
				statusPanel.addValue("calculating...");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintInstanceParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintInstanceParts(TaskStatusPanel statusPanel, TaskStatus tsx, Object os) {
		// empty
	}

}
