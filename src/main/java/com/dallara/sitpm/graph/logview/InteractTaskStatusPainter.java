package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.task.status.InteractTaskStatus;

import java.util.Date;

/**
 * An interaction task: the common heading and, while the task still waits for its answer, when
 * the wait expires.
 */
public class InteractTaskStatusPainter implements StatusPainter {

	/**
	 * As for delay tasks, the expiry line is left out for statuses 3, 6 and 7 (succeeded, failed,
	 * canceled); an expiry of zero or less shows "calculating...".
	 */
	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		TaskStatus s = ts.getTaskStatus();
		if (!(s instanceof InteractTaskStatus)) {
			ph.drawCommonHeading(s, false, ts, false);
			return;
		}
		InteractTaskStatus its = (InteractTaskStatus) s;

		ph.drawCommonHeading(its, true, ts, false);

		if (ts.getStatus() != TaskStatus.STATUS_SUCCEEDED
				&& ts.getStatus() != TaskStatus.STATUS_FAILED
				&& ts.getStatus() != TaskStatus.STATUS_CANCELED) {
			if (its.getExpiresTimeInSecs() > 0) {
				String d = SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds().format(new Date(its.getExpiresTimeInSecs()));
				ph.drawString("Waiting for a response until: " + d, 5, false, true);
			} else {
				ph.drawString("Waiting for a response until: calculating...", 5, false, true);
			}
		}
	}
}
