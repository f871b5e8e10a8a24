package com.dallara.sitpm.helper;

/**
 * Tracks a boolean against a baseline. Nothing here listens to a component, so the current value
 * moves only through changed().
 */
public class BooleanStateModifiedImpl implements StateModified {

	private boolean init;

	private boolean current;

	private Object obj;

	/**
	 * Constructor
	 * 
	 * @param initState
	 *            initial state at time creating helper
	 * @param o
	 *            component being monitored
	 */
	public BooleanStateModifiedImpl(boolean initState, Object o) {
		init = initState;
		current = initState;
		obj = o;
	}

	/**
	 * Return true if the initial state does not equal current state - else false
	 */
	public boolean isModified() {
		if (init == current) {
			return false;
		} else {
			return true;
		}
	}

	public void changed(Object value) {
		// Value must be a non-null Boolean; null fails when unboxed and other types fail the cast.
		current = (Boolean) value;
	}

	public Object getObject() {
		return obj;
	}

	public Object getInitialState() {
		return init;
	}

	/**
	 * Set initial state of object
	 * 
	 * @param o
	 *            Value to set initial state to
	 */
	public void setIntialState(Object o) {
		init = (Boolean) o;
	}

}
