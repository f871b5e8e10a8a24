package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.trigger.status.ManualTriggerStatus;
import com.dallara.wf.trigger.status.TriggerStatus;

/**
 * A manual trigger: the common heading, who executed the run, the user it executes as and the
 * variables it was given.
 */
public class ManualTriggerStatusPainter implements StatusPainter {

	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		TaskStatus s = ts.getTaskStatus();
		if (!(s instanceof TriggerStatus)) {
			ph.drawCommonHeading(s, false, ts, false);
			return;
		}
		TriggerStatus ss = (TriggerStatus) s;

		ph.drawCommonHeading(ss, true, ts, false);

		if (ss instanceof ManualTriggerStatus) {
			String by = ((ManualTriggerStatus) ss).getExecutedBy();
			ph.drawString("Executed by: " + (by == null ? "<unknown>" : by), 5, false, true);
		}

		ph.drawTriggerBody(ss, ss.getVariables().size() > 0);
		ph.drawTriggerVariables(ss);
	}
}
