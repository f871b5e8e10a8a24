package com.dallara.sitpm.helper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

/**
 * The box's selection at construction becomes the baseline, and an item listener keeps the current
 * value in step with the box.
 */
public class JCheckBoxStateModifiedImpl implements StateModified {

	private boolean initialValue;

	private boolean currentValue;

	private JCheckBox obj;

	private FormState state;

	/**
	 * Constructor
	 * 
	 * @param obj
	 *            JCheckBox being monitored for changes
	 */
	public JCheckBoxStateModifiedImpl(FormState form, final JCheckBox obj) {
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

	// Called when the JCheckBox chagnes so update the modified status
	private void change() {
		// The box is re-read on a later event-thread pass, after the item event completes. The
		// form is then told under the box's name.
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
		// box.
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
