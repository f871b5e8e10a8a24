/*
 * Reads a crontab file and turns the entries the user ticks and names into workflows that run each
 * entry's command on a schedule. readFile or browse feeds the file through read, which parses and
 * converts each line into a UserCrontabEntry. setEntries then loads the parallel lists entries and
 * selected, which the table model shows and edits. Every change of a field, the queue or the table
 * runs updateButtons, which asks checkImport whether Import may be enabled. importEntries builds
 * one workflow per ticked entry with buildWorkflow and submits them asynchronously. The pending
 * counter and failed list gather the answers until done closes the dialog or reports the failures.
 */
package com.dallara.sitpm.cron;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.cron.renderer.CrontabNameTableCellEditor;
import com.dallara.sitpm.cron.renderer.CrontabNameTableCellRenderer;
import com.dallara.sitpm.datamodel.SwingableWorkflow;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.file.FileType;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.Principal;
import com.dallara.situate.SitFile;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.cron.CrontabEntry;
import com.dallara.situate.cron.CrontabFieldParser;
import com.dallara.situate.cron.CrontabParser;
import com.dallara.situate.cron.DefaultCrontabFieldParser;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowImpl;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.ScheduleTriggerConfigObject;
import com.dallara.wf.helper.WorkflowHelper;
import com.dallara.wf.schedule.Schedule;
import com.dallara.wf.schedule.SubSchedule;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Imports the entries of a crontab as workflows. The crontab file (of this machine or of an asset)
 * is read line by line through the crontab parser; each schedule is converted into the
 * sub-schedules of a schedule trigger (CrontabConverterImpl), and each entry the user names and
 * keeps becomes a workflow: a schedule trigger "Start" feeding a command task that runs the
 * entry's command as the given user on the given assets. The workflows are submitted to
 * /workflow: (submit, approved when the workflow-auto-approve preference says so).
 *
 * Opened for an asset, an asset group or All assets (the assets the commands run on), or for a
 * workflow queue or group (where the workflows go).
 */
public class CrontabImporter extends JDialog {

	private static final Log log = LogFactory.getLog(CrontabImporter.class);

	/**
	 * Used both as the names of the trigger and task refs and as the two ends of the edge in
	 * buildWorkflow, so the edge only connects them while these stay the same.
	 */
	static final String TRIGGER_NAME = "Start";
	static final String TASK_NAME = "Command";

	/**
	 * Column indices shared by the table model, the column setup in initComponents and the Import
	 * and Name editing rules.
	 */
	static final int COL_IMPORT = 0;
	static final int COL_NAME = 1;
	static final int COL_SCHEDULE = 2;
	static final int COL_COMMAND = 3;

	private final Node node;
	private final CrontabConverter converter = new CrontabConverterImpl();
	private final CrontabFieldParser fieldParser = new DefaultCrontabFieldParser();

	/**
	 * Parallel lists: selected.get(i) is the tick for entries.get(i). Every add or remove must
	 * touch both at the same index, as setEntries and the submit callback do.
	 */
	final List<UserCrontabEntry> entries = new ArrayList<UserCrontabEntry>();
	final List<Boolean> selected = new ArrayList<Boolean>();

	/**
	 * Stays "1" unless fillQueues finds a workflow group node above the opening node;
	 * buildWorkflow puts it on every workflow.
	 */
	private String group = "1";
	/**
	 * Number of submissions still waiting for an answer; Import stays disabled while it is above
	 * zero.
	 */
	private int pending;
	/**
	 * One "name: reason" line per submission that failed in the current import run.
	 */
	private final List<String> failed = new ArrayList<String>();

	CrontabImporter(Node node) {
		// Modeless, so the user can keep working in the main window while the importer is open.
		super(Sitpm.getFrame(), Dialog.ModalityType.MODELESS);
		this.node = node;
		// Components must exist before fillQueues fills the queue box and before the hosts text is
		// set; updateButtons comes last so the first message reflects both.
		initComponents();
		fillQueues();
		jTextFieldHosts.setText(hostsOf(node));
		updateButtons();
		SitWindowAdapter.attach(this, "Import Crontab", null, new Dimension(640, 420), jButtonImport, jButtonCancel,
				jButtonHelp, jButtonRead);
	}

