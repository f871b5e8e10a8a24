/*
 * Shows a domain's audit log as a quick-filterable table under a range chooser, a kind chooser and
 * a refresh button. refresh fixes a time window and a kind, clears the rows and calls load. load
 * asks the server asynchronously and appends the reply in its result callback, and a query counter
 * drops replies to superseded queries. Meanwhile liveListener puts matching new entries at the
 * top. Both paths skip ids already listed, so they can overlap without duplicates. The entries
 * list is the table's only data, and each change to it is followed by model.fire.
 */
package com.dallara.sitpm.audit;

import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XQuickFilterField;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.datamodel.AuditModel;
import com.dallara.sitpm.datamodel.AuditModelListener;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.audit.AuditLogQueryResult;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The domain's audit log, opened in a tab from the domain node. The entries of a time range and,
 * optionally, of one kind are read with getEntries on /audit:, newest first; the server answers
 * the newest 500 at most, which the count says. Entries the server records while the view is open
 * are added at the top when they match the kind. A double-click opens an entry's detail.
 */
public class AuditLogView extends JPanel implements EditorIdentifiable {

	private static final Log log = LogFactory.getLog(AuditLogView.class);

	/**
	 * Choosing this kind means no kind filter: refresh turns it into a null queryClass.
	 */
	static final String ALL = "<All>";

	/**
	 * The time ranges offered, with their length in hours; 0 is today since midnight.
	 */
	static final String[] RANGES = { "Today", "Last 24 Hours", "Last 7 Days", "Last 30 Days", "Last 365 Days" };
	/**
	 * Runs parallel to RANGES: the range box's selected index picks from both arrays, and 0 means
	 * since midnight rather than a length.
	 */
	static final int[] RANGE_HOURS = { 0, 24, 7 * 24, 30 * 24, 365 * 24 };

	private final Node node;
	private final EditorIdentity identity;
	/**
	 * The table model reads this list directly, so every change must be followed by model.fire.
	 */
	private final List<AuditLogEntry> entries = new ArrayList<AuditLogEntry>();
	private final AuditTableModel model = new AuditTableModel();
	private WaitHelper wh;
	/**
	 * queryEnd stays null until the first refresh. The box listeners test it to ignore events
	 * fired while the constructor sets up the boxes.
	 */
	private Date queryStart;
	private Date queryEnd;
	private String queryClass;
	/**
	 * Whether the last answer held every match; it picks the count text.
	 */
	private boolean complete = true;
	/**
	 * Incremented by each load. A reply carrying an older number is dropped.
	 */
	private int queryCount = 0;
	/**
	 * Set while the kind box's model is replaced, so its events don't start a refresh.
	 */
	private boolean updatingClasses = false;
	private ImageIcon[] levelIcons;

	/**
	 * Read-only rows over entries: level icon, time, kind, object, user and description. Column -1
	 * gives the entry itself.
	 */
	class AuditTableModel implements TableModel {
		Vector<TableModelListener> listeners = new Vector<TableModelListener>();

		public int getRowCount() {
			return entries.size();
		}

