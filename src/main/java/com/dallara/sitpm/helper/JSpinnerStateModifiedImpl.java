package com.dallara.sitpm.helper;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JSpinnerStateModifiedImpl implements StateModified {

	private Object initialValue;

	private Object currentValue;

	private JSpinner obj;

	private FormState state;

	/**
	 * Construct a JSpinnerStateModified implementation.
	 * 
	 * @param obj -
	 *            JSpinner being monitored
	 */
	public JSpinnerStateModifiedImpl(FormState form, final JSpinner obj) {
		// The baseline is the model's value object. Comparison uses equals, so Integer 5 and
		// Double 5.0 differ.
		initialValue = obj.getValue();
		currentValue = obj.getValue();
		this.obj = obj;
		state = form;
		// Listen for the components change to update state when modifications are
		// made
		obj.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				change();
			}
		});
	}

	// Called when the JSpinner chagnes so update the modified
	// status
	private void change() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				currentValue = obj.getValue();
				state.changed(obj.getName());
			}
		});
	}

	/**
	 * Return true if the initial value does not equal current value - else
	 * false
	 */
	public boolean isModified() {
		// The current value must not be null; changed(null) makes this throw.
		if (currentValue.equals(initialValue)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Set the currentValue
	 */
	public void changed(Object i) {
		// Takes any object without a type check; the form is not notified.
		currentValue = i;
	}

	public Object getObject() {
		return obj;
	}

	public Object getInitialState() {
		return initialValue;
	}

	/**
	 * Set initial state of object
	 * 
	 * @param o
	 *            Value to set initial state to
	 */
	public void setIntialState(Object o) {
		initialValue = o;
	}

}
