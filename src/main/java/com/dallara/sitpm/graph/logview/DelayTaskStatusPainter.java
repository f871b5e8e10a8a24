package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.task.status.DelayTaskStatus;

import java.util.Date;

public class DelayTaskStatusPainter implements 	StatusPainter {

	/**
	 * The delay line is drawn only for task statuses other than 3, 6 and 7. A delay value of zero
	 * or less shows "calculating..." instead of a time.
	 */
	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		DelayTaskStatus dts = (DelayTaskStatus) ts.getTaskStatus();
		
		Date dx = null; 
		if (dts.getDelayUntilInSecs() > 0) {
			dx = new Date(dts.getDelayUntilInSecs());
		}
		
		ph.drawCommonHeading(dts, true, ts, false);

		if (ts.getStatus() != 3
				&& ts.getStatus() != 6
				&& ts.getStatus() != 7) {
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