		public int getColumnCount() {
			return 6;
		}

		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return " ";
			case 1:
				return "Time";
			case 2:
				return "Kind";
			case 3:
				return "Object";
			case 4:
				return "User";
			case 5:
				return "Description";
			}
			return "";
		}

		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return ImageIcon.class;
			} else if (columnIndex == 1) {
				return Date.class;
			}
			return String.class;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			AuditLogEntry e = entries.get(rowIndex);
			switch (columnIndex) {
			case -1:
				return e;
			case 0:
				return getLevelIcon(e);
			case 1:
				return e.getDate();
			case 2:
				return e.getEntryClass();
			case 3:
				// Falls back to the object id when the entry has no display name.
				return e.getDisplayName() != null ? e.getDisplayName() : e.getObjectId();
			case 4:
				// A null or empty user shows as "<not specified>".
				return e.getUser() == null || e.getUser().length() == 0 ? "<not specified>" : e.getUser();
			case 5:
				return e.getDescription();
			}
			return null;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}

		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		void fire() {
			// A whole-table event: listeners reread every row, since rows may have been inserted
			// anywhere or cleared.
			TableModelEvent e = new TableModelEvent(this);
			// Iterates a copy, so a listener may add or remove listeners while being notified.
			for (TableModelListener l : new ArrayList<TableModelListener>(listeners)) {
				l.tableChanged(e);
			}
		}
	}

	/**
	 * Adds entries recorded while the view is open.
	 */
	private final AuditModelListener liveListener = new AuditModelListener() {
		public void stateChanged(int state) {
		}

		public void added(AuditLogEntry entry) {
			// The entry may already be listed by a query reply; ids keep it from appearing twice.
			if (entry == null || indexOf(entry.getId()) >= 0) {
				return;
			}
			// Only the kind is matched here, not the time range.
			if (queryClass != null && !queryClass.equals(entry.getEntryClass())) {
				return;
			}
			// Inserting at index 0 keeps the list newest first.
			entries.add(0, entry);
			model.fire();
			updateCount();
		}

		public void deleted(String id) {
		}
	};

	public AuditLogView(Node node, EditorIdentity id) {
		this.node = node;
		this.identity = id;
		initComponents();
		wh = new WaitHelper(this);

		// The order matters: getLevelIcon picks info, warning and error by index 0, 1 and 2.
		levelIcons = new ImageIcon[] { SitpmUtils.buildIcon("audit-info"), SitpmUtils.buildIcon("audit-warning"),
				SitpmUtils.buildIcon("audit-error") };

		jLabelTitle.setForeground(Theme.get().getColor("Sit.H1Color"));
		jLabelTitle.setFont(Theme.get().getFont("Sit.H1Font"));

		xTable1.setModel(model);
		xTable1.setQuickFiler(xQuickFilterField1);
		xQuickFilterField1.setComponent(this);
		// The quick filter searches kind, object, user and description, not the icon or the time.
		xTable1.setFilteredColumns(new int[] { 2, 3, 4, 5 });
		xTable1.setColumnSizing(0, 18, 18, 18, false);
		xTable1.setColumnSizing(1, 150, 280, 150, true);
		xTable1.setColumnSizing(2, 100, 280, 120, true);
		xTable1.setColumnSizing(3, 100, 400, 150, true);
		xTable1.setColumnSizing(4, 100, 280, 120, true);
		xTable1.setDateFormat(1, SitpmUtils.getPrefTimeFormattedDateAndTime());
		xTable1.addMouseAction(XTable.WHEN_DOUBLE_CLICKED, XTable.ALL_COLUMNS, new XMouseAction() {
			public void actionPerformed(MouseEvent evt) {
				openDetail();
			}
		});

		DefaultComboBoxModel ranges = new DefaultComboBoxModel(RANGES);
		jComboBoxRange.setModel(ranges);
		// Defaults to the last 24 hours. The action event fired here is ignored because queryEnd
		// is still null.
		jComboBoxRange.setSelectedIndex(1);
		jComboBoxClass.setModel(new DefaultComboBoxModel(new String[] { ALL }));

		loadClasses();
		refresh();

		// Registered after the first query has started. Live entries that arrive before its reply
		// are kept, and the reply skips their ids.
		AuditModel am = node.getDataModel().getAuditModel();
		if (am != null) {
			am.addListener(liveListener);
		}
	}

	public String getHelpTopic() {
		return "audit-log";
	}

	public EditorIdentity getIdentity() {
		return identity;
	}

	/**
	 * Stops following new entries once the tab is closed.
	 */
	public void removeNotify() {
		super.removeNotify();
		// Undoes the registration made in the constructor.
		AuditModel am = node.getDataModel().getAuditModel();
		if (am != null) {
			am.removeListener(liveListener);
		}
	}

	/**
	 * Info, warning or error by the low four bits of the level.
	 */
	ImageIcon getLevelIcon(AuditLogEntry e) {
		// Only the low four bits count: a level of 0x12 gives 2 and the warning icon, 3 gives
		// error, and any other value gives info.
		int l = e.getLevel() & 0xf;
		if (l == 2) {
			return levelIcons[1];
		} else if (l == 3) {
			return levelIcons[2];
		}
		return levelIcons[0];
	}

	private SwingableAuditLog openAuditLog() throws Exception {
		return node.getDataModel().openSwingableInterface(DirName.createFromString("/audit:"), SwingableAuditLog.class,
				60000);
	}

	/**
	 * Fills the kind filter with the kinds the server records.
	 */
	private void loadClasses() {
		try {
			openAuditLog().getEntryClasses(new SwingResult<List<String>>() {
				public void succeeded(List<String> classes) {
					// The current kind is remembered so a reload of the kind list doesn't reset
					// the user's choice.
					Object sel = jComboBoxClass.getSelectedItem();
					DefaultComboBoxModel m = new DefaultComboBoxModel();
					m.addElement(ALL);
					if (classes != null) {
						for (String c : classes) {
							m.addElement(c);
						}
					}
					updatingClasses = true;
					jComboBoxClass.setModel(m);
					// If the remembered kind is no longer offered, the non-editable box keeps
					// <All>, which became selected when it was added first.
					jComboBoxClass.setSelectedItem(sel);
					updatingClasses = false;
				}

				public void failed(Throwable t) {
					log.warn("Unable to read the audit entry kinds", t);
				}
			});
		} catch (Exception ex) {
			log.warn("Unable to read the audit entry kinds", ex);
		}
	}

	/**
	 * The start of the range at index ix, counted back from now (today: since midnight).
	 */
	static Date rangeStart(int ix, Date now) {
		// Works in the default time zone. At 15:30, index 1 gives 15:30 the day before, and index
		// 0 gives 00:00 today.
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		if (RANGE_HOURS[ix] == 0) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		} else {
			c.add(Calendar.HOUR_OF_DAY, -RANGE_HOURS[ix]);
		}
		return c.getTime();
	}

	/**
	 * Reads the entries of the chosen range and kind again, from the newest.
	 */
	public void refresh() {
		// The end is fixed when the query is made. Entries recorded later arrive only through
		// liveListener.
		queryEnd = new Date();
		queryStart = rangeStart(jComboBoxRange.getSelectedIndex(), queryEnd);
		Object c = jComboBoxClass.getSelectedItem();
		queryClass = c == null || ALL.equals(c) ? null : c.toString();
		// Cleared and fired before the query, so the old rows vanish while the reply is awaited.
		entries.clear();
		model.fire();
		load();
	}

	/**
	 * Runs the current query.
	 */
	private void load() {
		// The button stays disabled and the wait helper counted until the reply; each path below
		// decrements the helper exactly once.
		jButtonRefresh.setEnabled(false);
		wh.increment();
		// Two quick refreshes make queries 1 and 2. A late reply to 1 only releases the wait
		// helper, and the button waits for reply 2.
		final int query = ++queryCount;
		try {
			openAuditLog().getEntries(queryStart, queryEnd, queryClass, 0, false,
					new SwingResult<AuditLogQueryResult>() {
						public void succeeded(AuditLogQueryResult r) {
							wh.decrement();
							if (query != queryCount) {
								return;
							}
							jButtonRefresh.setEnabled(true);
							if (r != null && r.getEntries() != null) {
								for (AuditLogEntry e : r.getEntries()) {
									// The ids guard against entries liveListener has already
									// inserted.
									if (e != null && indexOf(e.getId()) < 0) {
										entries.add(e);
									}
								}
								// Updated only when the reply carries entries; otherwise the
								// previous value stands.
								complete = r.isIsComplete();
							}
							model.fire();
							updateCount();
						}

						// A failure re-enables the button and reports whichever query it belongs
						// to.
						public void failed(Throwable t) {
							wh.decrement();
							jButtonRefresh.setEnabled(true);
							ErrorDialog.error(AuditLogView.this, "Unable to read the audit log", String.valueOf(t.getMessage()), t);
						}
					});
		} catch (Exception ex) {
			// Opening the interface failed before any callback could run, so the wait helper and
			// the button are restored here.
			wh.decrement();
			jButtonRefresh.setEnabled(true);
			log.error("Unable to read the audit log", ex);
		}
	}

	private void updateCount() {
		if (complete) {
			// One row reads "1 entry" and three read "3 entries". An incomplete answer of n rows
			// names n as the newest shown.
			jLabelCount.setText(entries.size() + (entries.size() == 1 ? " entry" : " entries"));
		} else {
			jLabelCount.setText("The newest " + entries.size() + " entries; choose a shorter range or a kind to see older ones");
		}
	}

	/**
	 * A linear search. Rows whose id is null never match, and a null id finds nothing.
	 */
	private int indexOf(String id) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getId() != null && entries.get(i).getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private void openDetail() {
		AuditLogEntry e = xTable1.getSelectedObject();
		// Does nothing when no row is selected.
		if (e != null) {
			AuditLogDetail.edit(node, e);
		}
	}

	/**
	 * The entries shown, newest first.
	 */
	List<AuditLogEntry> getEntries() {
		// Returns the backing list itself, which the table reads.
		return entries;
	}

	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabelTitle = new JLabel();
		jLabel1 = new JLabel();
		jComboBoxRange = new JComboBox();
		jLabel2 = new JLabel();
		jComboBoxClass = new JComboBox();
		jButtonRefresh = new JButton();
		jScrollPane1 = new JScrollPane();
		xTable1 = new XTable();
		jPanel2 = new JPanel();
		xQuickFilterField1 = new XQuickFilterField();
		jLabelCount = new JLabel();

		setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
		setLayout(new GridBagLayout());

		jPanel1.setLayout(new GridBagLayout());
		jLabelTitle.setIcon(SitpmUtils.buildIcon("audit-log-small"));
		jLabelTitle.setText("Audit Log: " + node.getDomainName());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(10, 10, 10, 10);
		jPanel1.add(jLabelTitle, gbc);

		jLabel1.setText("Range:");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 5, 0, 5);
		jPanel1.add(jLabel1, gbc);
		jComboBoxRange.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Skips the event fired while the constructor selects the default range.
				if (queryEnd != null) {
					refresh();
				}
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		jPanel1.add(jComboBoxRange, gbc);

		jLabel2.setText("Kind:");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 10, 0, 5);
		jPanel1.add(jLabel2, gbc);
		jComboBoxClass.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Also skips the events fired while loadClasses swaps in the new kind list.
				if (queryEnd != null && !updatingClasses) {
					refresh();
				}
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		jPanel1.add(jComboBoxClass, gbc);

		jButtonRefresh.setText("Refresh");
		jButtonRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				refresh();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 10, 0, 10);
		jPanel1.add(jButtonRefresh, gbc);

		// The toolbar takes row 0, the table row 1 with all the extra height, and the filter and
		// count row 2.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add(jPanel1, gbc);

		jScrollPane1.setViewportView(xTable1);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(jScrollPane1, gbc);

		jPanel2.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		jPanel2.add(xQuickFilterField1, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 10, 0, 10);
		jPanel2.add(jLabelCount, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		add(jPanel2, gbc);
	}

	private JButton jButtonRefresh;
	private JComboBox jComboBoxClass;
	private JComboBox jComboBoxRange;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabelCount;
	private JLabel jLabelTitle;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private XQuickFilterField xQuickFilterField1;
	private XTable xTable1;
}
