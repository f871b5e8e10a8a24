package com.dallara.sitpm.helper;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmLog;
import com.dallara.sitpm.common.XFileNameControl;
import com.dallara.sitpm.common.XFileNameControl2;
import com.dallara.sitpm.common.XListPanel;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Use this class to handle all getting/setting form states and setting/restoring
 * initial "states".
 */
@SuppressWarnings("all")
public class FormState {

	// Reference to form
	StateManagedForm form;

	// Debug switch
	public static final boolean DEBUG_FORM_STATE = true;

	private SitpmLog log = null;

	/**
	 * Default constructor: Call setForm() before attempting to use
	 */
	public FormState() {
		log = Sitpm.getLogger();
	}

	/**
	 * Add reference to StateManagedForm this is contained in
	 * 
	 * @param form
	 *            StateManagedForm hierarchy sits in
	 */
	public void setForm(StateManagedForm form) {
		this.form = form;
	}

	/**
	 * Add any number of components and have the FormState handle naming and
	 * synchronizing changes
	 * 
	 * @param cl
	 *            Components to be added
	 */
	public void add(JComponent... cl) {
		// No attributes are passed, so each component is keyed by its own name, or by toString()
		// if unnamed.
		for (JComponent c : cl) {
			add(null, null, c);
		}
	}

	/**
	 * Manually add a state handled object
	 * 
	 * @param name
	 *            Name of object referenced
	 * @param m
	 *            StateModified handler
	 */
	public void add(String name, StateModified m) {
		log.debug("Adding component " + name + " to form state");
		// A later add with the same name silently replaces the earlier handler.
		objStates.put(name, m);
	}

	/**
	 * Add any number of components to be handled by the FormState
	 * 
	 * @param cl
	 *            Components to be added
	 */
	public void add(StateModified... cl) {
		for (StateModified c : cl) {
			// getObject() must return a JComponent or the cast fails.
			String name = ((JComponent) c.getObject()).getName();
			System.out.println("log: " + log);
			if ((name == null) || (name.length() == 0)) {
				if (log != null) {
					log.debug("WARNING: name not set when adding a StateModified to FormState");
				}
			}
			// An unnamed component is still stored, under a null key, replacing any earlier
			// unnamed entry.
			objStates.put(((JComponent) c.getObject()).getName(), c);
		}
	}

