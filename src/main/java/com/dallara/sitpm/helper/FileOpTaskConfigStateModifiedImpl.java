/*
 * Tracks whether the FileOperationTaskConfig for a monitored component differs from the one it
 * started with. The constructor stores the same reference as both the initial and the current
 * value. changed replaces only the current value, and isModified compares the two, first by null
 * checks and then by equals. setIntialState leaves the initial value unchanged.
 */
package com.dallara.sitpm.helper;

import com.dallara.wf.config.FileOperationTaskConfig;

public class FileOpTaskConfigStateModifiedImpl implements StateModified {

	// Initial value
	private FileOperationTaskConfig initialValue;

	// Current value
	private FileOperationTaskConfig currentValue;

	private Object obj;

	/**
	 * Constructor
	 * @param c FileOperationTaskConfig containing initial value
	 * @param o Component being monitored
	 */
	public FileOpTaskConfigStateModifiedImpl(FileOperationTaskConfig c,
			Object o) {
		initialValue = c;
		currentValue = c;
		obj = o;
	}

	public boolean isModified() {
		if ((initialValue == null) && (currentValue == null)) {
			return false;
		} else if ((initialValue == null) && "".equals(currentValue)) {
			return false;
		} else if ("".equals(initialValue) && (currentValue == null)) {
			return false;
		} else if ((initialValue == null) && (currentValue != null)) {
			return true;
		} else if ((initialValue != null) && (currentValue == null)) {
			return true;
		} else {
			// Reached only when both values are non-null, so the result rests entirely on the
			// config's equals.
			if (initialValue.equals(currentValue)) {
				return false;
			} else {
				return true;
			}
		}
	}

	public void changed(Object value) {
		currentValue = (FileOperationTaskConfig) value;
	}

	public Object getInitialState() {
		return initialValue;
	}

	public Object getObject() {
		return obj;
	}

	/**
	 * Not supported
	 */
	public void setIntialState(Object o) {
	}

}