	/**
	 * Opens the importer for the node.
	 */
	public static void open(Node node) throws CrontabConverterException {
		// A directory is required because getFile, buildWorkflow and the workflow lookups all go
		// through node.getDirectory() or the node's data model.
		if (node == null || node.getDirectory() == null) {
			throw new CrontabConverterException("Log in to a domain to import a crontab");
		}
		CrontabImporter d = new CrontabImporter(node);
		d.setLocationRelativeTo(Sitpm.fixLocation(Sitpm.getFrame()));
		d.setVisible(true);
	}

	/**
	 * The assets the commands run on, as the node gives them: the asset itself, or the assets of a
	 * group or of All assets, comma separated.
	 */
	static String hostsOf(Node n) {
		// For an asset group with children web1 and web2 this gives "web1, web2". An empty group,
		// or any other node class such as a queue, gives "", so checkImport asks the user to type
		// the assets.
		String cls = n.getNodeClass();
		if ("asset".equals(cls) || "asset-ref".equals(cls)) {
			return n.getDisplayName();
		}
		StringBuilder b = new StringBuilder();
		if ("asset-group".equals(cls) || "asset-all-group".equals(cls)) {
			for (int i = 0; i < n.getChildCount(); i++) {
				if (b.length() > 0) {
					b.append(", ");
				}
				b.append(n.getChild(i).getDisplayName());
			}
		}
		return b.toString();
	}

	/**
	 * The queues a workflow can go to; for a queue or group node its own queue (and group).
	 */
	private void fillQueues() {
		DefaultComboBoxModel m = new DefaultComboBoxModel();
		String own = null;
		// Walks from the node up through its parents, stopping at the first workflow queue. The
		// check on "1" keeps only the nearest workflow group met on the way.
		for (Node n = node; n != null; n = n.getParent()) {
			if (n instanceof WorkflowGroupNode && "1".equals(group)) {
				group = n.getId();
			}
			if (n instanceof WorkflowQueueNode) {
				own = n.getDisplayName();
				break;
			}
		}
		// Opened under a queue, the box offers only that queue. Otherwise it offers all queue
		// names except Builtin and All, compared without case, with Master forced to the front and
		// selected. If listing fails, only Master is offered.
		if (own != null) {
			m.addElement(own);
		} else {
			try {
				for (String q : node.getDataModel().getWorkflowModel().getQueueNames()) {
					if (!"Builtin".equalsIgnoreCase(q) && !"All".equalsIgnoreCase(q)) {
						m.addElement(q);
					}
				}
			} catch (Exception ex) {
				log.warn("Unable to list the workflow queues", ex);
			}
			if (m.getIndexOf("Master") < 0) {
				m.insertElementAt("Master", 0);
			}
			m.setSelectedItem("Master");
		}
		jComboBoxQueue.setModel(m);
	}

	/**
	 * The crontab's entries: comments and blank lines are left out; a line that can't be parsed or
	 * converted is kept as a failed entry with the reason.
	 */
	List<UserCrontabEntry> read(Reader r) throws IOException {
		List<UserCrontabEntry> l = new ArrayList<UserCrontabEntry>();
		BufferedReader br = new BufferedReader(r);
		String line;
		while ((line = br.readLine()) != null) {
			String s = line.trim();
			// Blank lines and lines whose first non-blank character is # produce no row at all.
			if (s.length() == 0 || s.startsWith("#")) {
				continue;
			}
			// The untrimmed line is kept for the description and the Command column, while the
			// trimmed one is parsed.
			UserCrontabEntry e = new UserCrontabEntry(line);
			try {
				// A null entry from the parser goes on to convert, which per CrontabConverter's
				// contract throws InvalidCrontabEntryException for null, so it ends up as a failed
				// row.
				CrontabEntry ce = CrontabParser.parse(s, fieldParser);
				e.crontabEntry = ce;
				e.subSchedules = converter.convert(ce);
			} catch (ParseException ex) {
				e.failure = true;
				e.failureReason = "Invalid entry: " + ex.getMessage();
			} catch (InvalidCrontabEntryException ex) {
				e.failure = true;
				e.failureReason = ex.getMessage();
			} catch (RuntimeException ex) {
				e.failure = true;
				e.failureReason = "Invalid entry";
			}
			// A failed entry may still have crontabEntry set when conversion failed, but
			// subSchedules is forced to null so nothing downstream uses a partial result.
			if (e.failure) {
				e.subSchedules = null;
			}
			l.add(e);
		}
		return l;
	}

