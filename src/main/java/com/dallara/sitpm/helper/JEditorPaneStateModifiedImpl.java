package com.dallara.sitpm.helper;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The baseline is the text at construction, so FormState.add sets loaded text before building this
 * handler.
 */
public class JEditorPaneStateModifiedImpl implements StateModified {

	private String initialValue;

	private String currentValue;

	private JEditorPane obj;

	private FormState state;

	/**
	 * Constructor
	 * 
	 * @param obj
	 *            JEditorPane being montitored for changes
	 */
	public JEditorPaneStateModifiedImpl(FormState state, final JEditorPane obj) {
		initialValue = obj.getText();
		currentValue = obj.getText();
		this.obj = obj;
		this.state = state;
		// Mointor the JEditorPane for changes so we can update state
		obj.getDocument().addDocumentListener(new DocumentListener() {
			// The listener sits on the document present now; a document set later is not tracked.
			public void insertUpdate(DocumentEvent de) {
				change();
			}

			public void removeUpdate(DocumentEvent de) {
				change();
			}

			public void changedUpdate(DocumentEvent de) {
				change();
			}
		});
	}

	// Update the modified status when the JEditorPane changes
	private void change() {
		// Every insert, remove or attribute change queues a re-read, so one edit can notify the
		// form several times.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				currentValue = obj.getText();
				state.changed(obj.getName());
			}
		});
	}

	/**
	 * Return true if the current text does not equal the initial text - else
	 * false
	 */
	public boolean isModified() {
		// Null and empty text count as equal, so clearing a pane that started null is not a
		// change.
		if (((initialValue == null) && (currentValue == null))
				|| ((initialValue == null) && "".equals(currentValue))
				|| ("".equals(initialValue) && (currentValue == null))) {
			return false;
		} else if ((initialValue == null) && (currentValue != null)) {
			return true;
		} else if ((initialValue != null) && (currentValue == null)) {
			return true;
		} else {
			if (initialValue.equals(currentValue)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Set the currentValue
	 */
	public void changed(Object value) {
		// The form is not notified; the next document event overwrites this value from the pane.
		currentValue = (String) value;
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
		initialValue = (String) o;
	}

}
