package com.dallara.sitpm.helper;

/**
 * Tracks a double against a baseline; the current value moves only through changed().
 */
public class DoubleStateModifiedImpl implements StateModified {

	private double currentValue;

	private double initValue;

	private Object obj;

	/**
	 * Constructor
	 * 
	 * @param init
	 *            Initial value at time of creation
	 * @param o
	 *            Component being monitored
	 */
	public DoubleStateModifiedImpl(double init, Object o) {
		currentValue = init;
		initValue = init;
		obj = o;
	}

	/**
	 * Return true if value is modified from initial value - else false
	 */
	public boolean isModified() {
		// Exact comparison: NaN always reads as modified, and 0.0 versus -0.0 reads as unmodified.
		if (currentValue == initValue) {
			return false;
		} else {
			return true;
		}
	}

	public void changed(Object value) {
		// Requires a non-null Double; an Integer argument fails the cast.
		currentValue = (Double) value;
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
		initValue = (Double) o;
	}

}