	/**
	 * Shows the entries read; those that converted are ticked for import.
	 */
	void setEntries(List<UserCrontabEntry> l) {
		// Replaces the old rows rather than appending, and ticks exactly the entries that
		// converted; failed rows start unticked.
		entries.clear();
		selected.clear();
		for (UserCrontabEntry e : l) {
			entries.add(e);
			selected.add(Boolean.valueOf(!e.failure));
		}
		tableModel.fireTableDataChanged();
		updateButtons();
	}

	/**
	 * The file named in the path field: a path of this machine, or //asset/path for an asset's.
	 */
	SitFile getFile() {
		String p = jTextFieldFile.getText().trim();
		// The whole text, including the leading //, is passed as the path; for example
		// "//web1/etc/crontab" is read from asset web1, and "/etc/crontab" from this computer.
		if (p.startsWith("//")) {
			return new SitFile(node.getDirectory(), FileOpenSaveDialog.ASSET_FILE_SYSTEM, p);
		}
		return new SitFile(node.getDirectory(), "My Computer", p);
	}

	private void browse() {
		FileOpenSaveData fds = FileOpenSaveData.createForGUIOpen(new FileType("*", "Crontab", ".*"));
		fds.setSingleSelection(true);
		fds.setBrowseKey("last-crontab-import");
		SitFile[] f = FileOpenSaveDialog.open(node, this, "Open Crontab", "cron-import", fds);
		// A cancelled or empty selection leaves the path field and the rows untouched.
		if (f == null || f.length == 0) {
			return;
		}
		// Reads straight away, so choosing a file also replaces the table contents.
		jTextFieldFile.setText(f[0].getPath());
		readFile();
	}

	/**
	 * Reads the crontab named in the path field. A user's crontab (…/crontabs/<user>) names the
	 * user to run as.
	 */
	void readFile() {
		SitFile f = getFile();
		try {
			// The reader is closed in the finally block even when read throws, and an IOException
			// shows an error and returns before the user is guessed from the path.
			Reader r = new InputStreamReader(new SitInputStream(f), "UTF-8");
			try {
				setEntries(read(r));
			} finally {
				r.close();
			}
		} catch (IOException ex) {
			ErrorDialog.error(this, "Unable to read crontab", "Unable to read " + f.getPath() + ".", ex);
			return;
		}
		// Backslashes are normalized first so Windows-style paths match too; for example
		// ".../spool/cron/crontabs/ops" fills in "ops". The user field is filled only while it is
		// empty, so a user the user typed is never overwritten.
		String p = f.getPath().replace('\\', '/');
		int i = p.lastIndexOf("/crontabs/");
		if (i >= 0 && jTextFieldUser.getText().trim().length() == 0) {
			jTextFieldUser.setText(p.substring(i + "/crontabs/".length()));
		}
	}

	List<String> getHosts() {
		List<String> l = new ArrayList<String>();
		// Entries are trimmed and empty ones dropped; for example " web1, ,web2 " gives [web1,
		// web2].
		for (String s : jTextFieldHosts.getText().split(",")) {
			if (s.trim().length() > 0) {
				l.add(s.trim());
			}
		}
		return l;
	}

