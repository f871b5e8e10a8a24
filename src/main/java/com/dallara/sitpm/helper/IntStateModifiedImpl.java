package com.dallara.sitpm.helper;

/**
 * Tracks an int against a baseline; the current value moves only through changed().
 */
public class IntStateModifiedImpl implements StateModified {

	private int currentValue;

	private int initValue;

	private Object obj;

	/**
	 * Constructor
	 * 
	 * @param init
	 *            initial value for state
	 * @param o
	 *            component being monitored
	 */
	public IntStateModifiedImpl(int init, Object o) {
		currentValue = init;
		initValue = init;
		obj = o;
	}

	/**
	 * Return true if the initial value does not equal current value - else false
	 */
	public boolean isModified() {
		if (currentValue == initValue) {
			return false;
		} else {
			return true;
		}
	}

	public void changed(Object value) {
		// Value must be a non-null Integer; null fails when unboxed.
		currentValue = (Integer) value;
	}

	public Object getObject() {
		return obj;
	}

	public Object getInitialState() {
		return initValue;
	}

	/**
	 * Set initial state of object
	 * 
	 * @param o
	 *            Value to set initial state to
	 */
	public void setIntialState(Object o) {
		initValue = (Integer) o;
	}

}
