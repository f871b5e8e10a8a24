/*
 * Lets the user create or edit a role: its name, description, two workflow-owner options, a list
 * of member principals and an ordered list of principal identities. The static create and edit
 * methods build a modal dialog, fill its fields and working lists, and show it. Once setVisible
 * returns they turn the controls into a new Role through returnResults, or return null when OK was
 * not pressed. Two table models read straight from the shared memberList and identMemberList.
 * Every handler that changes those lists refreshes its table and then calls updateButtons, which
 * recomputes the warning label and which buttons are enabled.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.XUserNameControl;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.model.PrincipalIdentityMember;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Acl;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.dommgr.AuthenticationServiceData;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements DirectoryListener so directory events for the watched entry reach the onObject
 * callbacks. Implements StateManagedForm so the shared formState can be asked whether any
 * registered control changed.
 */
public class NewEditRoleDialog extends javax.swing.JDialog implements DirectoryListener, StateManagedForm {
	private static final Log log = LogFactory.getLog(NewEditRoleDialog.class);
	/**
	 * Icons shown in column 0 of the members table, picked per row by isGroup().
	 */
	private Icon groupIcon = SitpmUtils.buildIcon("group-small");
	private Icon userIcon = SitpmUtils.buildIcon("user-small");
	/**
	 * Set by the directory callbacks when a matching entry is added, changed or (in edit mode)
	 * deleted; nothing in this class clears it, so once true the dialog stays in the stale state
	 * until it is closed.
	 */
	private boolean dataInvalid = false;
	/**
	 * Built in the constructor over identMemberList and installed on jTablePrincipalNames; the
	 * identity handlers pass it as the source of their TableModelEvents.
	 */
	private PrincipalNameTableModel pnTableModel;
	private static final String PRINCIPAL_IDENTITY_DIALOG_TITLE = "Principal Identity";

	@Override
	public FormState getFormState() {
		// Returns the instance created where formState is declared; the constructor has already
		// linked it to this form through setForm.
		return this.formState;
	}

	@Override
	public String getFormName() {
		// Fixed identifier reported for the StateManagedForm contract; it does not depend on
		// create or edit mode.
		return "NewEditRoleDialog";
	}

	/*---------------------------------------------------------------------
	 * Inner classes
	 *-------------------------------------------------------------------*/
	public class PrincipalNameTableModel implements javax.swing.table.TableModel {
		/**
		 * Holds the dialog's identMemberList by reference, not a copy, so adds, removals and
		 * reorders made by the handlers show here directly; row i is element i of the list.
		 */
		private final LinkedList<PrincipalIdentityMember> principalNames;
		/**
		 * Listeners are only stored and removed here; change notices reach the table because the
		 * dialog's handlers call tableChanged on it.
		 */
		private Vector<TableModelListener> listeners = new Vector<TableModelListener>();

		public PrincipalNameTableModel(LinkedList<PrincipalIdentityMember> principalNames) {
			super();
			this.principalNames = principalNames;
		}

		@Override
		public int getRowCount() {
			// Row count follows the list size, so the table must get a change event after each
			// list change or it reads stale rows.
			return principalNames.size();
		}

