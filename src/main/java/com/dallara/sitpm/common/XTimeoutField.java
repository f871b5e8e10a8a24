/*
 * Edits a duration as colon-separated parts in a right-aligned text field and keeps the parsed
 * total in timeout. setTimeout formats a count as H:MM:SS, or as D:HH:MM for FMT_MINUTES.
 * validateContent parses the text back, records a reason in invalidWhy on failure, and reformats
 * the text or raises it to the minimum once focus is gone. Document edits and focus loss queue
 * validation on the event thread, and changes reach the FormState and the action listeners through
 * fireUpdate.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class XTimeoutField extends JTextField implements StateManagedForm {

	private boolean isSingleValue = false;
	FormState formState;

	public XTimeoutField() {
		setHorizontalAlignment(SwingConstants.RIGHT);
		// Other typed characters are consumed, but text that arrives by other means is still
		// checked by validateContent.
		addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent ke) {
				char c = ke.getKeyChar();
				if (!Character.isDigit(c) && c != ':') {
					ke.consume();
				}
			}

			@Override
			public void keyPressed(KeyEvent ke) {
			}

			@Override
			public void keyReleased(KeyEvent ke) {
			}
		});
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				// Validation is deferred because validateContent may call setText, and Swing
				// forbids changing a document inside its own change notification.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						validateContent();
					}
				});
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						validateContent();
					}
				});
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						validateContent();
					}
				});
			}
		});
		addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent fe) {
			}

			@Override
			public void focusLost(FocusEvent fe) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						validateContent();
					}
				});
			}
		});
		formState = new FormState();
		formState.setForm(this);
		// isModified compares setValue, the baseline set by setTimeout or setIntialState, with the
		// latest parsed timeout.
		formState.add(new StateModified() {

			@Override
			public boolean isModified() {
				return setValue != timeout;
			}

			@Override
			public void changed(Object value) {
			}

			@Override
			public Object getInitialState() {
				return setValue;
			}

			@Override
			public Object getObject() {
				return XTimeoutField.this;
			}

			@Override
			public void setIntialState(Object o) {
				setValue = (Integer) o;
			}

		});

	}

	public int getTimeout() {
		return timeout;
	}
	/**
	 * This is -1 until setTimeout or the FormState supplies a baseline.
	 */
	int setValue = -1;
	private int timeout;

	/**
	 * Splits the count by remainder and division, leaving the leading part unbounded: 3723 in
	 * seconds format gives "1:02:03", and 1500 in minutes format gives "1:01:00".
	 */
	public void setTimeout(int seconds) {
		timeout = seconds;
		setValue = seconds;
		StringBuilder b = new StringBuilder();
		if (format == FMT_MINUTES) {
			//DDDD:HH:MM
			int m = seconds % 60;
			seconds /= 60;
			int h = seconds % 24;
			seconds /= 24;
			b.append("" + seconds);
			b.append(':');
			if (h < 10) {
				b.append('0');
			}
			b.append("" + h);
			b.append(':');
			if (m < 10) {
				b.append('0');
			}
			b.append("" + m);
		} else {
			// HH:MM:SS
			int s = seconds % 60;
			seconds /= 60;
			int m = seconds % 60;
			seconds /= 60;
			b.append("" + seconds);
			b.append(':');
			if (m < 10) {
				b.append('0');
			}
			b.append("" + m);
			b.append(':');
			if (s < 10) {
				b.append('0');
			}
			b.append("" + s);
		}
		setText(b.toString());
	}

	public boolean isValueValid() {
		return invalidWhy == null;
	}

	public String getInvalidWhy() {
		return invalidWhy;
	}
	private String invalidWhy = null;
    public static final int FMT_SECONDS = 0;
	public static final int FMT_MINUTES = 1;



	public void validateContent() {
		int seconds = 0;
		invalidWhy = null;
		String xs = getText();
		if (xs.length() == 0) {
			invalidWhy = "Empty value";
		}
		String pf = "";
		isSingleValue = false;
		// StringTokenizer merges adjacent ':'s, so "1::2" has two parts and empty text has none.
		StringTokenizer t = new StringTokenizer(xs, ":");
		int count = t.countTokens();
		if (count > 3) {
			invalidWhy = "too many ':' characters";
			seconds = -1;
		} else if (count == 1) {
			isSingleValue = true;
		}
		int[] mult;
		int[] max;
		// mult and max are indexed from the right; the first part is always unbounded.
		if (format == FMT_MINUTES) {
			mult = new int[]{1, 60, 1440};
			max = new int[]{Integer.MAX_VALUE, 24, 60};
		} else {
			mult = new int[]{1, 60, 60 * 60};
			max = new int[]{Integer.MAX_VALUE, 60, 60};
		}
		int field;
		if (!isSingleValue) {
			// more than three parts can't be mapped onto the multipliers
			if (count <= 3) {
				field = 0;
				seconds = 0;
				while (t.hasMoreTokens()) {
					String p = t.nextToken();
					int n = 0;
					try {
						n = Integer.parseInt(p);
						// Later parts are checked against max[3 - count + field]. With two parts
						// the second uses max[2], and with three parts the middle and last use
						// max[1] and max[2].
						if (n < 0 || n >= max[field == 0 ? 0 : 3 - count + field]) {
							invalidWhy = "Value between ':'s exceeds maximum value";
							n = -1;
						}
					} catch (NumberFormatException ex) {
						n = -1;
					}
					// For "1:02:03" in seconds format, count 3 gives 1*3600 + 2*60 + 3 = 3723.
					seconds += n * mult[count - 1 - field];
					// pf rebuilds the text with two-digit later parts, so "1:2:3" becomes
					// "1:02:03".
					if (field == 0) {
						pf = p;
					} else {
						pf += ":";
						if (n >= 0 && n < 10) {
							pf += "0";
						}
						pf += n;
					}
					if (n == -1) {
						seconds = -1;
						break;
					}

					field++;
				}
			}
		} else {
			try {
				seconds = Integer.parseInt(t.nextToken());
			} catch (NumberFormatException ex) {
				seconds = -1;
			}
		}
		// Below-minimum results, including -1 from a failed parse, are raised only when the field
		// is not being edited.
		if(!hasFocus() && minimumValue > 0 && seconds < minimumValue) {
			SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							setTimeout(minimumValue);
						}
					});
		}
		if (seconds < 0 && invalidWhy == null) {
			invalidWhy = "Field invalid";
		} else {
			// Text is rewritten only without focus, so typing is never reformatted mid-edit.
			if (!this.hasFocus()) {
				if (isSingleValue) {
					setTimeout(seconds);
				} else if (!getText().equals(pf) && seconds != -1) {
					setText(pf);
				}
			}
		}
		// timeout is updated only after this check, so the comparison sees the previous value.
		if (invalidWhy != null || seconds != this.timeout) {
			SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						fireUpdate();
					}
				});
		}

		if (seconds >= 0) {
			timeout = seconds;
		}
	}

	int format = FMT_SECONDS;
	public void setFormat(int f) {
		format = f;
	}

	/**
	 * Notifies the FormState first, then sends each action listener an event with id 1 and command
	 * "modified".
	 */
	void fireUpdate() {
		formState.changed(getFormName());
		for (ActionListener l : getActionListeners()) {
			l.actionPerformed(new ActionEvent(this, 1, "modified"));
		}
	}

	public void updateButtons() {
		
	}

	public FormState getFormState() {
		return formState;
	}

	public String getFormName() {
		return "XTimeout";
	}
	private int minimumValue = 0;

	public void setMinimumValue(int minimumValue) {
		this.minimumValue = minimumValue;
	}
}