	String getQueue() {
		Object q = jComboBoxQueue.getSelectedItem();
		// Falls back to Master when nothing is selected, matching the default that fillQueues
		// selects.
		return q == null ? "Master" : q.toString();
	}

	/**
	 * The entries ticked for import.
	 */
	List<UserCrontabEntry> getSelected() {
		List<UserCrontabEntry> l = new ArrayList<UserCrontabEntry>();
		for (int i = 0; i < entries.size(); i++) {
			// Failed rows are excluded even if their tick were true, so every returned entry has a
			// crontabEntry and subSchedules for buildWorkflow.
			if (selected.get(i) && !entries.get(i).failure) {
				l.add(entries.get(i));
			}
		}
		return l;
	}

	/**
	 * Why the import can't start yet, or null: an entry must be ticked, each ticked entry needs a
	 * valid name not used by another entry or by a workflow of the queue, and the user and the
	 * assets must be given.
	 */
	String checkImport() {
		// The checks run in a fixed order and the first problem found is the message shown, so the
		// user sees one reason at a time.
		List<UserCrontabEntry> l = getSelected();
		if (l.isEmpty()) {
			return "Read a crontab and tick the entries to import";
		}
		Set<String> taken = new HashSet<String>();
		// Names are checked against template workflows (not instances) of the selected queue. If
		// the workflow list cannot be read, that check is skipped and names are only checked
		// against each other.
		try {
			WorkflowModel wm = node.getDataModel().getWorkflowModel();
			for (WorkflowEntry e : wm.getList()) {
				if (!e.isInstance() && getQueue().equals(e.getQueue())) {
					taken.add(e.getName());
				}
			}
		} catch (Exception ex) {
			log.debug("No workflow list to check names against", ex);
		}
		Set<String> names = new HashSet<String>();
		for (UserCrontabEntry e : l) {
			if (e.workflowName == null || e.workflowName.length() == 0) {
				return "Enter a workflow name for each entry to import";
			}
			if (!Sitpm.isValidNameString(e.workflowName)) {
				return "Invalid workflow name: " + e.workflowName;
			}
			// Set.add returns false on a repeat; for example two ticked rows named "backup" give
			// "Two entries are named backup".
			if (!names.add(e.workflowName)) {
				return "Two entries are named " + e.workflowName;
			}
			if (taken.contains(e.workflowName)) {
				return "A workflow named " + e.workflowName + " already exists in queue " + getQueue();
			}
		}
		if (jTextFieldUser.getText().trim().length() == 0) {
			return "Enter the user to run the commands as";
		}
		if (getHosts().isEmpty()) {
			return "Enter the assets to run the commands on";
		}
		return null;
	}

	void updateButtons() {
		String why = checkImport();
		// Also disabled while submissions are pending. A single space rather than an empty string
		// keeps the message label from collapsing to zero height.
		jButtonImport.setEnabled(why == null && pending == 0);
		jLabelMessage.setText(why == null ? " " : why);
	}

