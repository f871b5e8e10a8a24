package com.dallara.wf.text;

import com.dallara.situate.sel.Error;
import com.dallara.wf.TaskStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the parts of a status that every kind of status may carry into text: the exceptions
 * recorded and the expression-language error. The reason (description) is left to the caller,
 * who shows it on its own line; formatHTML adds it for a single label.
 */
public class TaskStatusFormatter {

	private TaskStatusFormatter() {
	}

	/**
	 * One line per recorded exception and one for the error; none if there are neither.
	 */
	public static String[] format(TaskStatus ts) {
		List<String> l = new ArrayList<String>();
		if ((ts.getValid() & TaskStatus.VALID_EXCEPTION) != 0) {
			for (TaskStatus.ExceptionInfo e : ts.getExceptionInfo()) {
				if (e != null && e.getMessage() != null) {
					l.add("Exception: " + e.getMessage());
				}
			}
		}
		Error e = ts.getError();
		if (e != null) {
			l.add("Error: " + e.getTypeAsString() + ": (" + e.getErrorCode() + ") " + e.getMessage());
		}
		return l.toArray(new String[l.size()]);
	}

	/**
	 * The reason followed by the lines of format, as HTML for a label; null if there is nothing
	 * to show.
	 */
	public static String formatHTML(TaskStatus ts) {
		StringBuilder b = new StringBuilder();
		if ((ts.getValid() & (TaskStatus.VALID_DESCRIPTION | TaskStatus.VALID_LOCALIZED_DESCRIPTION)) != 0
				&& ts.getLocalizedDescription() != null) {
			b.append(escape(ts.getLocalizedDescription()));
		}
		for (String s : format(ts)) {
			if (b.length() > 0) {
				b.append("<br>");
			}
			b.append(escape(s));
		}
		if (b.length() == 0) {
			return null;
		}
		return "<html>" + b + "</html>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}
}
