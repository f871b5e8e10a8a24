/*
 * Paints a file trigger's status: the common heading, a "Files:" line with each file on its own
 * indented line, then the trigger body and variables.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.trigger.status.FileTriggerStatus;

public class FileTriggerStatusPainter implements 	StatusPainter {

	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		FileTriggerStatus ss = (FileTriggerStatus) ts.getTaskStatus();

		ph.drawCommonHeading(ss, true, ts, false);
		ph.drawString("Files:", 5, false, true);
		
		// The file indent is scaled to the font size, unlike the fixed offsets passed to
		// drawString elsewhere.
		int x = Sitpm.scaleToFont(15);
		for (String s: ss.getFiles()) {
			ph.drawString(s, x, false, true);
		}
	
		ph.drawTriggerBody(ss, ss.getVariables().size() > 0);
		
		ph.drawTriggerVariables(ss);
	}
}
