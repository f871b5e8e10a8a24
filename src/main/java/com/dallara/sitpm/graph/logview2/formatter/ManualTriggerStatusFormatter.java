/*
 * Shows who executed a manual trigger, then the trigger variables rendered by
 * TriggerStatusFormatter. The instance part adds nothing.
 */
package com.dallara.sitpm.graph.logview2.formatter;

import com.dallara.sitpm.graph.logview2.TaskStatusPanel;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.trigger.status.ManualTriggerStatus;

/**
 * GraphLog ManualTriggerStatus specific things
 */
public class ManualTriggerStatusFormatter extends TriggerStatusFormatter {
	public ManualTriggerStatusFormatter() {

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
		// The cast requires a ManualTriggerStatus; any other status throws ClassCastException.
		final ManualTriggerStatus ss = (ManualTriggerStatus) tsx;

		statusPanel.addLabel("Executed by:");
		statusPanel.addValue(ss.getExecutedBy());

		// The superclass is called after the local row, so "Executed by:" appears above the
		// "Variables:" row.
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
