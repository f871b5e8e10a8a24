/*
 * Shows the domain properties in an editable Name and Value table, lets the user add, rename,
 * change and remove rows, and writes the whole set back in one call. load requests the properties,
 * and setProperties fills both entries and the snapshot loaded from the reply. Until that happens,
 * loading keeps the cells read-only and Add, Remove and OK disabled. Each edit, selection change
 * and load ends in updateButtons, which checks the rows with getInvalidWhy and enables OK only
 * when they are valid and differ from loaded. save sends getProperties from the thread pool and
 * hides the dialog on the Swing thread once the call returns.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.sitpm.util.SwingableDomainConfig;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;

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
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Edits the domain settings: the domain's properties, a set of names and values the server keeps
 * for the domain (data/domprops.properties). They are read with getDomainProperties and stored
 * with setDomainProperties on /audit:. The server adds "verboseLogging" (yes/no) when it hands
 * them out; that reflects the server's log level, which the server settings change, so it is not
 * listed here nor stored.
 */
public class DomainConfigDialog extends JDialog {

	private static final Log log = LogFactory.getLog(DomainConfigDialog.class);
	/**
	 * Help topic passed to Sitpm.launchHelp by the help button.
	 */
	static final String topic = "domain-settings";
	/**
	 * setProperties leaves this name out of both entries and loaded, and getInvalidWhy refuses it
	 * as a row name, so save never sends it.
	 */
	static final String VERBOSE_LOGGING = "verboseLogging";

	/**
	 * One property row; name and value are edited in place.
	 */
	static class Entry {
		/**
		 * Trimmed when set from the table; it can still be empty or a duplicate, which
		 * getInvalidWhy reports.
		 */
		String name;
		String value;