	/**
	 * Add a component to be handled by the FormState and initialize the
	 * component from the Attributes.
	 * 
	 * @param at
	 *            Attributes
	 * @param name
	 *            Name used to retrieve value from attributes and the in FormState
	 * @param c
	 *            Component to be added to FormState
	 */
	public void add(Attributes at, String name, JComponent c) {
		StateModified sm = null;
		if (name == null) {
			name = c.getName();
		}
		Any a = null;
		if (at != null) {
			// With attributes, a name is required to look up the value.
			if (name == null) {
				throw new RuntimeException("No 'name' set in component " + c);
			}
			a = at.getAttribute(name);
			// A missing attribute leaves the component's current value, which then becomes its
			// baseline.
			if (a == null) {
				log.debug("WARNING: No " + name + " set in attributes");
			}
		}
		try {
			if (c instanceof StateManagedForm) {
				StateManagedForm f = (StateManagedForm) c;
				if (f.getFormName() == null) {
					log
							.debug("getFormName() is returning null when trying to add StateManagedForm");
					new Exception().printStackTrace();
				}
				sm = new StateManagedFormModifiedImpl(this, (StateManagedForm) c);
				// tell the sub-form's listeners that it has been added to this form
				for (FormStateListener l : f.getFormState().fsl) {
					l.addedToForm(form, this);
				}
				// we need to know when any of the forms children have changed
				f.getFormState().addChangeListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						changed(f.getFormName());
					}
				});
			} else {
				// These checks are not exclusive; when more than one type matches, the last
				// handler built wins. Each value is loaded before its handler is built. This makes
				// the loaded value the baseline, and the listener attached afterwards does not see
				// the load as an edit.
				if (c instanceof JTextField) {
					if (a != null) {
						((JTextField) c).setText(a.getString());
					}
					sm = new JTextFieldStateModifiedImpl(this, (JTextField) c);
				}
				if (c instanceof JEditorPane) {
					if (a != null) {
						((JEditorPane) c).setText(a.getString());
					}
					sm = new JEditorPaneStateModifiedImpl(this, (JEditorPane) c);
				}
				if (c instanceof JComboBox) {
					if (a != null) {
						((JComboBox) c).setSelectedIndex(a.getInt32());
					}
					sm = new JComboBoxStateModifiedImpl(this, (JComboBox) c);
				}
				if (c instanceof JCheckBox) {
					if (a != null) {
						((JCheckBox) c).setSelected(a.getBoolean());
					}
					sm = new JCheckBoxStateModifiedImpl(this, (JCheckBox) c);
				}
				if (c instanceof JRadioButton) {
					if (a != null) {
						((JRadioButton) c).setSelected(a.getBoolean());
					}
					sm = new JRadioButtonStateModifiedImpl(this, (JRadioButton) c);
				}
				if (c instanceof JSpinner) {
					if (a != null) {
						((JSpinner) c).setValue(a.getInt32());
					}
					sm = new JSpinnerStateModifiedImpl(this, (JSpinner) c);
				}
				if (c instanceof XFileNameControl) {
					sm = new StringStateModifiedImpl(((XFileNameControl) c).getName(), c);
				}
				if (c instanceof XFileNameControl2) {
					sm = new XFileNameControl2StateModifiedImpl(this, (XFileNameControl2) c);
				}
				if (c instanceof XListPanel) {
					sm = new XListStateModifiedImpl(this, ((XListPanel) c));
				}
			}
			// Receives this form state and whichever handler was chosen, which may still be null.
			if (c instanceof LateLoadingSupport) {
				((LateLoadingSupport) c).setStateModified(this, sm);
			}
		} catch (Exception ex) {
			log
					.debug("FormState: unexpected exception while finding StateModified to match component");
			ex.printStackTrace();
		}
		if (sm == null) {
			throw new RuntimeException("FormState: object type " + c.getClass().getName()
					+ " not supported.  No StateModified implementation.");
		}
		// Reached only without attributes; toString() then serves as the key.
		if (name == null) {
			name = c.toString();
		}
		log.debug("FormState: Adding component: name = " + name + ", sm = " + sm);
		// The duplicate is logged but still replaces the earlier entry.
		if (objStates.containsKey(name)) {
			log.error("FormState: Added a second component with the same name from:",
					new Exception());
		}
		objStates.put(name, sm);
	}

	/**
	 * check whether any of the fields on the form are modified (including sub
	 * forms)
	 * 
	 * @return true if any of the fields are modified
	 */
	public boolean isModified() {
		boolean m = false;
		log.debug("FormState: form = " + (form == null ? "null" : form.getFormName())
				+ " isModified...");
		// Uses an OR without short-circuit so every entry is checked and logged. An empty form
		// reads as unmodified.
		for (String sm : objStates.keySet()) {
			boolean mod = objStates.get(sm).isModified();
			log.debug("    name = " + sm + ", modified = " + mod);
			m |= mod;
		}
		return m;
	}

	/**
	 * call when a field on the form changes
	 * 
	 * @param name
	 *            the name of the field (component null if only StateModified
	 *            added)
	 */
	public void changed(final String name) {
		// setForm() must have been called first; otherwise the change is dropped and no listener
		// is told.
		if (form == null) {
			if (log != null) {
				log.debug("Error: setForm() not called in FormState.  You must call setForm() prior to calling add()");
			}
			return;
		}
		if (log != null) {
			log.debug("FormState: form = " + form.getFormName() + ", component = " + name
					+ ", changed state");
			if (name == null) {
				log.debug("Null component from here!", new Exception());
			}
		}
		// pass the change on to the listeners
		for (ActionListener a : listeners) {
			// Listeners receive a null event and must not read it.
			a.actionPerformed(null);
		}
		if (DEBUG_FORM_STATE) {
			// The button refresh is queued behind the current event, so it sees every value set so
			// far.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					form.updateButtons();
				}
			});
		}
	}

	/**
	 * add a listener to monitor for changes (generally used for sub-forms and
	 * forms to note when any of the data in their sub-forms/forms changes)
	 * 
	 * @param l
	 *            the listener to monitor state changes
	 */
	public void addChangeListener(ActionListener l) {
		listeners.add(l);
	}

	/**
	 * add another form state listener
	 * 
	 * @param l
	 *            new form state listener
	 */
	public void addFormStateListener(FormStateListener l) {
		fsl.add(l);
	}

	// Vectors/Tables
	private Vector<ActionListener> listeners = new Vector<ActionListener>();

	private Vector<FormStateListener> fsl = new Vector<FormStateListener>();

	private Map<String, StateModified> objStates = new HashMap();

	/**
	 * Returns the live map; changes made through it alter this form state.
	 */
	public Map<String, StateModified> getObjStates() {
		return objStates;
	}

}
