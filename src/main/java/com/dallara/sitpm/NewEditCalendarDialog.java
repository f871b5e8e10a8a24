/*
 * Shows a modal form with a name, a description and a scrollable year panel of selected dates, and
 * saves it as a calendar on the server. create opens the form empty. edit disables the name field,
 * and load then reads the calendar on a ThreadPool thread and applies it through setCalendar on
 * the event thread; the loading flag holds off validation until then. Each edit to the name or
 * description reruns updateButtons, which shows getInvalidWhy's reason and enables Submit only
 * when there is none. save sends getCalendarData from a pool thread and, back on the event thread,
 * closes the dialog or shows the error.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XCalendarYearPanel;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.CalendarDate;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.dommgr.CalendarData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates or edits a calendar: a named set of days (holidays, closing days ...) that schedules
 * refer to. The days are picked on a year view, one year at a time. A new calendar is added with
 * addCalendar on /calendar:; its name must be a valid object name not used by another calendar. A
 * calendar is read with getCalendar and stored with updateCalendar on /calendar:name="...".
 */
public class NewEditCalendarDialog extends JDialog {

	private static final Log log = LogFactory.getLog(NewEditCalendarDialog.class);
	/**
	 * Help topic passed to Sitpm.launchHelp by the help button.
	 */
	static final String topic = "calendar";

	private final Node node;
	/**
	 * Set only by edit: the calendar that load reads and updateCalendar writes. It is null for a
	 * new calendar.
	 */
	private DirName dn = null;
	/**
	 * True only for dialogs opened by create. It selects addCalendar and turns on the
	 * duplicate-name check.
	 */
	private boolean create = false;
	/**
	 * True from load until setCalendar has filled the fields. While it is set, updateButtons shows
	 * no warning and keeps Submit off.
	 */
	private boolean loading = false;
	/**
	 * Set only after the server accepts the save, so create returns the name only then.
	 */
	private boolean okPressed = false;
	private WaitHelper wh;

	public NewEditCalendarDialog(Frame parent, Node node) {
		super(parent, true);
		this.node = node;
		initComponents();
		DocumentListener dl = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// Only the name and description are watched, since getInvalidWhy checks only
				// those.
				updateButtons();
			}

			public void removeUpdate(DocumentEvent e) {
				updateButtons();
			}

