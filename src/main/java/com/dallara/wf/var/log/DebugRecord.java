package com.dallara.wf.var.log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the variable engine recorded while working out the variables of one task, trigger or
 * edge of a run (the source), in order.
 */
public class DebugRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String source;
	private final ArrayList<RecordEntry> records = new ArrayList<RecordEntry>();

	public DebugRecord(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public synchronized void add(RecordEntry e) {
		records.add(e);
	}

	public synchronized List<RecordEntry> getRecords() {
		return new ArrayList<RecordEntry>(records);
	}

	@Override
	public String toString() {
		return "DebugRecord[" + source + ", " + getRecords() + "]";
	}
}
