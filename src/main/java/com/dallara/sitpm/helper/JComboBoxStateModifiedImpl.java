package com.dallara.sitpm.helper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Tracks the selected index, not the item: -1 means no selection, and reordering the items changes
 * the index.
 */
public class JComboBoxStateModifiedImpl implements StateModified {

	private int initialValue;

	private int currentValue;

	private JComboBox obj;

	private FormState state;

	/**
	 * Construct a JComboBoxStateModified implementation.
	 * 
	 * @param obj -
	 *            JComboBox being monitored
	 */
	public JComboBoxStateModifiedImpl(FormState state, final JComboBox obj) {
		initialValue = obj.getSelectedIndex();
		currentValue = obj.getSelectedIndex();
		this.obj = obj;
		this.state = state;
		// Listen for the components change to update state when modifications are
		// made
		obj.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				change();
			}
		});
	}

	// Called when the JComboBox chagnes so update the modified status
	private void change() {
		// A selection change fires both a deselect and a select event, so this runs twice. Both
		// deferred reads see the final index.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				currentValue = obj.getSelectedIndex();
				state.changed(obj.getName());
			}
		});
	}

	/**
	 * Return true if the initial selected index does not equal current selected
	 * index - else false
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
	public void changed(Object i) {
		// Requires a non-null Integer; the form is not notified.
		currentValue = (Integer) i;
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
		initialValue = (Integer) o;
	}

}
