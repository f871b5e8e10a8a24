/*
 * Paints a delay task's status: the common heading, then while the task has not succeeded, failed
 * or been canceled, a "Delay until" line with the formatted delay time, or "calculating..." when
 * no positive delay time is set yet.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.task.status.DelayTaskStatus;

import java.util.Date;

public class DelayTaskStatusPainter implements 	StatusPainter {

	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		DelayTaskStatus dts = (DelayTaskStatus) ts.getTaskStatus();
		
		Date dx = null; 
		// A value of zero or less leaves dx null; it is only formatted inside the branch below
		// that checks the same condition.
		if (dts.getDelayUntilInSecs() > 0) {
			dx = new Date(dts.getDelayUntilInSecs());
		}
		
		ph.drawCommonHeading(dts, true, ts, false);

		if (ts.getStatus() != TaskStatus.STATUS_SUCCEEDED
				&& ts.getStatus() != TaskStatus.STATUS_FAILED
				&& ts.getStatus() != TaskStatus.STATUS_CANCELED) {
			if (dts.getDelayUntilInSecs() > 0) {
				String s = SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds().format(dx);
				ph.drawString("Delay until: " + s, 5,
						false, true);
			} else {
				ph.drawString("Delay until: calculating...", 5,
						false, true);
			}
		}
	
	}
}
