package com.dallara.wf.config;

/**
 * How a file trigger selects files. AllMatch, RegexMatch and GroupMatch are the trigger's modes
 * (every file, the files one regular expression matches, the files a set of filters matches);
 * within a set, each filter is a RegexMatch or a StringMatch filter.
 */
public class FileTriggerFilterType {

	/** Every file in the directory. */
	public static final int AllMatch = 0;

	/** The files a regular expression matches. */
	public static final int RegexMatch = 1;

	/** The files any filter of a set matches. */
	public static final int GroupMatch = 2;

	/** The files whose name equals the pattern. */
	public static final int StringMatch = 3;

	private FileTriggerFilterType() {
	}
}
