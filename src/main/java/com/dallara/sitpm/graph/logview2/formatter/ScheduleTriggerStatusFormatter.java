/*
 * Shows how a schedule trigger ran: a late-start warning for automatic runs, or who executed it
 * for manual runs. The variables are then rendered by TriggerStatusFormatter.
 */
package com.dallara.sitpm.graph.logview2.formatter;

import com.dallara.sitpm.graph.logview2.TaskStatusPanel;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.trigger.status.ScheduleTriggerStatus;

/**
 * GraphLog ScheduleTriggerStatus specific things
 */
public class ScheduleTriggerStatusFormatter extends TriggerStatusFormatter {
	public ScheduleTriggerStatusFormatter() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintCustomParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	@Override
	public void paintCustomParts(TaskStatusPanel statusPanel, final TaskStatus tsx,
			Object os) {
		// The cast requires a ScheduleTriggerStatus; any other status throws ClassCastException.
		final ScheduleTriggerStatus ss = (ScheduleTriggerStatus) tsx;

		// The late warning is added as a bare value with no label of its own. Automatic runs that
		// started on time add nothing here.
		if (!ss.isExecutedManually()) {
			if (ss.isStartedLate()) {
				statusPanel.addValue("Warning: executed late [concurrency]");
			}
		} else {
			statusPanel.addLabel("Executed manually by:");
			statusPanel.addValue(ss.getExecutedBy());
		}
		// The variables row from the superclass always comes last.
		super.paintCustomParts(statusPanel, tsx, os);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintInstanceParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	@Override
	public void paintInstanceParts(TaskStatusPanel statusPanel, final TaskStatus tsx,
			Object os) {
		// empty
	}
}
