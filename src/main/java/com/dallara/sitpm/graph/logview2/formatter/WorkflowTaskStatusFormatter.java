/*
 * Shows which child workflow a workflow-exec task launched: name and id, trigger, child instance,
 * and parameters. It then adds an action built from the same status. Other status types add
 * nothing, and the instance part is empty.
 */
package com.dallara.sitpm.graph.logview2.formatter;

import com.dallara.sitpm.graph.logview2.Formatter;
import com.dallara.sitpm.graph.logview2.TaskStatusPanel;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.task.WorkflowExecTaskStatus;

import java.util.HashMap;
import java.util.Map;

public class WorkflowTaskStatusFormatter implements Formatter {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintCustomParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintCustomParts(TaskStatusPanel statusPanel, TaskStatus tsx, Object os) {
		// Any status that is not a WorkflowExecTaskStatus returns before any row is added.
		if (!(tsx instanceof WorkflowExecTaskStatus)) {
			return;
		}
		final WorkflowExecTaskStatus ss = (WorkflowExecTaskStatus) tsx;

		String s;

		statusPanel.addLabel("Workflow:");
		// Shown as "name (id)". A null part appears as "null" through string concatenation.
		s = ss.getWorkflowName() + " (" + ss.getWorkflowId() + ")";
		statusPanel.addValue(s);

		statusPanel.addLabel("Trigger:");
		statusPanel.addValue(ss.getTriggerName());

		statusPanel.addLabel("Child Instance:");
		statusPanel.addValue(ss.getWorkflowGuid());

		statusPanel.addLabel("Parameters:");

		final HashMap<String, String> v = ss.getVars();

		if (v != null && v.size() > 0) {
			StringBuilder b = new StringBuilder();
			boolean first = true;
			for (Map.Entry<String, String> e : v.entrySet()) {
				if (first) {
					first = false;
				} else {
					b.append("\n");
				}
				b.append(e.getKey());
				b.append(" = ");
				b.append(e.getValue());
			}
			s = b.toString();
		} else {
			s = "<none>";
		}
		statusPanel.addValue(s);

		// The workflow action is added after all rows, using the same status object.
		statusPanel.addOpenWorkflowAction(ss);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintInstanceParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintInstanceParts(TaskStatusPanel statusPanel, TaskStatus tsx, Object os) {
		// empty
	}
}
