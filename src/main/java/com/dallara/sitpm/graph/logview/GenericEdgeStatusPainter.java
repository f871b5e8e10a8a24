package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.graph.logmodel.TaskStateData;

/**
 * An edge: only the common heading (whether it was followed, when, and why not).
 */
public class GenericEdgeStatusPainter implements StatusPainter {

	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		ph.drawCommonHeading(ts.getTaskStatus(), false, ts, false);
	}
}