	/**
	 * The workflow for an entry: a schedule trigger with the entry's sub-schedules, in this
	 * machine's time zone, feeding a command task.
	 */
	Workflow buildWorkflow(UserCrontabEntry e) {
		// Each call makes a new id, so importing the same entry twice gives two distinct
		// workflows.
		Workflow wf = new WorkflowImpl(SituateFactory.getInstance().makeGUID(), e.workflowName);
		wf.setDescription("Imported from crontab: " + e.line.trim());
		wf.setWorkflowDocumentVersion(Workflow.CURRENT_DOCUMENT_VERSION);
		wf.setEditorType("x-workflow");
		wf.setQueueName(getQueue());
		wf.setGroup(group);
		wf.setNotify(Workflow.NOTIFY_FAILURE);

		Schedule schedule = new Schedule();
		// The time zone is that of the JVM running this dialog, not of the assets the command runs
		// on.
		schedule.setTimeZoneID(TimeZone.getDefault().getID());
		// Copies the entry's list, so the schedule does not share it with the row.
		schedule.setIncludeSchedules(new ArrayList<SubSchedule>(e.subSchedules));
		schedule.setExcludeSchedules(new ArrayList<SubSchedule>());
		ScheduleTriggerConfigObject trigger = new ScheduleTriggerConfigObject();
		trigger.setSchedule(schedule);

		RemoteExecConfig task = new RemoteExecConfig();
		// Relies on getSelected having filtered out failed entries, whose crontabEntry may be
		// null.
		task.setCommand(e.crontabEntry.getCommand());
		task.setUser(jTextFieldUser.getText().trim());
		task.setHostList(getHosts());

		Workflow.TriggerRef tr = new Workflow.TriggerRef(TRIGGER_NAME, "com.dallara.wf.trigger.ScheduleTrigger", trigger);
		// Positions for the workflow editor: the trigger at (40, 40) and the task 200 to its
		// right.
		tr.setX(40);
		tr.setY(40);
		wf.addTrigger(tr);
		Workflow.TaskRef tk = new Workflow.TaskRef(TASK_NAME, "com.dallara.wf.task.RemoteExec", task);
		tk.setX(240);
		tk.setY(40);
		wf.addTask(tk);
		wf.addEdge(new Workflow.EdgeRef("edge-1", "com.dallara.wf.edge.BasicEdge", TRIGGER_NAME, TASK_NAME, null));

		Principal p = node.getDirectory().getLoginPrincipal();
		// Without a login principal the workflow is built with no ACL set here.
		if (p != null) {
			wf.setAcl(WorkflowHelper.createDefaultAcl(p, node.getDirectory()));
		}
		return wf;
	}

	/**
	 * Submits a workflow per ticked entry. Entries that were submitted leave the list; the dialog
	 * closes once all were.
	 */
	void importEntries() {
		// Ends a name edit in progress first so the typed name reaches setValueAt and is checked
		// below.
		if (jTable1.isEditing()) {
			jTable1.getCellEditor().stopCellEditing();
		}
		// Checked again because the committed edit or other changes since the last update may have
		// made the import invalid.
		if (checkImport() != null) {
			updateButtons();
			return;
		}
		// Boolean.valueOf is true only for "true" in any case; a missing preference gives false.
		boolean autoApprove = Boolean.valueOf(Sitpm.getPreference("workflow-auto-approve"));
		final List<UserCrontabEntry> l = getSelected();
		SwingableWorkflow sw;
		try {
			sw = node.getDataModel().openSwingableInterface(DirName.createFromString("/workflow:"),
					SwingableWorkflow.class, 15000);
		} catch (Exception ex) {
			ErrorDialog.error(this, "Unable to import crontab", "Unable to reach the workflows.", ex);
			return;
		}
		// pending is set to the full count before the first submit, so done reaches zero only
		// after every submission has answered.
		failed.clear();
		pending = l.size();
		updateButtons();
		for (final UserCrontabEntry e : l) {
			sw.submit(buildWorkflow(e), autoApprove, new SwingResult<Integer>() {
				public void succeeded(Integer result) {
					// Looks the row up again because earlier successful callbacks may already have
					// removed rows and shifted indices.
					int i = entries.indexOf(e);
					if (i >= 0) {
						// Editing is stopped, or cancelled if the value will not commit, before
						// the row goes, so the editor is not left on a shifted row.
						if (jTable1.isEditing() && !jTable1.getCellEditor().stopCellEditing()) {
							jTable1.getCellEditor().cancelCellEditing();
						}
						entries.remove(i);
						selected.remove(i);
						tableModel.fireTableRowsDeleted(i, i);
					}
					done();
				}

				public void failed(Throwable t) {
					log.error("Unable to submit workflow " + e.workflowName, t);
					// Uses toString when the throwable has no message, so each failure line names
					// at least its exception type.
					failed.add(e.workflowName + ": " + (t.getMessage() == null ? t.toString() : t.getMessage()));
					done();
				}
			});
		}
	}