			public void changedUpdate(DocumentEvent e) {
				updateButtons();
			}
		};
		jTextFieldName.getDocument().addDocumentListener(dl);
		jTextFieldDesc.getDocument().addDocumentListener(dl);
		SitWindowAdapter.attach(this, "Add/Edit Calendar", null, new Dimension(800, 600), jButtonOk, jButtonCancel,
				jButtonHelp);
		// Counts pending background requests on jPanel1. It is raised before each request and
		// lowered on every outcome.
		wh = new WaitHelper(jPanel1);
	}

	/**
	 * Opens the dialog on a new calendar of the domain of node; blocks until it closes. Returns the
	 * new calendar's name, or null.
	 */
	public static String create(Frame parent, Node node) {
		NewEditCalendarDialog d = new NewEditCalendarDialog(parent, node);
		d.create = true;
		// create is set first so this check includes the duplicate-name test. The empty name gives
		// the first warning, so Submit starts disabled.
		d.updateButtons();
		d.setVisible(true);
		return d.okPressed ? d.jTextFieldName.getText().trim() : null;
	}

	/**
	 * Opens the dialog on the calendar dn (/calendar:name="..."), once it is read; blocks until it
	 * closes.
	 */
	public static void edit(Frame parent, DirName dn, Node node) {
		NewEditCalendarDialog d = new NewEditCalendarDialog(parent, node);
		d.dn = dn;
		// The name identifies the stored calendar through dn, so it cannot be edited. With create
		// false, getInvalidWhy also skips the duplicate check.
		d.jTextFieldName.setEnabled(false);
		// Started before the blocking setVisible(true). The read completes on a pool thread and is
		// applied later on the event thread.
		d.load();
		d.setVisible(true);
	}

	private void load() {
		loading = true;
		updateButtons();
		wh.increment();
		// getCalendar blocks, so it runs on a pool thread. Each outcome returns to the event
		// thread through invokeLater before touching the form.
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					final CalendarData c = (CalendarData) node.getDirectory().executeWait(dn, "getCalendar", null, 20000);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							setCalendar(c);
						}
					});
				} catch (final Exception ex) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							ErrorDialog.error(NewEditCalendarDialog.this, "Unable to load", "Unable to load the calendar", ex);
							// Closes the dialog after a failed read, since there is nothing to
							// edit.
							setVisible(false);
						}
					});
				}
			}
		});
	}

	void setCalendar(CalendarData c) {
		jTextFieldName.setText(c.getName());
		jTextFieldDesc.setText(c.getDescription());
		// The dates go into a fresh list, and a null date list from the server becomes an empty
		// selection.
		ArrayList<CalendarDate> dates = new ArrayList<CalendarDate>();
		if (c.getDates() != null) {
			dates.addAll(c.getDates());
		}
		xCalendarYearPanel1.setSelected(dates);
		// Cleared only once the fields hold the read values, so validation sees them and not the
		// empty form.
		loading = false;
		updateButtons();
	}

	/**
	 * Returns why the calendar can't be stored, or null.
	 */
	String getInvalidWhy() {
		String name = jTextFieldName.getText().trim();
		if (name.length() == 0) {
			return "A calendar name must be specified";
		}
		if (!Sitpm.isValidObjectName(name)) {
			return "The calendar name is not valid";
		}
		// Uniqueness is checked only for new calendars, ignoring case, so "Holidays" clashes with
		// "holidays". On edit the calendar's own name is in the list, so the check would always
		// fail.
		if (create) {
			for (String c : node.getDataModel().getCalendars()) {
				if (c.equalsIgnoreCase(name)) {
					return "A calendar named " + c + " already exists";
				}
			}
		}
		if (jTextFieldDesc.getText().trim().length() == 0) {
			return "The description may not be empty";
		}
		return null;
	}

	/**
	 * The calendar as entered, its days in date order.
	 */
	CalendarData getCalendarData() {
		CalendarData c = new CalendarData();
		c.setName(jTextFieldName.getText().trim());
		c.setDescription(jTextFieldDesc.getText().trim());
		// Sorting this copy leaves the panel's own collection in its order.
		List<CalendarDate> dates = new ArrayList<CalendarDate>(xCalendarYearPanel1.getSelected());
		Collections.sort(dates, new Comparator<CalendarDate>() {
			public int compare(CalendarDate a, CalendarDate b) {
				return Integer.compare(a.hashCode(), b.hashCode());
			}
		});
		c.setDates(dates);
		return c;
	}

	public void updateButtons() {
		String why = loading ? null : getInvalidWhy();
		jLabelWarnMsg.setText(why == null ? "" : why);
		jLabelWarnMsg.setVisible(why != null);
		// Submit is enabled whenever the loaded form is valid, even if nothing changed.
		jButtonOk.setEnabled(!loading && why == null);
	}

	private void save() {
		// Rechecks the form in case it changed after the button was enabled. The warning is
		// refreshed and nothing is sent.
		if (getInvalidWhy() != null) {
			updateButtons();
			return;
		}
		// Built on the event thread before queueing, so the pool thread never reads Swing
		// components.
		final CalendarData c = getCalendarData();
		// Disabled before the request so a second click cannot send it twice.
		jButtonOk.setEnabled(false);
		wh.increment();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					// addCalendar goes to /calendar: and updateCalendar to the calendar's own dn.
					// The return value of either call is ignored, and only an exception counts as
					// failure.
					if (create) {
						node.getDirectory().executeWait(DirName.createFromString("/calendar:"), "addCalendar",
								new Object[] { c }, 20000);
					} else {
						node.getDirectory().executeWait(dn, "updateCalendar", new Object[] { c }, 20000);
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							// Set before hiding, because the hide releases the blocked
							// setVisible(true) in create, which reads this flag next.
							okPressed = true;
							setVisible(false);
						}
					});
				} catch (final Exception ex) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							ErrorDialog.error(NewEditCalendarDialog.this, "Unable to save", "Unable to save the calendar", ex);
							// Re-enables Submit if the form is still valid, so the save can be
							// retried.
							updateButtons();
						}
					});
				}
			}
		});
	}

	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jTextFieldName = new JTextField();
		jLabel2 = new JLabel();
		jTextFieldDesc = new JTextField();
		jScrollPane1 = new JScrollPane();
		xCalendarYearPanel1 = new XCalendarYearPanel();
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabel1.setText("Calendar Name:");
		jLabel1.setIcon(SitpmUtils.buildIcon("calendar-small"));
		jTextFieldName.setName("calendarName");
		addRow(jLabel1, jTextFieldName, 0);
		jLabel2.setText("Description:");
		jTextFieldDesc.setName("description");
		addRow(jLabel2, jTextFieldDesc, 1);

		// The year panel sits in a scroll pane that fills the form's spare space, so the panel
		// scrolls when it is larger than the dialog.
		jScrollPane1.setViewportView(xCalendarYearPanel1);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(10, 5, 0, 5);
		jPanel1.add(jScrollPane1, gbc);

		jLabelWarnMsg.setForeground(new Color(255, 0, 0));
		jLabelWarnMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 99;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabelWarnMsg, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		getContentPane().add(jPanel1, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(xSeparator1, gbc);

		jPanel2.setLayout(new GridBagLayout());
		jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
		jButtonHelp.setBorderPainted(false);
		jButtonHelp.setContentAreaFilled(false);
		jButtonHelp.setFocusPainted(false);
		jButtonHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				Sitpm.launchHelp(topic);
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		jPanel2.add(jButtonHelp, gbc);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 5);
		jPanel2.add(jButtonCancel, gbc);

		jButtonOk.setText("Submit");
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				save();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		jPanel2.add(jButtonOk, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(jPanel2, gbc);

		pack();
	}

	/**
	 * Puts the label right-aligned in column 0 and the field stretched across column 1 on the
	 * given row of jPanel1.
	 */
	private void addRow(JLabel label, java.awt.Component field, int row) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 5, 0, 5);
		jPanel1.add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(10, 0, 0, 5);
		jPanel1.add(field, gbc);
	}

	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabelWarnMsg;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JTextField jTextFieldDesc;
	private JTextField jTextFieldName;
	private XCalendarYearPanel xCalendarYearPanel1;
	private XSeparator xSeparator1;
}
