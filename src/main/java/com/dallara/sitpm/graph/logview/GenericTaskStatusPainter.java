package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.TaskStatus;

/**
 * Any task without a painter of its own: the common heading (status, time, reason, restart and
 * debug links) and the task body.
 */
public class GenericTaskStatusPainter implements StatusPainter {

	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		TaskStatus ss = ts.getTaskStatus();

		ph.drawCommonHeading(ss, true, ts, false);
		ph.drawTaskBody(ss, false);
	}
}
