/*
 * Paints an event trigger's status: the common heading, the event kind and target, then the
 * trigger body and its variables.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.trigger.status.EventTriggerStatus;

public class EventTriggerStatusPainter  implements StatusPainter {

	public void paint(PaintHelper ph, TaskStateData ts, Object obj) {
		EventTriggerStatus ss = (EventTriggerStatus) ts.getTaskStatus();

		ph.drawCommonHeading(ss, true, ts, false);

		ph.drawString("Event: " + eventType(ss.getEventType()), 5,
				false, true);
		
		ph.drawString("Target: " + ss.getEventTarget(), 5,
				false, true);

		// The second argument is true only when the trigger has at least one variable.
		ph.drawTriggerBody(ss, ss.getVariables().size() > 0);
		
		ph.drawTriggerVariables(ss);
	}
	
	/**
	 * Maps the event type codes 1 to 3 to readable labels; any other value shows "<unknown>".
	 */
	public String eventType(int v) {
		switch (v) {
		case 1:
			return "New asset";
			
		case 2:
			return "Asset added to group";
			
		case 3:
			return "Asset reconnected";
			
		default:
			return "<unknown>";

		}
	}

}