		@Override
		public int getColumnCount() {
			// Column 0 shows the authentication service and column 1 the login.
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			// Any index other than 1 gets the service header, matching getValueAt's else branch.
			if (columnIndex == 1) {
				return "Login";
			} else {
				return "Authentication Service";
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// get on a LinkedList walks the list, so each cell read costs time linear in the row
			// index.
			PrincipalIdentityMember pn = principalNames.get(rowIndex);
			if (columnIndex == 1) {
				return pn.principalName.getName();
			} else {
				// Services whose id starts with "H-" are shown as the resolved asset name plus the
				// raw id, e.g. "H-agent7" becomes "Build Host (H-agent7)" when an asset matches,
				// or "<unknown> (H-agent7)" when none does; other ids are shown as stored.
				if (pn.principalName.getAuthService().startsWith("H-")) {
					return getAssetName(pn.principalName.getAuthService()) + " (" + pn.principalName.getAuthService()
							+ ")";
				} else {
					return pn.principalName.getAuthService();
				}
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes straight into the shared PrincipalName. Column 0 sets the name and every
			// other column sets the service. isCellEditable returns false, so table editing never
			// routes here.
			PrincipalIdentityMember pn = principalNames.get(rowIndex);
			if (columnIndex == 0) {
				pn.principalName.setName((String) aValue);
			} else {
				pn.principalName.setAuthService((String) aValue);
			}
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

	}

	/**
	 * Maps a full "H-" service id to its resolved asset name or to "<unknown>"; entries live as
	 * long as the dialog, so an asset added later still reads as before for an id already looked
	 * up.
	 */
	HashMap<String, String> cache = new HashMap<String, String>();

	/**
	 * Resolves a service id to an asset name. It first checks the cache, then drops the first two
	 * characters and scans node's asset list. Requires an id of at least two characters and a
	 * non-null node, which create and edit assign before the dialog is shown.
	 */
	public String getAssetName(String as) {
		String r = cache.get(as);
		if (r != null)
			return r;
		// Removes the two-character prefix, e.g. "H-agent7" becomes "agent7", which is compared
		// against each asset.
		String asx = as.substring(2);
		System.out.println("Looking for: " + asx);
		for (AssetData d : node.getDataModel().getAssetList()) {
			// An asset matches on either its agent id or its name; the first match in list order
			// wins and its name is cached under the full id.
			if (d.getAgentId().equals(asx) || d.getName().equals(asx)) {
				cache.put(as, d.getName());
				return d.getName();
			}
		}
		// Misses are cached too, so an unmatched id scans the asset list only once; later calls
		// return "<unknown>" from the cache.
		cache.put(as, "<unknown>");
		return "<unknown>";
	}

	@Override
	public void onObjectAdded(DirNameEntry dne, Attributes atrbts, Acl acl) {
		try {
			String name = dne.getStringAttribute("name");
			if (name.equals(jTextField1.getText())) {
				dataInvalid = true;
			}
			updateButtons();
		} catch (Exception e) {
		}
	}

	@Override
	public void onObjectDeleted(DirNameEntry dne, Attributes atrbts) {
		// Deletions matter only when editing an existing role; in create mode they are ignored and
		// the buttons are not refreshed.
		if (this.create == false) {
			try {
				String name = dne.getStringAttribute("name");
				if (name.equals(jTextField1.getText())) {
					dataInvalid = true;
				}
				updateButtons();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onObjectModified(DirNameEntry dne, Attributes atrbts, Acl acl) {
		try {
			String name = dne.getStringAttribute("name");
			if (name.equals(jTextField1.getText())) {
				dataInvalid = true;
			}
			updateButtons();
		} catch (Exception e) {
		}
	}

	@Override
	public void onLostConnection() {
	}

	@Override
	public void onConnected() {
	}

	/**
	 * Presents memberList as three read-only columns: a user or group icon, the member name and
	 * its authentication service.
	 */
	public class SecurityTableModel implements javax.swing.table.TableModel {

		@Override
		public int getRowCount() {
			// Reads memberList directly, so each member handler sends a full-table event after
			// changing the list.
			return memberList.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				// Blank header for the narrow icon column sized in the constructor.
				return " ";
			} else if (columnIndex == 1) {
				return "Member";
			} else {
				return "Authentication Service";
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				// Declaring ImageIcon for column 0 lets JTable's default icon renderer draw the
				// cell instead of printing it as text.
				return ImageIcon.class;
			} else {
				return String.class;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			PrincipalName r = memberList.get(rowIndex);

			if (columnIndex == 0) {
				// A null list entry shows an empty icon cell.
				if (r == null) {
					return null;
				} else if (r.isGroup()) {
					return groupIcon;
				} else {
					return userIcon;
				}
			}
			if (columnIndex == 1) {
				return r.getName();
			} else {
				return r.getAuthService();
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Not editable; members are changed through the member dialogs.
		}

		@Override
		public void addTableModelListener(TableModelListener l) {
			tml.remove(l);
		}

		@Override
		public void removeTableModelListener(TableModelListener l) {
			tml.add(l);
		}

		Vector<TableModelListener> tml = new Vector<TableModelListener>();
	}

	/**
	 * Service list passed on to the member and identity sub-dialogs; setAuthenticationServices
	 * replaces the reference rather than copying it.
	 */
	private List<AuthenticationServiceData> authServices = new ArrayList<AuthenticationServiceData>();
	/**
	 * Working list of role members behind securityTableModel. Edit fills it with the clone() of
	 * each member of the role passed in, and returnResults hands these objects to the result.
	 */
	private LinkedList<PrincipalName> memberList = new LinkedList<PrincipalName>();
	/**
	 * Ordered identities behind pnTableModel; the move buttons change this order, and
	 * returnResults keeps it in principalNames.
	 */
	private LinkedList<PrincipalIdentityMember> identMemberList = new LinkedList<PrincipalIdentityMember>();
	SecurityTableModel securityTableModel = new SecurityTableModel();
	/**
	 * Help topic passed to Sitpm.launchHelp by the help button.
	 */
	static final String topic = "domain-security2";
	Frame parent;
	/**
	 * Left null by the constructor and assigned by create or edit; the constructor uses its own
	 * node parameter for the listener and the user-name control.
	 */
	Node node;

	/**
	 * Sets up controls, table models and listeners. Data is loaded afterwards by create or edit,
	 * so the constructor must not depend on role values.
	 */
	public NewEditRoleDialog(Frame parent, Node node, boolean modal, DirName dirName) {
		super(parent, modal);
		this.parent = parent;

		// formState is created by its field initializer, which runs before this body, so it can be
		// linked to the form here.
		formState.setForm(this);

		// Must run before anything below, since it creates every table, button and field the
		// following lines wire up.
		initComponents();
		this.pnTableModel = new PrincipalNameTableModel(identMemberList);
		this.jTablePrincipalNames.setModel(pnTableModel);
		jTablePrincipalNames.setOrdered(true);
		xUserNameControl1.setNode(node);
		// A change of selected workflow owner re-runs validation so OK can follow the form's
		// modified state.
		xUserNameControl1.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateButtons();
			}
		});

		// With a null dirName no listener is registered, so dataInvalid can never become true for
		// this dialog.
		if (dirName != null) {
			// attach to the existing dir name so that if someone changes or
			// deletes it the user knows
			try {
				node.getDirectory().addListener(dirName, this);
			} catch (Exception ex) {
				// Registration failure is only logged; the dialog still works but cannot detect
				// concurrent changes.
				log.warn("Unable to register as a directory listener. User will not know if data becomes invalid. "
						+ ex.getMessage());
			}
		}

		jTableMembers.setModel(securityTableModel);
		jTableMembers.addMouseAction(2, -2, new XMouseAction() {
			@Override
			public void actionPerformed(MouseEvent evt) {

				// Only double-clicks open the member editor; the handler ignores the event, so
				// null is passed.
				if (evt.getClickCount() > 1) {
					jButton4ActionPerformed(null);
				}
			}
		});

		jTableMembers.setFilteredColumns(new int[] { 1, 2 });

		jTableMembers.setColumnSizing(0, 20, 20, 20, false);
		jTableMembers.setColumnSizing(1, 180, 1000, 220, true);
		jTableMembers.setColumnSizing(2, 155, 1000, 155, true);

		jTableMembers.setColumnSorting(1, true);
		// Selection changes re-enable or disable the member edit and remove buttons.
		jTableMembers.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateButtons();
			}
		});

		// Identity selection drives the edit, remove, move up and move down buttons.
		jTablePrincipalNames.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateButtons();
			}
		});

		jTablePrincipalNames.addMouseAction(2, -2, new XMouseAction() {
			@Override
			public void actionPerformed(MouseEvent evt) {

				// Double-clicking an identity opens the same editor as the identity edit button.
				if (evt.getClickCount() > 1) {
					jButton7ActionPerformed(null);
				}
			}
		});

		// Hands SitWindowAdapter the window title, a 600 by 490 size, and the OK, Cancel and help
		// buttons.
		SitWindowAdapter.attach(this, "Add/Edit Role", null, new Dimension(600, 490), jButtonOk, jButton3, jButton1);
	}

	/**
	 * Recomputes the warning label and enabled states from current data. Once dataInvalid is set,
	 * only the stale message and the disabled OK button change; other controls keep whatever state
	 * they had. The owner control is updated in both cases.
	 */
	public void updateButtons() {
		if (dataInvalid) {
			this.jLabelWarnMsg.setText("Data is stale or invalid. Close the dialog and reopen.");
			this.jLabelWarnMsg.setVisible(true);
			// Always false inside this branch, so OK stays disabled while the data is invalid.
			this.jButtonOk.setEnabled(!dataInvalid);
		} else {
			String iw = null;

			// Checks stop at the first problem: an empty name hides the description message until
			// a name is typed.
			if (jTextField1.getText().length() == 0) {
				iw = "A role name must be specified";
			}

			if ((iw == null) && (jTextField2.getText().length() == 0)) {
				iw = "A description must be specified";
			}

			if (iw == null) {
				jLabelWarnMsg.setText("");
				jLabelWarnMsg.setVisible(false);
			} else {
				jLabelWarnMsg.setText(iw);
				jLabelWarnMsg.setVisible(true);
			}

			this.jTextField1.setEnabled(this.create);
			// The description is editable in create mode or when the original role is not
			// permanent. orig is read only when create is false, which relies on edit assigning
			// orig before anything calls this method.
			this.jTextField2.setEnabled(this.create || (this.orig.permanent == false));

			// A selected row index below 0 means nothing is selected, so edit and remove are
			// disabled.
			int sr = jTableMembers.getSortSelectedRow();
			jButton6.setEnabled(sr >= 0);
			jButton4.setEnabled(sr >= 0);

			sr = jTablePrincipalNames.getSortSelectedRow();
			jButton7.setEnabled(sr >= 0);
			jButton9.setEnabled(sr >= 0);
			// With three identities, row 0 enables only move down, row 2 only move up, row 1 both,
			// and no selection (-1) neither.
			jButtonMoveUp.setEnabled(sr > 0);
			jButtonMoveDown.setEnabled((sr >= 0) && (sr < identMemberList.size() - 1));

			// OK needs both a complete form and a change recorded by formState.
			jButtonOk.setEnabled((iw == null) && formState.isModified());

		}

		// The owner picker is usable only while its checkbox is ticked, whatever the validation
		// result.
		xUserNameControl1.setEnabled(jCheckBox1.isSelected());
	}

	/**
	 * Builds the dialog for an existing role, loads its values and blocks in setVisible until the
	 * modal dialog is hidden. It then returns returnResults, which is a new Role or null.
	 */
	public static ConfigureDomainDialog.Role edit(Frame parent, Node node, ConfigureDomainDialog.Role e,
			List<AuthenticationServiceData> services, DirName dirName) {
		NewEditRoleDialog d = new NewEditRoleDialog(parent, node, true, dirName);
		d.node = node;
		d.setAuthenticationServices(services);
		d.orig = e;

		d.jTextField1.setText(e.name);
		d.jTextField2.setText(e.description);

		// Members are cloned into the working list, so changes made in the dialog go to these
		// copies.
		for (PrincipalName pn : e.members) {
			d.memberList.add((PrincipalName) pn.clone());
		}

		// A null or empty workflowOwner leaves the owner checkbox unticked and the picker unset.
		if ((e.workflowOwner != null) && (e.workflowOwner.length() > 0)) {
			d.jCheckBox1.setSelected(true);
			d.xUserNameControl1.setUser(e.workflowOwner);
		} else {
			d.jCheckBox1.setSelected(false);
		}

		// A full-table event makes the members table re-read the freshly filled memberList.
		d.jTableMembers.tableChanged(new TableModelEvent(d.securityTableModel));
		d.jCheckBox2.setSelected(e.workflowGroupOwner);

		// Controls are registered with formState only after they hold the role's values;
		// registering earlier would register them while still empty.
		d.formState.add(d.xUserNameControl1, d.jTextField1, d.jTextField2, d.jTableMembers, d.jTablePrincipalNames,
				d.jCheckBox1, d.jCheckBox2);

		// Each identity is wrapped with passwordChange null and both flags false; no password
		// entry is produced for it unless the identity editor sets one.
		for (PrincipalName pn : e.principalNames) {
			PrincipalIdentityMember m = new PrincipalIdentityMember();
			m.passwordChange = null;
			m.principalName = (PrincipalName) pn.clone();
			m.added = false;
			m.modified = false;
			d.identMemberList.add(m);
		}

		d.updateButtons();
		d.setVisible(true);
		return d.returnResults();
	}

	/**
	 * Chooses create mode. It controls whether the name field is editable, whether deletions are
	 * watched and the result's added flag.
	 */
	private boolean create = false;
	/**
	 * The role being edited; stays null in create mode, where returnResults never reads it.
	 */
	private ConfigureDomainDialog.Role orig = null;

	/**
	 * Opens an empty dialog for a new role and returns the built Role, or null on cancel. create
	 * must be true before updateButtons runs so the name field is enabled and orig is not read.
	 */
	public static ConfigureDomainDialog.Role create(Frame parent, Node node,
			List<AuthenticationServiceData> services, DirName dirName) {
		NewEditRoleDialog d = new NewEditRoleDialog(parent, node, true, dirName);
		d.jCheckBox1.setSelected(false);
		d.node = node;
		d.setAuthenticationServices(services);
		d.create = true;

		d.formState.add(d.xUserNameControl1, d.jTextField1, d.jTextField2, d.jTableMembers, d.jTablePrincipalNames,
				d.jCheckBox1, d.jCheckBox2);

		d.updateButtons();
		d.setVisible(true);
		return d.returnResults();
	}

	public void setAuthenticationServices(List<AuthenticationServiceData> authServices) {
		// Keeps the caller's list without copying it.
		this.authServices = authServices;
	}

	/**
	 * Builds the result from the controls after the dialog is hidden. It returns null unless OK
	 * was pressed. Otherwise added mirrors create, modified is always true, and permanent is false
	 * for new roles or copied from orig.
	 */
	private ConfigureDomainDialog.Role returnResults() {
		System.out.println("\n\n\nreturn results called: " + okPressed);
		// okPressed is only set by the OK button, so Cancel and closing the window both lead to
		// null.
		if (this.okPressed == false) {
			return null;
		}

		ConfigureDomainDialog.Role r = new ConfigureDomainDialog.Role();
		r.added = create;
		r.modified = true;
		r.name = jTextField1.getText();
		r.description = jTextField2.getText();
		if (create) {
			r.permanent = false;
		} else {
			r.permanent = orig.permanent;
		}

		if (jCheckBox1.isSelected()) {
			// A ticked checkbox returns the chosen user; an unticked one returns an empty string
			// rather than null.
			r.workflowOwner = xUserNameControl1.getUser();
		} else {
			r.workflowOwner = "";
		}

		if (jCheckBox2.isSelected()) {
			r.workflowGroupOwner = true;
		} else {
			r.workflowGroupOwner = false;
		}

		r.members = new ArrayList<PrincipalName>();
		// The members go into the result in memberList order, as the same objects the dialog
		// edited.
		for (Iterator<PrincipalName> i = memberList.iterator(); i.hasNext();) {
			PrincipalName member = i.next();

			r.members.add(member);
		}

		System.out.println("get results: member list: " + identMemberList.size());
		List<PrincipalName> principalNames = new ArrayList<PrincipalName>();
		// Identities keep their list order. Those with a pending password change add an entry
		// keyed "login@service", e.g. login "admin" on service "LDAP1" gives the key
		// "admin@LDAP1", with the value from passwordChange.toString().
		for (PrincipalIdentityMember member : identMemberList) {
			System.out.println("addming member: " + member.principalName);
			principalNames.add(member.principalName);
			if (member.passwordChange != null) {
				String serviceLogin = member.principalName.getName() + "@" + member.principalName.getAuthService();
				r.passwords.put(serviceLogin, member.passwordChange.toString());
			}
		}
		r.principalNames = principalNames;

		return r;
	}

	/**
	 * Builds the layout. The upper panel holds the icon, name, description, workflow options, tabs
	 * and warning label; below it come a separator and a bottom bar with help, Cancel and OK.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		jPanel1 = new JPanel();
		jLabel4 = new JLabel();
		jLabel1 = new JLabel();
		jTextField1 = new JTextField();
		jLabel2 = new JLabel();
		jTextField2 = new JTextField();
		jPanel3 = new JPanel();
		jCheckBox2 = new JCheckBox();
		jCheckBox1 = new JCheckBox();
		xUserNameControl1 = new XUserNameControl();
		jTabbedPane1 = new JTabbedPane();
		jPanel6 = new JPanel();
		jScrollPane1 = new JScrollPane();
		jTableMembers = new XTable();
		jPanel4 = new JPanel();
		jButton4 = new ZeroMarginButton();
		jButton5 = new ZeroMarginButton();
		jButton6 = new ZeroMarginButton();
		jPanel5 = new JPanel();
		jPanel7 = new JPanel();
		jScrollPane2 = new JScrollPane();
		jTablePrincipalNames = new XTable();
		jPanel8 = new JPanel();
		jButtonMoveUp = new ZeroMarginButton();
		jButtonMoveDown = new ZeroMarginButton();
		jPanel9 = new JPanel();
		jButton7 = new ZeroMarginButton();
		jButton8 = new ZeroMarginButton();
		jButton9 = new ZeroMarginButton();
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButton1 = new javax.swing.JButton();
		jButtonOk = new JButton();
		jButton3 = new JButton();

		// Closing the window disposes it, which also ends the modal setVisible call in create or
		// edit.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		jPanel1.setLayout(new java.awt.GridBagLayout());

		// getResource resolves the path on the classpath; the image must be packaged at that path.
		jLabel4.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/group-large.png")));
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridheight = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 20);
		jPanel1.add(jLabel4, gridBagConstraints1);

		jLabel1.setText("Role Name:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 5);
		jPanel1.add(jLabel1, gridBagConstraints1);

		jTextField1.setName("roleName"); // NOI18N
		jTextField1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTextField1ActionPerformed(evt);
			}
		});
		// Each key press in the name field triggers a deferred validation pass.
		jTextField1.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				jTextField1KeyPressed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(10, 0, 0, 5);
		jPanel1.add(jTextField1, gridBagConstraints1);

		jLabel2.setText("Description:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 5);
		jPanel1.add(jLabel2, gridBagConstraints1);

		jTextField2.setName("descripton"); // NOI18N
		jTextField2.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				jTextField2KeyPressed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(10, 0, 0, 5);
		jPanel1.add(jTextField2, gridBagConstraints1);

		jPanel3.setLayout(new java.awt.GridBagLayout());

		jCheckBox2.setText("Set new workflow group owner to this group.");
		jCheckBox2.setName("workflow-group-owner-to");
		jCheckBox2.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox2ActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		jPanel3.add(jCheckBox2, gridBagConstraints1);

		jCheckBox1.setText("Set new workflow owner to:");
		jCheckBox1.setName("workflow-owner-to");
		jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox1ActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		jPanel3.add(jCheckBox1, gridBagConstraints1);

		xUserNameControl1.setName("DefaultWfOwner"); // NOI18N
		xUserNameControl1.setEditable(false);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 40, 0, 0);
		jPanel3.add(xUserNameControl1, gridBagConstraints1);

		// The workflow options sit in column 2, row 3, aligned under the text fields.
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(10, 0, 0, 5);
		jPanel1.add(jPanel3, gridBagConstraints1);

		jPanel6.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints2;
		jTableMembers.setName("MembersTable"); // NOI18N
		jScrollPane1.setViewportView(jTableMembers);

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		jPanel6.add(jScrollPane1, gridBagConstraints2);

		jPanel4.setLayout(new java.awt.GridBagLayout());

		jButton4.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/editpanel-edit.png")));
		jButton4.setToolTipText("Edit Membership");
		jButton4.setBorderPainted(false);
		jButton4.setContentAreaFilled(false);
		jButton4.setMaximumSize(new java.awt.Dimension(23, 23));
		jButton4.setMinimumSize(new java.awt.Dimension(23, 23));
		jButton4.setPreferredSize(new java.awt.Dimension(23, 23));
		jButton4.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton4ActionPerformed(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		jPanel4.add(jButton4, gridBagConstraints2);

		jButton5.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/editpanel-add.png")));
		jButton5.setToolTipText("Add Member");
		jButton5.setBorderPainted(false);
		jButton5.setContentAreaFilled(false);
		jButton5.setMaximumSize(new java.awt.Dimension(23, 23));
		jButton5.setMinimumSize(new java.awt.Dimension(23, 23));
		jButton5.setPreferredSize(new java.awt.Dimension(23, 23));
		jButton5.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton5ActionPerformed(evt);
			}
		});
		jPanel4.add(jButton5, new java.awt.GridBagConstraints());

		jButton6.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/editpanel-delete.png")));
		jButton6.setToolTipText("Remove Member");
		jButton6.setBorderPainted(false);
		jButton6.setContentAreaFilled(false);
		jButton6.setMaximumSize(new java.awt.Dimension(23, 23));
		jButton6.setMinimumSize(new java.awt.Dimension(23, 23));
		jButton6.setPreferredSize(new java.awt.Dimension(23, 23));
		jButton6.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton6ActionPerformed(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 3;
		gridBagConstraints2.gridy = 0;
		jPanel4.add(jButton6, gridBagConstraints2);

		jPanel5.setLayout(new java.awt.BorderLayout());

		// Empty panel with weightx 1 in column 0 takes the spare width, pushing the member buttons
		// to the right.
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		jPanel4.add(jPanel5, gridBagConstraints2);

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		jPanel6.add(jPanel4, gridBagConstraints2);

		jTabbedPane1.addTab("Members", jPanel6);

		jPanel7.setLayout(new java.awt.GridBagLayout());

		jTablePrincipalNames.setName("IdentitiesTable"); // NOI18N
		jScrollPane2.setViewportView(jTablePrincipalNames);

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		jPanel7.add(jScrollPane2, gridBagConstraints2);

		jPanel8.setLayout(new java.awt.GridBagLayout());

		jButtonMoveUp.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/editpanel-up.png")));
		jButtonMoveUp.setToolTipText("Move Up");
		jButtonMoveUp.setBorderPainted(false);
		jButtonMoveUp.setContentAreaFilled(false);
		jButtonMoveUp.setMaximumSize(new java.awt.Dimension(23, 23));
		jButtonMoveUp.setMinimumSize(new java.awt.Dimension(23, 23));
		jButtonMoveUp.setPreferredSize(new java.awt.Dimension(23, 23));
		jButtonMoveUp.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonMoveUpActionPerformed(evt);
			}
		});
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		jPanel8.add(jButtonMoveUp, gridBagConstraints2);

		jButtonMoveDown.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/editpanel-down2.png")));
		jButtonMoveDown.setToolTipText("Move Down");
		jButtonMoveDown.setBorderPainted(false);
		jButtonMoveDown.setContentAreaFilled(false);
		jButtonMoveDown.setMaximumSize(new java.awt.Dimension(23, 23));
		jButtonMoveDown.setMinimumSize(new java.awt.Dimension(23, 23));
		jButtonMoveDown.setPreferredSize(new java.awt.Dimension(23, 23));
		jButtonMoveDown.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonMoveDownActionPerformed(evt);
			}
		});
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		jPanel8.add(jButtonMoveDown, gridBagConstraints2);

		jPanel9.setLayout(new java.awt.BorderLayout());

		// Filler in column 2 separates the move buttons (columns 0 and 1) from edit, add and
		// remove (columns 3 to 5) and pushes the latter right.
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		jPanel8.add(jPanel9, gridBagConstraints2);

		jButton7.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/editpanel-edit.png")));
		jButton7.setToolTipText("Edit Membership");
		jButton7.setBorderPainted(false);
		jButton7.setContentAreaFilled(false);
		jButton7.setMaximumSize(new java.awt.Dimension(23, 23));
		jButton7.setMinimumSize(new java.awt.Dimension(23, 23));
		jButton7.setPreferredSize(new java.awt.Dimension(23, 23));
		jButton7.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton7ActionPerformed(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 3;
		gridBagConstraints2.gridy = 0;
		jPanel8.add(jButton7, gridBagConstraints2);

		jButton8.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/editpanel-add.png")));
		jButton8.setToolTipText("Add Member");
		jButton8.setBorderPainted(false);
		jButton8.setContentAreaFilled(false);
		jButton8.setMaximumSize(new java.awt.Dimension(23, 23));
		jButton8.setMinimumSize(new java.awt.Dimension(23, 23));
		jButton8.setPreferredSize(new java.awt.Dimension(23, 23));
		jButton8.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton8ActionPerformed(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 4;
		gridBagConstraints2.gridy = 0;
		jPanel8.add(jButton8, gridBagConstraints2);

		jButton9.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/editpanel-delete.png")));
		jButton9.setToolTipText("Remove Member");
		jButton9.setBorderPainted(false);
		jButton9.setContentAreaFilled(false);
		jButton9.setMaximumSize(new java.awt.Dimension(23, 23));
		jButton9.setMinimumSize(new java.awt.Dimension(23, 23));
		jButton9.setPreferredSize(new java.awt.Dimension(23, 23));
		jButton9.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton9ActionPerformed(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 5;
		gridBagConstraints2.gridy = 0;
		jPanel8.add(jButton9, gridBagConstraints2);

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		jPanel7.add(jPanel8, gridBagConstraints2);

		jTabbedPane1.addTab("Identities", jPanel7);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(10, 0, 5, 0);
		jPanel1.add(jTabbedPane1, gridBagConstraints1);

		// Red warning line; row 99 keeps it below every other row of the upper panel. Its text and
		// visibility are set only by updateButtons.
		jLabelWarnMsg.setForeground(new java.awt.Color(255, 0, 0));
		jLabelWarnMsg.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/warning.png")));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 99;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		jPanel1.add(jLabelWarnMsg, gridBagConstraints1);

		java.awt.GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(jPanel1, gridBagConstraints);

		java.awt.GridBagConstraints gridBagConstraints3;
		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.insets = new java.awt.Insets(2, 5, 5, 5);
		getContentPane().add(xSeparator1, gridBagConstraints3);

		jPanel2.setLayout(new java.awt.GridBagLayout());

		jButton1.setIcon(new ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/help.png")));
		jButton1.setBorderPainted(false);
		jButton1.setContentAreaFilled(false);
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		// The help button's weightx and west anchor take the free width, leaving Cancel (column 1)
		// and OK (column 2) at the right.
		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints3.weightx = 1.0;
		jPanel2.add(jButton1, gridBagConstraints3);

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});

		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 2;
		gridBagConstraints3.gridy = 0;
		jPanel2.add(jButtonOk, gridBagConstraints3);

		jButton3.setText("Cancel");
		jButton3.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton3ActionPerformed(evt);
			}
		});

		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.insets = new java.awt.Insets(0, 0, 0, 5);
		jPanel2.add(jButton3, gridBagConstraints3);

		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 4;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.insets = new java.awt.Insets(0, 5, 5, 5);
		getContentPane().add(jPanel2, gridBagConstraints3);

		pack();
	}// GEN-END:initComponents

	private boolean okPressed = false;
	/**
	 * Setting okPressed before hiding matters: hiding ends the modal wait and returnResults reads
	 * the flag straight away.
	 */
	private void jButtonOkActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButtonOkActionPerformed
		this.okPressed = true;
		this.setVisible(false);
	}// GEN-LAST:event_jButtonOkActionPerformed

	/**
	 * Hides without setting okPressed, so the caller receives null.
	 */
	private void jButton3ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButton3ActionPerformed
		this.setVisible(false);
	}// GEN-LAST:event_jButton3ActionPerformed

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed
		Sitpm.launchHelp(topic);
	}// GEN-LAST:event_jButton1ActionPerformed

	/**
	 * Opens the member editor for the selected row and, on a non-null result, removes the old
	 * entry and appends the result at the end of memberList. A cancelled edit leaves the list as
	 * it was.
	 */
	private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton4ActionPerformed

		int ix = jTableMembers.getSortSelectedRow();
		if (ix < 0) {
			return;
		}

		// The whole memberList is passed along with the selected member.
		PrincipalName member = NewEditRoleMemberDialog.edit(node, this, memberList.get(ix), authServices, memberList);

		if (member != null) {
			memberList.remove(ix);
			memberList.add(member);
			int sr = memberList.size() - 1;

			jTableMembers.tableChanged(new TableModelEvent(securityTableModel));
		}

		updateButtons();
	}// GEN-LAST:event_jButton4ActionPerformed

	/**
	 * Appends a member created in the member dialog; a null result (cancel) changes nothing.
	 */
	private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton5ActionPerformed

		PrincipalName member = NewEditRoleMemberDialog.create(node, this, authServices, memberList);

		if (member != null) {
			memberList.add(member);
			int sr = memberList.size() - 1;

			jTableMembers.tableChanged(new TableModelEvent(securityTableModel));
		}

		updateButtons();
	}// GEN-LAST:event_jButton5ActionPerformed

	/**
	 * Removes the selected member by index and refreshes the whole table.
	 */
	private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton6ActionPerformed

		int sr = jTableMembers.getSortSelectedRow();
		if (sr < 0) {
			return;
		}

		memberList.remove(sr);
		jTableMembers.tableChanged(new TableModelEvent(securityTableModel));

		updateButtons();
	}// GEN-LAST:event_jButton6ActionPerformed

	private void jTextField1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jTextField1ActionPerformed
	}// GEN-LAST:event_jTextField1ActionPerformed

	/**
	 * keyPressed fires before the typed character reaches the field's text, so validation is
	 * deferred with invokeLater to read the updated text.
	 */
	private void jTextField1KeyPressed(KeyEvent evt) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateButtons();
			}
		});
	}

	private void jTextField2KeyPressed(KeyEvent evt) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateButtons();
			}
		});
	}

	/**
	 * Deferred like the key handlers, so updateButtons runs after the action event has been fully
	 * handled.
	 */
	private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jCheckBox1ActionPerformed
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateButtons();
			}
		});
	}// GEN-LAST:event_jCheckBox1ActionPerformed

	private void jCheckBox2ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jCheckBox2ActionPerformed
		updateButtons();
	}// GEN-LAST:event_jCheckBox2ActionPerformed

	/**
	 * Edits the selected identity. A non-null result replaces the old one at the same index,
	 * keeping the user's order, and is marked modified.
	 */
	private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton7ActionPerformed
		int ix = jTablePrincipalNames.getSortSelectedRow();
		if (ix < 0) {
			return;
		}

		PrincipalIdentityMember member = ConfigurePrincipalIdentityDialog.edit(this, identMemberList.get(ix), node,
				authServices, "Edit Principal Identity");
		if (member != null) {
			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel, ix, ix, -1, -1));
			identMemberList.remove(ix);
			member.modified = true;
			identMemberList.add(ix, member);
			int sr = identMemberList.size() - 1;
			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel, sr, sr, -1, TableModelEvent.INSERT));
		}
		updateButtons();
	}// GEN-LAST:event_jButton7ActionPerformed

	/**
	 * Adds a new identity only when the dialog returns one that identMemberList.contains() does
	 * not already report. It is marked added and appended, so the insert event names the new last
	 * row; with two identities that row is 2.
	 */
	private void jButton8ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton8ActionPerformed
		PrincipalIdentityMember member = ConfigurePrincipalIdentityDialog.create(this, node, authServices,
				"Add Principal Identity");
		if ((member != null) && !identMemberList.contains(member)) {
			member.added = true;
			identMemberList.add(member);
			int sr = identMemberList.size() - 1;
			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel, sr, sr, -1, TableModelEvent.INSERT));
		}
		updateButtons();
	}// GEN-LAST:event_jButton8ActionPerformed

	/**
	 * Removes the selected identity and sends a full-table event, since later rows shift up by
	 * one.
	 */
	private void jButton9ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton9ActionPerformed
		int sr = jTablePrincipalNames.getSortSelectedRow();
		if (sr < 0) {
			return;
		}
		identMemberList.remove(sr);
		jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel));
		updateButtons();
	}// GEN-LAST:event_jButton9ActionPerformed

	/**
	 * Swaps the selected identity with the one above. For [A, B, C] with row 2 selected the list
	 * becomes [A, C, B], rows 1 to 2 are repainted, and the selection follows C to row 1 so
	 * repeated presses keep moving it. Row 0 does nothing.
	 */
	private void jButtonMoveUpActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonMoveUpActionPerformed
		int row = jTablePrincipalNames.getSortSelectedRow();
		if (row >= 1) {
			PrincipalIdentityMember pimUp = identMemberList.get(row);
			identMemberList.remove(row);
			identMemberList.add(row - 1, pimUp);
			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel, row - 1, row, -1,
					TableModelEvent.UPDATE));
			jTablePrincipalNames.getSelectionModel().setSelectionInterval(row - 1, row - 1);
		}
		updateButtons();
	}// GEN-LAST:event_jButtonMoveUpActionPerformed

	/**
	 * Moves the selected identity down by pulling the next entry in front of it. For [A, B, C]
	 * with row 0 selected, B is inserted at 0, giving [B, A, C], and the selection follows A to
	 * row 1. The last row does nothing.
	 */
	private void jButtonMoveDownActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonMoveDownActionPerformed
		int row = jTablePrincipalNames.getSortSelectedRow();
		if (row >= 0 && row < pnTableModel.getRowCount() - 1) {
			PrincipalIdentityMember pimUp = identMemberList.get(row + 1);
			identMemberList.remove(row + 1);
			identMemberList.add(row, pimUp);
			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel, row, row + 1, -1,
					TableModelEvent.UPDATE));
			jTablePrincipalNames.getSelectionModel().setSelectionInterval(row + 1, row + 1);
		}
		updateButtons();
	}// GEN-LAST:event_jButtonMoveDownActionPerformed

	/**
	 * Tracks whether registered controls changed. Field initializers run before the constructor
	 * body, so it exists when the constructor calls setForm.
	 */
	FormState formState = new FormState();

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton jButton1;

	private JButton jButton3;

	private JButton jButton4;

	private JButton jButton5;

	private JButton jButton6;

	private JButton jButton7;

	private JButton jButton8;

	private JButton jButton9;

	private JButton jButtonMoveDown;

	private JButton jButtonMoveUp;

	private JButton jButtonOk;

	/**
	 * Gates the owner picker and decides whether returnResults reports a workflow owner.
	 */
	private JCheckBox jCheckBox1;

	/**
	 * Maps straight to the result's workflowGroupOwner flag.
	 */
	private JCheckBox jCheckBox2;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JLabel jLabel4;

	private JLabel jLabelWarnMsg;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JPanel jPanel3;

	private JPanel jPanel4;

	private JPanel jPanel5;

	private JPanel jPanel6;

	private JPanel jPanel7;

	private JPanel jPanel8;

	private JPanel jPanel9;

	private JScrollPane jScrollPane1;

	private JScrollPane jScrollPane2;

	private JTabbedPane jTabbedPane1;

	/**
	 * Rows come from memberList through securityTableModel.
	 */
	private com.dallara.sitpm.common.XTable jTableMembers;

	private com.dallara.sitpm.common.XTable jTablePrincipalNames;

	/**
	 * Role name. It is editable only in create mode, and directory entries with this name mark the
	 * dialog stale.
	 */
	private JTextField jTextField1;

	private JTextField jTextField2;

	private com.dallara.sitpm.common.XSeparator xSeparator1;

	private com.dallara.sitpm.common.XUserNameControl xUserNameControl1;
	// End of variables declaration//GEN-END:variables

}
