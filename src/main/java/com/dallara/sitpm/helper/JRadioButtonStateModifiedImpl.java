package com.dallara.sitpm.helper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Selection baseline for one radio button. When a group switches, both buttons fire, each
 * reporting under its own name.
 */
public class JRadioButtonStateModifiedImpl implements StateModified {

	private boolean initialValue;

	private boolean currentValue;

	private JRadioButton obj;

	private FormState state;

	/**
	 * Constructor
	 * 
	 * @param obj
	 *            JRadioButton being monitored for changes
	 */
	public JRadioButtonStateModifiedImpl(FormState form, final JRadioButton obj) {
		initialValue = obj.isSelected();
		currentValue = obj.isSelected();
		this.obj = obj;
		state = form;
		// Listen for the components change to update state when modifications are
		// made
		obj.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				change();
			}
		});
	}

	// Called when the JRadioButton chagnes so update the modified status
	private void change() {
		// The button is re-read after the item event completes, then the form is told under the
		// button's name.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				currentValue = obj.isSelected();
				state.changed(obj.getName());
			}
		});
	}

	/**
	 * Return true if the initial selected status does not equal the current
	 * selected status - else false
	 */
	public boolean isModified() {
		if (currentValue == initialValue) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Set the currentValue
	 */
	public void changed(Object value) {
		// Sets the value without notifying the form; the next item event overwrites it from the
		// button.
		currentValue = (Boolean) value;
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
		initialValue = (Boolean) o;
	}

}
