package com.dallara.sitpm.helper;

import com.dallara.situate.alert.filter.Filter;

public class FilterStateModifiedImpl implements StateModified {

	// Current filter
	private Filter currentValue;

	// Copy of the initial filter
	private Filter initValue;

	private Object obj;

	/**
	 * Constructor
	 * 
	 * @param f
	 *            Initial Filter
	 * @param o
	 *            Component being monitored
	 */
	public FilterStateModifiedImpl(Filter f, Object o) {
		currentValue = f;
		if (f != null) {
			// Cloned so that in-place edits to the live filter still differ from the baseline. A
			// null filter leaves the baseline null.
			initValue = (Filter) f.clone();
		}
		obj = o;
	}

	/**
	 * Return true if initial filter does not equal current filter; otherwise
	 * returns false
	 */
	public boolean isModified() {
		// Both null is unmodified and exactly one null is modified; otherwise Filter.equals
		// decides.
		if ((currentValue == null) && (initValue == null)) {
			return false;
		} else if ((currentValue != null) && (initValue != null)) {
			if (currentValue.equals(initValue)) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	public void changed(Object value) {
		currentValue = (Filter) value;
	}

	public Object getObject() {
		return obj;
	}

	public Object getInitialState() {
		return initValue;
	}

	/**
	 * Not supported
	 */
	public void setIntialState(Object o) {
		// Not implemented
	}

}