		Entry(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	/**
	 * Rows in table order: the row index the table reports is used directly as the list index, so
	 * add appends at the end and remove deletes at the selected index.
	 */
	private final List<Entry> entries = new ArrayList<Entry>();
	/**
	 * Snapshot of the properties as last loaded, without verboseLogging. OK stays disabled while
	 * getProperties equals it, so a set that was changed and then changed back cannot be saved.
	 */
	private Properties loaded = new Properties();
	private Node node;
	/**
	 * True until setProperties runs. While it is set, cells are read-only, Add, Remove and OK are
	 * disabled and no warning shows.
	 */
	private boolean loading = true;
	/**
	 * Busy indicator on jPanel1: every increment in load and save is matched by a decrement on
	 * each success and failure path.
	 */
	private WaitHelper wh;
	/**
	 * Set only when opening the interface or starting the request throws on the spot; edit then
	 * disposes the dialog without showing it.
	 */
	private boolean loadFailed;

	/**
	 * Name and Value columns over entries; both cells can be edited.
	 */
	class PropertyTableModel implements TableModel {
		/**
		 * The model implements TableModel directly, so it keeps its own listeners; fire notifies
		 * them all.
		 */
		Vector<TableModelListener> listeners = new Vector<TableModelListener>();

		public int getRowCount() {
			return entries.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int columnIndex) {
			return columnIndex == 0 ? "Name" : "Value";
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Name and value cells are both editable once loading ends.
			return !loading;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Entry e = entries.get(rowIndex);
			return columnIndex == 0 ? e.name : e.value;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			Entry e = entries.get(rowIndex);
			// A null value is stored as an empty string. Names are trimmed but values are kept as
			// typed, so " a " in the Name column becomes "a".
			String s = aValue == null ? "" : aValue.toString();
			if (columnIndex == 0) {
				e.name = s.trim();
			} else {
				e.value = s;
			}
			// Revalidates after every edit so the warning and OK match the new name or value.
			updateButtons();
		}

		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		void fire() {
			// An event with only a source tells the table that every row, and the row count, may
			// have changed, which add, remove and setProperties all need.
			TableModelEvent e = new TableModelEvent(this);
			// Iterates over a copy, so a listener may add or remove listeners while being
			// notified.
			for (TableModelListener l : new ArrayList<TableModelListener>(listeners)) {
				l.tableChanged(e);
			}
		}
	}

	private final PropertyTableModel model = new PropertyTableModel();

	public DomainConfigDialog(Frame parent, Node node) {
		super(parent, true);
		this.node = node;
		initComponents();
		xTable1.setModel(model);
		xTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Remove depends on whether a row is selected, so each selection change reruns
		// updateButtons.
		xTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateButtons();
			}
		});
		SitWindowAdapter.attach(this, "Domain Settings", null, new Dimension(500, 380), jButtonOk, jButtonCancel,
				jButtonHelp);
		// Created after initComponents, because it needs the jPanel1 built there; load uses it
		// straight away.
		wh = new WaitHelper(jPanel1);
	}

	/**
	 * Loads the domain properties, then shows the dialog; blocks until it closes.
	 */
	public static void edit(Frame frame, Node node) {
		final DomainConfigDialog d = new DomainConfigDialog(frame, node);
		// The properties reach setProperties through the SwingResult callback; until then loading
		// keeps the dialog read-only.
		d.load();
		if (d.loadFailed) {
			d.dispose();
			return;
		}
		// Sets the initial button state before setVisible, which blocks because the dialog is
		// modal.
		d.updateButtons();
		d.setVisible(true);
	}

	private void load() {
		wh.increment();
		try {
			SwingableDomainConfig dc = node.getDataModel().openSwingableInterface(DirName.createFromString("/audit:"),
					SwingableDomainConfig.class, 10000);
			dc.getDomainProperties(new SwingResult<Properties>() {
				// Both callbacks decrement first, which balances the increment in load before the
				// result is handled.
				public void succeeded(Properties p) {
					wh.decrement();
					setProperties(p);
				}

				public void failed(Throwable t) {
					wh.decrement();
					ErrorDialog.error(DomainConfigDialog.this, "Unable to load", "Unable to load the domain settings", t);
					// Hiding the dialog ends the modal setVisible in edit.
					setVisible(false);
				}
			});
		} catch (Exception ex) {
			wh.decrement();
			log.error("Unable to load the domain settings", ex);
			ErrorDialog.error(this, "Unable to load", "Unable to load the domain settings", ex);
			loadFailed = true;
		}
	}

	/**
	 * Lists the properties sorted by name, leaving out verboseLogging.
	 */
	void setProperties(Properties p) {
		// Both loaded and entries are rebuilt, so a second call replaces the rows rather than
		// adding to them. Example: names c, a, verboseLogging and b give the rows a, b, c, and
		// loaded holds the same three.
		loaded = new Properties();
		entries.clear();
		if (p != null) {
			List<String> names = new ArrayList<String>(p.stringPropertyNames());
			Collections.sort(names);
			for (String n : names) {
				if (VERBOSE_LOGGING.equals(n)) {
					continue;
				}
				loaded.setProperty(n, p.getProperty(n));
				entries.add(new Entry(n, p.getProperty(n)));
			}
		}
		// loading is cleared before fire so the table sees editable cells and updateButtons
		// validates rather than skipping.
		loading = false;
		model.fire();
		updateButtons();
	}

	/**
	 * The properties as edited.
	 */
	Properties getProperties() {
		// Built fresh on each call, and null values become empty strings. With duplicate names the
		// last entry's value wins, so getInvalidWhy rejects duplicates before save.
		Properties p = new Properties();
		for (Entry e : entries) {
			p.setProperty(e.name, e.value == null ? "" : e.value);
		}
		return p;
	}

	/**
	 * Returns why the properties can't be stored, or null. Every property needs a name without
	 * blanks, "=" or ":", used once.
	 */
	String getInvalidWhy() {
		// Entries are checked in order and the first problem found is returned, so only one
		// message shows. Example: for rows a, "a b", a the blank in "a b" is reported before the
		// repeated a is reached.
		List<String> seen = new ArrayList<String>();
		for (Entry e : entries) {
			if (e.name == null || e.name.length() == 0) {
				return "Every setting needs a name";
			}
			for (int i = 0; i < e.name.length(); i++) {
				char c = e.name.charAt(i);
				if (Character.isWhitespace(c) || c == '=' || c == ':') {
					return "The name '" + e.name + "' may not contain blanks, '=' or ':'";
				}
			}
			if (VERBOSE_LOGGING.equals(e.name)) {
				return "'" + VERBOSE_LOGGING + "' is a server setting";
			}
			if (seen.contains(e.name)) {
				return "The name '" + e.name + "' is used twice";
			}
			seen.add(e.name);
		}
		return null;
	}

	public void updateButtons() {
		// While loading, validation is skipped so no warning appears over the still empty table.
		String why = loading ? null : getInvalidWhy();
		jLabelWarnMsg.setText(why == null ? "" : why);
		jLabelWarnMsg.setVisible(why != null);
		jButtonAdd.setEnabled(!loading);
		// Remove needs a selected row; a negative value from getSortSelectedRow means none, as
		// remove also checks.
		jButtonRemove.setEnabled(!loading && xTable1.getSortSelectedRow() >= 0);
		// OK needs a finished load, valid rows and a change. Whole Properties are compared, so the
		// order of rows does not count.
		jButtonOk.setEnabled(!loading && why == null && !getProperties().equals(loaded));
	}

	private void add() {
		// Commits any open cell edit through setValueAt first, so the free-name search sees the
		// current names.
		xTable1.stopEditing();
		String n = "property";
		int i = 1;
		// Picks the first free name in property1, property2 and so on. Example: with property1 and
		// property3 present, i becomes 2 and the new row is named property2.
		while (getProperties().containsKey(n + i)) {
			i++;
		}
		entries.add(new Entry(n + i, ""));
		model.fire();
		int row = entries.size() - 1;
		// Opens the new row's name cell for editing; the new row is the last entry.
		xTable1.editCellAt(row, 0);
		updateButtons();
	}

	private void remove() {
		// Commits any open cell edit before the row indices shift.
		xTable1.stopEditing();
		int row = xTable1.getSortSelectedRow();
		if (row < 0) {
			return;
		}
		entries.remove(row);
		model.fire();
		updateButtons();
	}

	/**
	 * Stores the properties off the event thread; the dialog closes when the server has them.
	 */
	private void save() {
		// Commits the cell being edited so the saved set includes it, then validates again, since
		// OK was enabled before that edit.
		xTable1.stopEditing();
		if (getInvalidWhy() != null) {
			updateButtons();
			return;
		}
		// The snapshot is taken on the Swing thread before the work is queued, so later edits do
		// not change what is sent.
		final Properties p = getProperties();
		// Blocks a second click while the save runs; on failure updateButtons decides OK's state
		// again.
		jButtonOk.setEnabled(false);
		wh.increment();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					// A blocking call with a 10000 ms timeout, made on a pool thread so the Swing
					// thread stays free.
					node.getDirectory().executeWait(DirName.createFromString("/audit:"), "setDomainProperties",
							new Object[] { p }, 10000);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							// Hiding ends the modal wait in edit; loaded is left as it is because
							// the dialog closes.
							setVisible(false);
						}
					});
				} catch (final Exception ex) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							ErrorDialog.error(DomainConfigDialog.this, "Unable to save", "Unable to save the domain settings", ex);
							updateButtons();
						}
					});
				}
			}
		});
	}

	/**
	 * jPanel1 stacks the title, the table, the Add and Remove row and the warning; under it come a
	 * separator and the Help, Cancel and OK row.
	 */
	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabelTitle = new JLabel();
		jScrollPane1 = new JScrollPane();
		xTable1 = new XTable();
		jPanel3 = new JPanel();
		jButtonAdd = new JButton();
		jButtonRemove = new JButton();
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(java.awt.Font.BOLD, jLabelTitle.getFont().getSize() + 2));
		jLabelTitle.setIcon(SitpmUtils.buildIcon("domain-connected"));
		jLabelTitle.setText("Domain Settings");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 5);
		jPanel1.add(jLabelTitle, gbc);

		jScrollPane1.setViewportView(xTable1);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 5, 0, 5);
		jPanel1.add(jScrollPane1, gbc);

		jPanel3.setLayout(new GridBagLayout());
		jButtonAdd.setText("Add");
		jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				add();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 5);
		jPanel3.add(jButtonAdd, gbc);
		jButtonRemove.setText("Remove");
		jButtonRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				remove();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		jPanel3.add(jButtonRemove, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		// This empty panel in column 0 takes all spare width and pushes Add and Remove to the
		// right.
		jPanel3.add(new JPanel(), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jPanel3, gbc);

		jLabelWarnMsg.setForeground(new Color(255, 0, 0));
		jLabelWarnMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// gridy 99 keeps the warning below every other row of jPanel1.
		gbc.gridy = 99;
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
		// Help takes the spare width and sits on the left, which pushes Cancel and OK to the
		// right.
		jPanel2.add(jButtonHelp, gbc);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Cancel only hides the dialog: nothing is sent and the edits are dropped.
				setVisible(false);
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 5);
		jPanel2.add(jButtonCancel, gbc);

		jButtonOk.setText("OK");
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

	private JButton jButtonAdd;
	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JButton jButtonRemove;
	private JLabel jLabelTitle;
	private JLabel jLabelWarnMsg;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	private XTable xTable1;
	private XSeparator xSeparator1;
}