	private void done() {
		// Only the last answer of the run goes past this point.
		if (--pending > 0) {
			return;
		}
		// With pending back at zero, updateButtons can enable Import again for rows left over.
		tableModel.fireTableDataChanged();
		updateButtons();
		if (failed.isEmpty()) {
			AreYouSureDialog.askOkOnlyCheckIcon(Sitpm.getFrame(), "The crontab entries were imported as workflows.", "Ok");
			setVisible(false);
			dispose();
		} else {
			// Failed entries stay in the table, still ticked, so the user can rename them and
			// import again.
			StringBuilder b = new StringBuilder();
			for (String s : failed) {
				b.append(s).append("<br>");
			}
			ErrorDialog.error(this, "Some entries were not imported", b.toString(), null);
		}
	}

	final AbstractTableModel tableModel = new AbstractTableModel() {
		public int getRowCount() {
			return entries.size();
		}

		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case COL_IMPORT:
				return "Import";
			case COL_NAME:
				return "Workflow Name";
			case COL_SCHEDULE:
				return "Schedule";
			default:
				return "Command";
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == COL_IMPORT ? Boolean.class : Object.class;
		}

		public Object getValueAt(int row, int column) {
			UserCrontabEntry e = entries.get(row);
			switch (column) {
			case COL_IMPORT:
				return selected.get(row);
			case COL_NAME:
				// The entry itself rather than its name is returned so the name renderer can show
				// the whole entry; prepareEditor in initComponents swaps it for the name string
				// when editing.
				return e;
			case COL_SCHEDULE:
				// Failed rows show their reason in the Schedule column and their raw line in the
				// Command column.
				if (e.failure) {
					return e.failureReason;
				}
				StringBuilder b = new StringBuilder();
				for (SubSchedule s : e.subSchedules) {
					if (s != null) {
						if (b.length() > 0) {
							b.append("; ");
						}
						b.append(s.toString());
					}
				}
				return b.toString();
			default:
				return e.failure ? e.line : e.crontabEntry.getCommand();
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Failed rows are read-only throughout; on good rows only the tick and the name can be
			// edited.
			return !entries.get(row).failure && (column == COL_IMPORT || column == COL_NAME);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			if (column == COL_IMPORT) {
				selected.set(row, Boolean.TRUE.equals(value));
			} else if (column == COL_NAME) {
				// Names are trimmed on entry, so "  backup " is stored and checked as "backup".
				entries.get(row).workflowName = value == null ? null : value.toString().trim();
			}
			fireTableRowsUpdated(row, row);
			// Every edit reruns the import checks, so the message and Import button follow the
			// table.
			updateButtons();
		}
	};

	private void initComponents() {
		JLabel jLabelFile = new JLabel();
		jTextFieldFile = new JTextField();
		JButton jButtonBrowse = new JButton();
		jButtonRead = new JButton();
		JLabel jLabelUser = new JLabel();
		jTextFieldUser = new JTextField();
		JLabel jLabelHosts = new JLabel();
		jTextFieldHosts = new JTextField();
		JLabel jLabelQueue = new JLabel();
		jComboBoxQueue = new JComboBox();
		jTable1 = new JTable() {
			/**
			 * The name editor edits the entry's name; the entry itself is what the name renderer
			 * shows.
			 */
			@Override
			public Component prepareEditor(TableCellEditor editor, int row, int column) {
				// Without this swap the name editor would receive the UserCrontabEntry object that
				// getValueAt returns for the name column.
				Object value = getValueAt(row, column);
				if (value instanceof UserCrontabEntry) {
					String n = ((UserCrontabEntry) value).workflowName;
					value = n == null ? "" : n;
				}
				Component c = editor.getTableCellEditorComponent(this, value, isCellSelected(row, column), row, column);
				c.setVisible(true);
				return c;
			}
		};
		jLabelMessage = new JLabel();
		XSeparator xSeparator1 = new XSeparator();
		JPanel jPanelButtons = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonImport = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		// Shared by the user and hosts fields; the file field has none because the path matters
		// only when Read or Browse is used.
		DocumentListener update = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateButtons();
			}

