package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.trigger.status.TriggerStatus;

/**
 * Any trigger without a painter of its own: the common heading, then the user the run executes as
 * and the trigger's variables.
 */
public class GenericTriggerStatusPainter implements StatusPainter {

	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		TaskStatus s = ts.getTaskStatus();
		// A status that is not a trigger's has no user or variables to show.
		if (!(s instanceof TriggerStatus)) {
			ph.drawCommonHeading(s, false, ts, false);
			return;
		}
		TriggerStatus ss = (TriggerStatus) s;

		ph.drawCommonHeading(ss, true, ts, false);
		ph.drawTriggerBody(ss, ss.getVariables().size() > 0);
		ph.drawTriggerVariables(ss);
	}
}
