/*
 * Adds a file list to TriggerStatus that is never null: the field starts empty and the setter
 * turns null into an empty list.
 */
package com.dallara.wf.trigger.status;

import java.util.ArrayList;

/**
 * The status of a file trigger: the files that fired it.
 */
public class FileTriggerStatus extends TriggerStatus {
	private static final long serialVersionUID = 1L;

	private ArrayList<String> files = new ArrayList<String>();

	public FileTriggerStatus() {
	}

	public FileTriggerStatus(String triggerName, int status, int[] executionModelPath) {
		super(triggerName, status, executionModelPath);
	}

	/**
	 * Never null.
	 */
	public ArrayList<String> getFiles() {
		return files;
	}

	public void setFiles(ArrayList<String> files) {
		this.files = files != null ? files : new ArrayList<String>();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		FileTriggerStatus s = (FileTriggerStatus) super.clone();
		// A fresh list, so adding files to the clone leaves the original's list as it was.
		s.files = new ArrayList<String>(files);
		return s;
	}
}
