/*
 * Renders a trigger status's variables as one "Variables:" row, one "key = value" per line.
 * Subclasses call paintCustomParts after adding their own rows.
 */
package com.dallara.sitpm.graph.logview2.formatter;

import com.dallara.sitpm.graph.logview2.Formatter;
import com.dallara.sitpm.graph.logview2.TaskStatusPanel;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.trigger.status.TriggerStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * GraphLog TriggerStatus specific things
 */
public class TriggerStatusFormatter implements Formatter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintCustomParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintCustomParts(TaskStatusPanel statusPanel, final TaskStatus tsx, Object os) {
		// The cast requires a TriggerStatus; any other status throws ClassCastException.
		final TriggerStatus ts = (TriggerStatus) tsx;

		statusPanel.addLabel("Variables:");

		String s;
		StringBuilder b = new StringBuilder();
		boolean first = true;

		final HashMap<String, String> v = ts.getVariables();

		// Entries are joined with newlines and no separator before the first one. For example,
		// {a=1, b=2} gives "a = 1\nb = 2", in HashMap iteration order, which is not defined.
		if (v != null && v.size() > 0) {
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
		}
		s = b.toString();
		if (s == null || s.isEmpty()) {
			s = "<none>";
		}
		statusPanel.addValue(s);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dallara.sitpm.graph.logview2.Formatter#paintInstanceParts(com.dallara.sitpm
	 * .graph.logview2.TaskStatusPanel, com.dallara.wf.TaskStatus,
	 * java.lang.Object)
	 */
	public void paintInstanceParts(TaskStatusPanel statusPanel, final TaskStatus tsx, Object os) {
		// empty
	}
}
