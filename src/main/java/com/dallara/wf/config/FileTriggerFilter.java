package com.dallara.wf.config;

import java.io.Serializable;

/**
 * One file name filter of a file trigger: a pattern and how it is matched
 * ({@link FileTriggerFilterType}).
 */
public class FileTriggerFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pattern;
	private int type = FileTriggerFilterType.StringMatch;

	public FileTriggerFilter() {
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Two filters are equal when they match the same way on the same pattern.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FileTriggerFilter)) {
			return false;
		}
		FileTriggerFilter f = (FileTriggerFilter) o;
		return type == f.type && (pattern == null ? f.pattern == null : pattern.equals(f.pattern));
	}

	@Override
	public int hashCode() {
		return (pattern == null ? 0 : pattern.hashCode()) * 31 + type;
	}

	@Override
	public String toString() {
		return pattern;
	}
}