			public void removeUpdate(DocumentEvent e) {
				updateButtons();
			}

			public void changedUpdate(DocumentEvent e) {
				updateButtons();
			}
		};

		jLabelFile.setText("Crontab file:");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 10, 5, 5);
		getContentPane().add(jLabelFile, c);

		jTextFieldFile.setName("file");
		jTextFieldFile.setToolTipText("A file of this computer, or //asset/path for a file of an asset");
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(10, 0, 5, 5);
		getContentPane().add(jTextFieldFile, c);

		jButtonBrowse.setText("Browse...");
		jButtonBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				browse();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.insets = new Insets(10, 0, 5, 5);
		getContentPane().add(jButtonBrowse, c);

		jButtonRead.setText("Read");
		jButtonRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				readFile();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 0;
		c.insets = new Insets(10, 0, 5, 10);
		getContentPane().add(jButtonRead, c);

		jLabelUser.setText("Run as user:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 5, 5);
		getContentPane().add(jLabelUser, c);

		jTextFieldUser.setName("user");
		jTextFieldUser.getDocument().addDocumentListener(update);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 5, 10);
		getContentPane().add(jTextFieldUser, c);

		jLabelHosts.setText("Run on assets:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 5, 5);
		getContentPane().add(jLabelHosts, c);

		jTextFieldHosts.setName("hosts");
		jTextFieldHosts.setToolTipText("Asset names, comma separated");
		jTextFieldHosts.getDocument().addDocumentListener(update);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 5, 10);
		getContentPane().add(jTextFieldHosts, c);

		jLabelQueue.setText("Workflow queue:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 5, 5);
		getContentPane().add(jLabelQueue, c);

		jComboBoxQueue.setName("queue");
		jComboBoxQueue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updateButtons();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 5, 10);
		getContentPane().add(jComboBoxQueue, c);

		jTable1.setName("entries");
		jTable1.setModel(tableModel);
		// The standard JTable client property that ends an edit when the table loses focus, so
		// moving to another field commits a typed name.
		jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		jTable1.setRowHeight(Sitpm.scaleToFont(22));
		jTable1.getColumnModel().getColumn(COL_IMPORT).setMaxWidth(Sitpm.scaleToFont(60));
		jTable1.getColumnModel().getColumn(COL_NAME).setCellRenderer(new CrontabNameTableCellRenderer());
		jTable1.getColumnModel().getColumn(COL_NAME).setCellEditor(new CrontabNameTableCellEditor(true));
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(5, 10, 5, 10);
		getContentPane().add(new JScrollPane(jTable1), c);

		jLabelMessage.setName("message");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 5, 10);
		getContentPane().add(jLabelMessage, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(xSeparator1, c);

		jPanelButtons.setLayout(new GridBagLayout());
		jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
		jButtonHelp.setBorderPainted(false);
		jButtonHelp.setContentAreaFilled(false);
		jButtonHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				Sitpm.launchHelp("cron-import");
			}
		});
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		jPanelButtons.add(jButtonHelp, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		// An empty panel with all the horizontal weight pushes Help to the left and Cancel and
		// Import to the right.
		jPanelButtons.add(new JPanel(), c);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Closes without waiting for pending submissions; their callbacks still run
				// against this dialog's lists.
				setVisible(false);
				dispose();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.insets = new Insets(0, 5, 0, 5);
		jPanelButtons.add(jButtonCancel, c);

		jButtonImport.setText("Import");
		jButtonImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				importEntries();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 0;
		jPanelButtons.add(jButtonImport, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 7;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 5, 5);
		getContentPane().add(jPanelButtons, c);

		pack();
	}

	// Variables declaration
	private JButton jButtonCancel;
	private JButton jButtonHelp;
	JButton jButtonImport;
	private JButton jButtonRead;
	private JComboBox jComboBoxQueue;
	JLabel jLabelMessage;
	private JTable jTable1;
	JTextField jTextFieldFile;
	JTextField jTextFieldHosts;
	JTextField jTextFieldUser;
	// End of variables declaration
}
