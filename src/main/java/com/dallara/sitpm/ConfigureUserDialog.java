/*
 * Runs a modal Swing dialog that creates or edits a service account: its login, description,
 * default group, email and an ordered list of principal identities, each a login paired with an
 * authentication service. The static create and edit entry points build the dialog, queue
 * background loads on ThreadPool (authentication services, groups and, when editing, the stored
 * user record), and hand every widget update back to the event thread. WaitHelper counts the jobs
 * still pending. initState snapshots the field values into objStates, and updateButtons enables OK
 * only when a snapshot differs and the login is filled in and not a duplicate. Once the modal
 * dialog closes with OK, saveInfo sends addUser or setUser to the directory on a worker thread and
 * reopens the dialog if the call fails.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.helper.BooleanStateModifiedImpl;
import com.dallara.sitpm.helper.ListStateModifiedImpl;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.StringStateModifiedImpl;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.model.PrincipalIdentityMember;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.EndpointData;
import com.dallara.situate.FutureResult;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.ReloginException;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UnexpectedJavaException;
import com.dallara.situate.dommgr.AuthenticationServiceData;
import com.dallara.situate.dommgr.UserData;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Add/Edit Service Account
 * 
 */
public class ConfigureUserDialog extends javax.swing.JDialog {

	/**
	 * Receives the errors from loading authentication services and from saving, plus a notice for
	 * each asset that has no agent id.
	 */
	private static final Log log = LogFactory
			.getLog(ConfigureUserDialog.class);

	private static final String PRINCIPAL_IDENTITY_DIALOG_TITLE = "Principal Identity";

	/**
	 * Help topic that the Help button passes to Sitpm.launchHelp.
	 */
	final static String topic = "users";

	/**
	 * The base node's data model, taken once in the constructor; loadRoles uses it to fetch group
	 * names.
	 */
	private final DataModel dataLoader;

	private final Frame parent;

	private boolean passwordChanged = false;

	/**
	 * Read-only two-column view over the dialog's live memberList: column 0 shows the
	 * authentication service and column 1 shows the login. Rows are read straight from the list,
	 * so the dialog refreshes the display by calling tableChanged on the table itself after each
	 * change to memberList.
	 */
	public class PrincipalNameTableModel implements TableModel {

		/**
		 * The same list instance the dialog edits. The constructor stores the reference, so
		 * changes made through either side are shared.
		 */
		private final LinkedList<PrincipalIdentityMember> principalNames;

		private Vector<TableModelListener> listeners = new Vector<TableModelListener>();

		public PrincipalNameTableModel(
				LinkedList<PrincipalIdentityMember> principalNames) {
			this.principalNames = principalNames;
		}

		/** 
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			// Follows the list size, so additions and removals count as soon as the table
			// repaints.
			return principalNames.size();
		}

		/** 
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return 2;
		}

		/** 
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int columnIndex) {
			// Every index other than 1 gets the service header, so column 0 reads "Authentication
			// Service".
			if (columnIndex == 1) {
				return "Login";
			} else {
				return "Authentication Service";
			}
		}

		/** 
		 * @see javax.swing.table.TableModel#getColumnClass(int)
		 */
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		/** 
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// No cell can be edited in place; identities change only through the Add, Edit and
			// Remove buttons.
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			PrincipalIdentityMember pn = principalNames.get(rowIndex);
			if (columnIndex == 1) {
				return pn.principalName.getName();
			} else {
				// An "H-" prefix is resolved as an asset and an "E-" prefix as an endpoint, each
				// shown as "name (id)". For example, "E-42" whose endpoint is named gateway shows
				// "gateway (E-42)", and one that matches nothing shows "<unknown> (E-42)". Any
				// other service string is shown unchanged.
				if (pn.principalName.getAuthService().startsWith("H-")) {
					return getAssetName(pn.principalName.getAuthService())
							+ " (" + pn.principalName.getAuthService() + ")";
				} else if (pn.principalName.getAuthService().startsWith("E-")) {
					return getEndpointName(pn.principalName.getAuthService())
							+ " (" + pn.principalName.getAuthService() + ")";
				} else {
					return pn.principalName.getAuthService();
				}
			}
		}

		/** 
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int,
		 *      int)
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Column 0 writes the login and any other column writes the service string. JTable
			// never calls this here, since isCellEditable returns false for every cell.
			PrincipalIdentityMember pn = principalNames.get(rowIndex);
			if (columnIndex == 0) {
				pn.principalName.setName((String) aValue);
			} else {
				pn.principalName.setAuthService((String) aValue);
			}
		}

		/** 
		 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
		 */
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}

		/** 
		 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
		 */
		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

	}

	/**
	 * Display names keyed by the full service string, prefix included, and shared by both lookups.
	 * Because the key keeps the "H-" or "E-" prefix, asset and endpoint ids cannot collide. A miss
	 * is stored as "<unknown>", so each string is searched at most once for the life of the
	 * dialog.
	 */
	HashMap<String, String> cache = new HashMap<String, String>();

	/**
	 * Drops the two-character prefix and scans the data model's assets for one whose agent id or
	 * name equals the rest. Assets with a null agent id are skipped entirely, so their names are
	 * not compared either. The input must have at least two characters, or substring throws. This
	 * runs from getValueAt, so it executes on the event thread while the table paints.
	 */
	public String getAssetName(String authService) {

		String x = cache.get(authService);
		if (x != null)
			return x;
		String id = authService.substring(2);
		System.out.println("Looking for: " + id);

		for (AssetData ad : this.baseNode.getDataModel().getAssetList()) {
			if (ad.getAgentId() == null) {
				log.info("agentId for asset " + ad.getName()
						+ " is null (probably a really old agent)");
				continue;
			}
			if (ad.getAgentId().equals(id) || ad.getName().equals(id)) {
				cache.put(authService, ad.getName());
				return ad.getName();
			}
		}
		// A negative result is cached as well, so an asset that appears in the data model later
		// still shows "<unknown>" in this dialog.
		cache.put(authService, "<unknown>");
		return "<unknown>";
	}

	/**
	 * Endpoint counterpart of getAssetName. It strips the prefix and matches the endpoint id or
	 * name against the data model's endpoint list, sharing the same cache and "<unknown>"
	 * fallback.
	 */
	public String getEndpointName(String authService) {

		String x = cache.get(authService);
		if (x != null)
			return x;
		String id = authService.substring(2);
		System.out.println("Looking for: " + id);

		for (EndpointData ad : this.baseNode.getDataModel().getEndpointList()) {
			if (ad.getId().equals(id) || ad.getName().equals(id)) {
				cache.put(authService, ad.getName());
				return ad.getName();
			}
		}
		cache.put(authService, "<unknown>");
		return "<unknown>";
	}

	/**
	 * Supplies both the data model and the directory that every load and save goes through.
	 */
	private Node baseNode;

	/** 
	 * Creates new form
	 * 
	 * @param baseNode
	 * @param parent
	 * @param modal
	 */
	public ConfigureUserDialog(Node baseNode, Frame parent, boolean modal) {
		// initComponents must run first because every widget field is null until then. waitHelper
		// is also assigned before loadAuthServices queues its worker, since that worker calls
		// waitHelper.increment straight away.
		super(parent, modal);
		this.baseNode = baseNode;
		this.parent = parent;
		this.dataLoader = baseNode.getDataModel();
		initComponents();

		// Email edits of any kind (insert, remove or attribute change) all go through
		// insertUpdate. The work is deferred with invokeLater so the text is read after the
		// document change completes. The email state is updated only once initState has created
		// it; before that, only the buttons are refreshed.
		xTextField1.getDocument().addDocumentListener(new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						if (objStates.containsKey("email")) {
							objStates.get("email").changed(
									xTextField1.getText());
						}
						updateButtons();
					}
				});
			}

			public void removeUpdate(DocumentEvent e) {
				// The event argument is never read, so passing null is enough to reuse the insert
				// path.
				insertUpdate(null);
			}

			public void changedUpdate(DocumentEvent e) {
				insertUpdate(null);
			}
		});

		// Registers the dialog title, a 500 by 375 size, and the OK, Cancel and Help buttons with
		// SitWindowAdapter.
		SitWindowAdapter.attach(this, "Add/Edit Service Account", null,
				new Dimension(500, 375), jButtonOk, jButtonCancel, jButtonHelp);
		// Wraps the main panel; each background job brackets its work with increment and decrement
		// on this helper.
		this.waitHelper = new WaitHelper(jPanel1);

		loadAuthServices();

		// The model wraps memberList itself, the same list that the edit load fills and the
		// identity buttons change.
		pnTableModel = new PrincipalNameTableModel(memberList);
		jTablePrincipalNames.setModel(pnTableModel);

		jTablePrincipalNames.setOrdered(true);

		// Button states depend on the selection, so every selection change recomputes them later
		// on the event thread.
		jTablePrincipalNames.getSelectionModel().addListSelectionListener(

		new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent lse) {

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateButtons();
					}
				});
			}
		});

		// Routes this table mouse action to the Edit handler, which returns at once when no row is
		// selected.
		jTablePrincipalNames.addMouseAction(8, -2, new XMouseAction() {
					public void actionPerformed(MouseEvent evt) {
						jButtonEditServiceActionPerformed(null);
					}
				});

		// Clears the four placeholder items set in initComponents, so the box holds only the
		// loaded groups, plus "none" when an edited user has no default group.
		this.jComboBox1.removeAllItems();
		
		// initial column widths
		TableColumn c1 = this.jTablePrincipalNames
				.getColumn(this.pnTableModel.getColumnName(0));
		// Columns are found by their header text from the model, so c1 is the service column (333
		// px) and c2 is the login column (166 px), roughly two thirds and one third of the 500 px
		// dialog.
		TableColumn c2 = this.jTablePrincipalNames
				.getColumn(this.pnTableModel.getColumnName(1));
		c1.setPreferredWidth(333);
		c2.setPreferredWidth(166);

	}

	/**
	 * Snapshots the empty form with initState, then checks the buttons while pn is still null, so
	 * that first check skips the duplicate-login test. Every later call applies it. setVisible
	 * blocks because the dialog is modal, and saveInfo runs only if OK closed it.
	 */
	public static void create(Node baseNode, Frame parent, Node pn) {
		final ConfigureUserDialog dialog = new ConfigureUserDialog(baseNode,
				parent, true);
		dialog.loadRoles();
		dialog.create = true;
		dialog.initState();
		dialog.updateButtons();
		dialog.pn = pn;
		dialog.setVisible(true);
		if (dialog.okPressed) {
			dialog.saveInfo();
		}
	}

	/**
	 * Node whose children's names count as taken logins in updateButtons; null turns the duplicate
	 * check off.
	 */
	private Node pn = null;
	/**
	 * True only on the create path; it makes saveInfo call addUser instead of setUser.
	 */
	private boolean create = false;
	/**
	 * Read from the first component of the edited name and exempted from the duplicate check. It
	 * stays null when create is used or when reading it fails.
	 */
	private String existingName = null;

	WaitHelper waitHelper;

	/**
	 * Shows the login from the last component of dn and locks that field, starts the group load
	 * and the user fetch, clears modified, then shows the modal dialog and saves on OK. The fetch
	 * worker fills the fields and memberList and only then calls initState, so the snapshot holds
	 * the loaded values rather than the empty form.
	 */
	public static void edit(Node baseNode, Frame parent, DirName dn, Node pn) {
		final ConfigureUserDialog dialog = new ConfigureUserDialog(baseNode,
				parent, true);
		final DirName user = dn;
		dialog.pn = pn;

		try {
			// A failure here is only printed and leaves existingName null, which applies the
			// duplicate check to every login, including the account's own.
			dialog.existingName = dn.get(0).getStringAttribute("name");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String name = null;
		try {
			// On a DirectoryException the name stays null, and setText(null) leaves the field
			// empty, which keeps OK disabled.
			name = dn.get(dn.getSize() - 1).getStringAttribute("name");
		} catch (DirectoryException e1) {
		}
		dialog.jTextLogin.setText(name);

		dialog.jTextLogin.setEditable(false);
		dialog.jTextLogin.setEnabled(false);

		Sitpm.getLoginPrincipal().getSituateUser().getName();

		dialog.loadRoles();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					dialog.waitHelper.increment();
					// Waits on the future's monitor for at most 20000 ms (20 s) if it has not
					// completed. Interruptions and other exceptions during the wait are ignored,
					// so a timeout simply continues with whatever result the future holds.
					FutureResult future = dialog.baseNode.getDirectory()
							.execute(user, null, "getUser", null);
					synchronized (future) {
						try {
							if (!future.isComplete()) {
								future.wait(20000);
							}
						} catch (Exception ex) {
						}
					}
					// An error reported by the future is rethrown wrapped in
					// UnexpectedJavaException.
					if (future.isError()) {
						throw new UnexpectedJavaException(future.getException());
					}
					dialog.waitHelper.decrement();

					final UserData userData = (UserData) future.getResult();
					// A null result is reported as a timeout: description and email are cleared,
					// the description field and OK are disabled, and the method returns before
					// initState, so no snapshot is taken.
					if (userData == null) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								dialog.jLabel5
										.setText("Error: Timeout loading user information.");
								dialog.jTextField2.setText("");
								dialog.jTextField2.setEnabled(false);
								dialog.xTextField1.setText("");
								dialog.jButtonOk.setEnabled(false);
							}
						});
						return;
					} else {
						// Set on this worker thread. It is read both by the runnable queued next
						// and by loadRoles, whose loop selects the matching group if the group
						// list arrives later. When the user has no default group, a "none" item is
						// added and selected instead.
						dialog.defGroup = userData.getDefaultGroup();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								dialog.jTextField2.setText(userData
										.getDescription());
								dialog.xTextField1.setText(userData.getEmail());
								if (dialog.defGroup == null) {
									dialog.jComboBox1.addItem("none");
									dialog.jComboBox1.setSelectedItem("none");

								} else {
									dialog.jComboBox1
											.setSelectedItem(dialog.defGroup);
								}
							}
						});

						// memberList is filled on the worker thread, and invokeAndWait then
						// enables the table and sends a whole-table change event. Because the
						// event queue runs in order, the runnable queued above that sets
						// description, email and group has already run by the time invokeAndWait
						// returns, so initState sees those values.
						for (PrincipalName pName : userData
								.getPrincipalNameList()) {
							PrincipalIdentityMember idMember = new PrincipalIdentityMember();
							idMember.principalName = pName;
							dialog.memberList.add(idMember);
						}
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									dialog.jTablePrincipalNames
											.setEnabled(true);
									dialog.jTablePrincipalNames
											.tableChanged(new TableModelEvent(
													dialog.pnTableModel));
								}
							});
						} catch (Exception e) {
						}
					}
					dialog.initState();
				} catch (DirectoryException ex) {
					ex.printStackTrace();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dialog.jLabel5
									.setText("Error: unable to load description.");
							dialog.jTextField2.setText("");
							dialog.jTextField2.setEnabled(false);
							dialog.xTextField1.setText("");
							dialog.jButtonOk.setEnabled(false);
						}
					});
				}
			}
		});
		// Clears the flag before the dialog opens, since setup work such as clearing the group box
		// may have set it.
		dialog.modified = false;
		dialog.updateButtons();
		dialog.setVisible(true);
		if (dialog.okPressed) {
			dialog.saveInfo();
		}
	}

	String defGroup = null;

	/**
	 * Members of the Administrators group get every group; any other user gets only the groups of
	 * their own principal. Items are appended on the event thread, and the item equal to defGroup
	 * is selected if the user record has already arrived. invokeAndWait keeps the worker waiting
	 * until every item has been added before it decrements the wait count.
	 */
	private void loadRoles() {
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					waitHelper.increment();
					List<String> groups = null;
					if (!Sitpm.getLoginPrincipal().containsSituateGroup(
							"Administrators")) {
						groups = dataLoader
								.loadGroupsForPrincipal(Sitpm.getLoginPrincipal());
					} else {
						groups = dataLoader.loadAllGroups();
					}
					final List<String> loaded = groups;
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							for (String group : loaded) {
								jComboBox1.addItem(group);
								if (defGroup != null
										&& defGroup.equals(group)) {
									jComboBox1.setSelectedItem(group);
								}
							}
						}
					});
				} catch (Exception ex) {
					waitHelper.decrement();
					ex.printStackTrace();
				}
				waitHelper.decrement();
			}
		});

	}

	/** list of authentication services */
	private List<AuthenticationServiceData> authServices = new ArrayList<AuthenticationServiceData>();

	/** Aggregate principal identities */
	private LinkedList<PrincipalIdentityMember> memberList = new LinkedList<PrincipalIdentityMember>();

	/**
	 * Load list of authentication services
	 */
	private void loadAuthServices() {
		// Searches "/authServiceManager:" and builds one AuthenticationServiceData for each entry:
		// its name, its description and asset attributes, and a permanent flag that defaults to
		// "false" when the attribute is absent. Boolean.parseBoolean yields true only for "true"
		// in any letter case. Any exception is logged and ends the loop, keeping the services
		// added so far. The list is later handed to the principal identity dialogs.
		ThreadPool.queueWork(new Runnable() {

			public void run() {
				waitHelper.increment();

				try {
					DirName searchName = DirName
							.createFromString("/authServiceManager:");
					DirectoryEnumeration enumeration = baseNode.getDirectory()
							.search(searchName, false,
									new String[] { "description" });
					while (enumeration.next()) {
						DirNameEntry entry = enumeration.getName();
						Attributes attrs = enumeration.getAttributes();

						String name = entry.getStringAttribute("name");
						String description = attrs.getAttribute("description")
								.getString();
						// Read without a null check, so an entry that lacks an asset attribute
						// throws and stops loading the remaining entries.
						String asset = attrs.getAttribute("asset").getString();
						String permanent = "false";
						if (attrs.getAttribute("permanent") != null) {
							permanent = attrs.getAttribute("permanent")
									.getString();
						}

						AuthenticationServiceData serviceData = new AuthenticationServiceData();
						serviceData.setAssetName(asset);
						serviceData.setDescription(description);
						serviceData.setName(name);
						serviceData.setPermanent(Boolean
								.parseBoolean(permanent));
						authServices.add(serviceData);

					}
				} catch (Exception ex) {
					log.error("Failure loading auth services", ex);
				}
				waitHelper.decrement();
			}
		});

	}

	/**
	 * Created in the constructor over memberList; row counts and change events refer to it.
	 */
	private PrincipalNameTableModel pnTableModel;

	/**
	 * Both move buttons start disabled. With exactly one selected row, Edit and Remove are
	 * enabled, Up is enabled above row 0, and Down is enabled below the last row. For example,
	 * with three rows and row 2 selected, Up is enabled but Down is not, because 2 < 2 is false.
	 * An empty login disables OK outright.
	 */
	public void updateButtons() {
		boolean enabled = true;

		jButtonMoveDown.setEnabled(false);
		jButtonMoveUp.setEnabled(false);

		if (this.jTablePrincipalNames.getSelectedRowCount() == 1) {
			jButtonEditService.setEnabled(true);
			jButtonDeleteService.setEnabled(true);

			if (this.jTablePrincipalNames.getSortSelectedRow() > 0) {
				jButtonMoveUp.setEnabled(true);
			}
			if (this.jTablePrincipalNames.getSortSelectedRow() < pnTableModel
					.getRowCount() - 1) {
				jButtonMoveDown.setEnabled(true);
			}
		} else {
			jButtonEditService.setEnabled(false);
			jButtonDeleteService.setEnabled(false);
		}

		if (jTextLogin.getText().length() == 0) {
			enabled = false;
		} else {
			// The duplicate check runs unless the typed login is the edited account's own name
			// (existingName). OK is then disabled if any child of pn already carries the typed name.
			for (int i = 0; pn != null && i < pn.getChildCount(); i++) {
				if (existingName == null
						|| !existingName.equals(jTextLogin.getText())) {
					if (pn.getChild(i).getNodeName().equals(
							jTextLogin.getText())) {
						enabled = false;
					}
				}
			}
		}
		// OK needs a tracked state to differ from its snapshot; the modified field alone never
		// enables it.
		jButtonOk.setEnabled(this.isModified() && enabled);
	}

	/**
	 * Change trackers keyed by field. The map stays empty until initState runs, which is why every
	 * handler checks containsKey first.
	 */
	private Map<String, StateModified> objStates = new HashMap<String, StateModified>();

	/**
	 * Takes a new baseline for the login, description, email, default group, identity list and
	 * password entries, replacing any earlier snapshot. The password baseline is false, and
	 * editing an identity later marks it changed with true.
	 */
	private void initState() {
		StateModified sm;
		sm = new StringStateModifiedImpl(jTextLogin.getText(), jTextLogin);
		objStates.put("login", sm);
		sm = new StringStateModifiedImpl(jTextField2.getText(), jTextField2);
		objStates.put("desc", sm);
		sm = new StringStateModifiedImpl(xTextField1.getText(), xTextField1);
		objStates.put("email", sm);
		sm = new StringStateModifiedImpl((String) jComboBox1
				.getSelectedItem(), jComboBox1);
		objStates.put("defaultGroup", sm);
		sm = new ListStateModifiedImpl(memberList, memberList, true);
		objStates.put("principalIds", sm);
		sm = new BooleanStateModifiedImpl(false, null);
		objStates.put("password", sm);

	}

	/**
	 * ORs every tracker without short-circuiting, so each one is queried; an empty map yields
	 * false.
	 */
	private boolean isModified() {
		boolean result = false;
		for (String key : objStates.keySet()) {
			result |= objStates.get(key).isModified();
		}
		return result;
	}

	/**
	 * The three text values are captured on the calling thread before the work is queued, and the
	 * wait count is raised there too. The worker reads the group selection and memberList itself.
	 * Each identity with a pending password becomes a Properties entry keyed "login@service"; for
	 * example, login svc on service H-abc gives the key "svc@H-abc".
	 */
	public void saveInfo() {
		this.waitHelper.increment();
		final String name = jTextLogin.getText();
		final String description = jTextField2.getText();
		final String email = xTextField1.getText();

		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					Properties passwords = new Properties();
					// The create path always calls addUser under "/user:", sending the full
					// identity list and any passwords.
					if (create) {
						UserData userData = new UserData(name, description,
								(String) jComboBox1.getSelectedItem(), null);

						userData.setEmail(email);
						List<PrincipalName> principalNames = new ArrayList<PrincipalName>();

						for (PrincipalIdentityMember member : memberList) {
							principalNames.add(member.principalName);
							if (member.passwordChange != null) {
								String serviceLogin = member.principalName
										.getName()
										+ "@"
										+ member.principalName.getAuthService();
								passwords.put(serviceLogin,
										member.passwordChange.toString());
							}
						}
						userData.setPrincipalNameList(principalNames);

						DirName dn = DirName.createFromString("/user:");
						// Waits up to 20000 ms for addUser; a refusal reaches the handler below.
						baseNode.getDirectory().executeWait(dn, "addUser",
								new Object[] { userData, passwords }, 20000);
					} else {

						// The edit path addresses the user by quoted name; for example, backup
						// becomes /user:name="backup".
						UserData userData = new UserData(name, description,
								(String) jComboBox1.getSelectedItem(), null);

						userData.setEmail(email);

						// setUser is sent only when the modified flag is set or a tracked state
						// changed. Otherwise the edit path builds userData but makes no directory
						// call.
						if (modified || isModified()) {

							List<PrincipalName> principalNames = new ArrayList<PrincipalName>();
							for (PrincipalIdentityMember member : memberList) {
								principalNames.add(member.principalName);
								if (member.passwordChange != null) {
									String serviceLogin = member.principalName
											.getName()
											+ "@"
											+ member.principalName
													.getAuthService();
									passwords.put(serviceLogin,
											member.passwordChange.toString());
								}
							}
							userData.setPrincipalNameList(principalNames);

							DirName dn = DirName.createFromString("/user:name=\""
									+ name + "\"");
							try {
								// Waits up to 20000 ms for setUser. A ReloginException (the server
								// stored the update and signs out the user who edited their own
								// account) triggers a relogin; any other failure is reported below.
								baseNode.getDirectory().executeWait(dn,
										"setUser",
										new Object[] { userData, passwords },
										20000);
							} catch (Exception ex) {
								// After a ReloginException the directory logs in again and the
								// save counts as done, so the dialog still closes normally.
								if (ex instanceof ReloginException) {
									baseNode.getDirectory().relogin();
								} else {
									throw ex;
								}
								ex.printStackTrace();
							}
						}
					}
					// On success the wait count is released and the dialog is hidden on the event
					// thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							waitHelper.decrement();
							setVisible(false);
						}
					});
				} catch (Exception ex) {
					// Reports the failure, then reopens the modal dialog from inside this
					// event-thread runnable. A second OK queues a fresh saveInfo with the new
					// values, and each attempt raises and lowers the wait count on its own.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							log.error("Failed to save user information: "
									+ name + ", " + ex.getMessage());
							waitHelper.decrement();
							ErrorDialog.error(ConfigureUserDialog.this, "Unable to save",
									"Unable to save the service account", ex);
							// Shown again with what was entered; OK saves again.
							okPressed = false;
							setVisible(true);
							if (okPressed) {
								saveInfo();
							}
						}
					});
				}
			}
		});
	}

	/** 
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT
	 * modify this code. The content of this method is always regenerated by the Form Editor.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jTextLogin = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		jTextField2 = new javax.swing.JTextField();
		jLabel3 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		jLabelTable = new javax.swing.JLabel();
		jScrollPane2 = new javax.swing.JScrollPane();
		jTablePrincipalNames = new com.dallara.sitpm.common.XTable();
		jPanelEditorBar = new javax.swing.JPanel();
		jButtonMoveUp = new com.dallara.sitpm.common.ZeroMarginButton();
		jButtonMoveDown = new com.dallara.sitpm.common.ZeroMarginButton();
		jPanel3 = new javax.swing.JPanel();
		jLabel5 = new javax.swing.JLabel();
		jButtonEditService = new com.dallara.sitpm.common.ZeroMarginButton();
		jButtonAddService = new com.dallara.sitpm.common.ZeroMarginButton();
		jButtonDeleteService = new com.dallara.sitpm.common.ZeroMarginButton();
		jComboBox1 = new javax.swing.JComboBox();
		xTextField1 = new com.dallara.sitpm.common.XTextField();
		xSeparator1 = new com.dallara.sitpm.common.XSeparator();
		jPanel2 = new javax.swing.JPanel();
		jButtonHelp = new javax.swing.JButton();
		jButtonOk = new javax.swing.JButton();
		jButtonCancel = new javax.swing.JButton();

		// Closing the window disposes of it, which leaves okPressed false, so create and edit skip
		// saving.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		jPanel1.setLayout(new java.awt.GridBagLayout());

		// Column 0 holds the account icon across the login and description rows; column 1 holds
		// the labels and column 2 the stretching input fields.
		jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/user-large.png")));
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridheight = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 10);
		jPanel1.add(jLabel1, gridBagConstraints1);

		jLabel2.setText("Login:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 0);
		jPanel1.add(jLabel2, gridBagConstraints1);

		jTextLogin.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(java.awt.event.KeyEvent evt) {
				jTextLoginKeyTyped(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 5);
		jPanel1.add(jTextLogin, gridBagConstraints1);

		jLabel4.setText("Description:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 0);
		jPanel1.add(jLabel4, gridBagConstraints1);

		jTextField2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTextField2ActionPerformed(evt);
			}
		});
		jTextField2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(java.awt.event.KeyEvent evt) {
				jTextField2KeyTyped(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 5);
		jPanel1.add(jTextField2, gridBagConstraints1);

		jLabel3.setText("Default Group:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 0);
		jPanel1.add(jLabel3, gridBagConstraints1);

		// No gridy is set, so GridBagLayout places this label just below the last component added
		// (the group label in row 2), which puts it in row 3 beside the email field.
		jLabel6.setText("EMail:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 0);
		jPanel1.add(jLabel6, gridBagConstraints1);

		jLabelTable.setText("Principal Identities:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(15, 5, 0, 5);
		jPanel1.add(jLabelTable, gridBagConstraints1);

		jScrollPane2.setViewportView(jTablePrincipalNames);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		jPanel1.add(jScrollPane2, gridBagConstraints1);

		// Editor bar: Up and Down in columns 0 and 1, a stretching status panel in column 2, then
		// Edit, Add and Remove in columns 3 to 5, pushed to the right edge.
		jPanelEditorBar.setLayout(new java.awt.GridBagLayout());

		jButtonMoveUp.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/editpanel-up.png")));
		jButtonMoveUp.setToolTipText("Move Up");
		jButtonMoveUp.setBorderPainted(false);
		jButtonMoveUp.setContentAreaFilled(false);
		jButtonMoveUp.setMaximumSize(new java.awt.Dimension(23, 23));
		jButtonMoveUp.setMinimumSize(new java.awt.Dimension(23, 23));
		jButtonMoveUp.setPreferredSize(new java.awt.Dimension(23, 23));
		jButtonMoveUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonMoveUpActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		jPanelEditorBar.add(jButtonMoveUp, gridBagConstraints1);

		jButtonMoveDown.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/dallara/sitpm/images/editpanel-down2.png")));
		jButtonMoveDown.setToolTipText("Move Down");
		jButtonMoveDown.setBorderPainted(false);
		jButtonMoveDown.setContentAreaFilled(false);
		jButtonMoveDown.setMaximumSize(new java.awt.Dimension(23, 23));
		jButtonMoveDown.setMinimumSize(new java.awt.Dimension(23, 23));
		jButtonMoveDown.setPreferredSize(new java.awt.Dimension(23, 23));
		jButtonMoveDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonMoveDownActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		jPanelEditorBar.add(jButtonMoveDown, gridBagConstraints1);

		jPanel3.setLayout(new java.awt.GridBagLayout());

		// Status label that the edit load uses for its error messages.
		jLabel5.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 10));
		jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
		jPanel3.add(jLabel5, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		jPanelEditorBar.add(jPanel3, gridBagConstraints1);

		jButtonEditService.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/dallara/sitpm/images/editpanel-edit.png")));
		jButtonEditService.setToolTipText("Edit");
		jButtonEditService.setBorderPainted(false);
		jButtonEditService.setContentAreaFilled(false);
		jButtonEditService.setMaximumSize(new java.awt.Dimension(23, 23));
		jButtonEditService.setMinimumSize(new java.awt.Dimension(23, 23));
		jButtonEditService.setPreferredSize(new java.awt.Dimension(23, 23));
		jButtonEditService.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonEditServiceActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		jPanelEditorBar.add(jButtonEditService, gridBagConstraints1);

		jButtonAddService.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/dallara/sitpm/images/editpanel-add.png")));
		jButtonAddService.setToolTipText("Add");
		jButtonAddService.setBorderPainted(false);
		jButtonAddService.setContentAreaFilled(false);
		jButtonAddService.setMaximumSize(new java.awt.Dimension(23, 23));
		jButtonAddService.setMinimumSize(new java.awt.Dimension(23, 23));
		jButtonAddService.setPreferredSize(new java.awt.Dimension(23, 23));
		jButtonAddService
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonAddServiceActionPerformed(evt);
					}
				});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 0;
		jPanelEditorBar.add(jButtonAddService, gridBagConstraints1);

		jButtonDeleteService.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/com/dallara/sitpm/images/editpanel-delete.png")));
		jButtonDeleteService.setToolTipText("Remove");
		jButtonDeleteService.setBorderPainted(false);
		jButtonDeleteService.setContentAreaFilled(false);
		jButtonDeleteService.setMaximumSize(new java.awt.Dimension(23, 23));
		jButtonDeleteService.setMinimumSize(new java.awt.Dimension(23, 23));
		jButtonDeleteService.setPreferredSize(new java.awt.Dimension(23, 23));
		jButtonDeleteService
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonDeleteServiceActionPerformed(evt);
					}
				});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.gridy = 0;
		jPanelEditorBar.add(jButtonDeleteService, gridBagConstraints1);

		// Row 10 leaves rows 6 to 9 empty, so the editor bar sits directly under the table.
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		jPanel1.add(jPanelEditorBar, gridBagConstraints1);

		// Placeholder items only; the constructor removes them before any group is loaded.
		jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBox1.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jComboBox1ItemStateChanged(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 5);
		jPanel1.add(jComboBox1, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 5);
		jPanel1.add(xTextField1, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		getContentPane().add(jPanel1, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 5);
		getContentPane().add(xSeparator1, gridBagConstraints1);

		jPanel2.setLayout(new java.awt.GridBagLayout());

		jButtonHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/com/dallara/sitpm/images/help.png")));
		jButtonHelp.setBorderPainted(false);
		jButtonHelp.setContentAreaFilled(false);
		jButtonHelp.setFocusPainted(false);
		jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonHelpActionPerformed(evt);
			}
		});

		// The help button's weight pushes Cancel (column 1) and OK (column 2) to the right edge of
		// the button bar.
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		jPanel2.add(jButtonHelp, gridBagConstraints1);

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		jPanel2.add(jButtonOk, gridBagConstraints1);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
		jPanel2.add(jButtonCancel, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(jPanel2, gridBagConstraints1);

		// Sizes to the preferred layout; the 500 by 375 size is handed to SitWindowAdapter
		// afterwards in the constructor.
		pack();
	}// GEN-END:initComponents

	/**
	 * Set only by OK and read by create, edit and the save retry once the modal setVisible call
	 * returns.
	 */
	private boolean okPressed = false;

	private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonOkActionPerformed
		// Set before hiding, because hiding returns control to the caller blocked in setVisible,
		// which checks this flag.
		okPressed = true;
		setVisible(false);
	}// GEN-LAST:event_jButtonOkActionPerformed

	private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonCancelActionPerformed
		// Hiding without setting okPressed means the caller saves nothing.
		setVisible(false);
	}// GEN-LAST:event_jButtonCancelActionPerformed

	private void jButtonHelpActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonHelpActionPerformed
		Sitpm.launchHelp(topic);
	}// GEN-LAST:event_jButtonHelpActionPerformed

	/**
	 * Set by typing in the login field and by any group change, and cleared by edit before
	 * showing. The edit save path ORs it with isModified, so such a change sends setUser even if
	 * every tracker matches its snapshot.
	 */
	private boolean modified = false;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButtonAddService;

	private javax.swing.JButton jButtonCancel;

	private javax.swing.JButton jButtonDeleteService;

	private javax.swing.JButton jButtonEditService;

	private javax.swing.JButton jButtonHelp;

	private javax.swing.JButton jButtonMoveDown;

	private javax.swing.JButton jButtonMoveUp;

	private javax.swing.JButton jButtonOk;

	/**
	 * Holds the loaded group names, plus "none" for an edited user without a default group.
	 */
	private javax.swing.JComboBox jComboBox1;

	private javax.swing.JLabel jLabel1;

	private javax.swing.JLabel jLabel2;

	private javax.swing.JLabel jLabel3;

	private javax.swing.JLabel jLabel4;

	private javax.swing.JLabel jLabel5;

	private javax.swing.JLabel jLabel6;

	private javax.swing.JLabel jLabelTable;

	private javax.swing.JPanel jPanel1;

	private javax.swing.JPanel jPanel2;

	private javax.swing.JPanel jPanel3;

	private javax.swing.JPanel jPanelEditorBar;

	private javax.swing.JScrollPane jScrollPane2;

	private com.dallara.sitpm.common.XTable jTablePrincipalNames;

	/**
	 * Description field, tracked under the "desc" key.
	 */
	private javax.swing.JTextField jTextField2;

	private javax.swing.JTextField jTextLogin;

	private com.dallara.sitpm.common.XSeparator xSeparator1;

	/**
	 * Email field, tracked under the "email" key through its document listener.
	 */
	private com.dallara.sitpm.common.XTextField xTextField1;

	// End of variables declaration//GEN-END:variables
	private void jTextField2KeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTextField2KeyTyped
		// A keyTyped event arrives before the character is inserted, so reading the text is
		// deferred until the document has been updated.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (objStates.containsKey("desc")) {
					objStates.get("desc").changed(jTextField2.getText());
				}
				updateButtons();
			}
		});
	}// GEN-LAST:event_jTextField2KeyTyped

	private void jTextLoginKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTextLoginKeyTyped
		// Only the modified flag is set here; the deferred update then rechecks the empty-login
		// and duplicate conditions against the new text.
		modified = true;

		// update once the key event has been processed
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateButtons();
			}
		});
	}// GEN-LAST:event_jTextLoginKeyTyped

	private void jButtonEditServiceActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonEditServiceActionPerformed

		// The selected row index is used directly as the memberList index. When the identity
		// dialog returns a member, it replaces the old one at the same position and is marked
		// modified. The password tracker is set to changed on every accepted edit, whether or not
		// a password was entered.
		int ix = jTablePrincipalNames.getSortSelectedRow();
		if (ix < 0) {
			return;
		}

		PrincipalIdentityMember member = ConfigurePrincipalIdentityDialog.edit(this,
				memberList.get(ix), baseNode, authServices, "Edit Principal Identity");
		if (member != null) {
			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel,
					ix, ix, TableModelEvent.ALL_COLUMNS,
					TableModelEvent.DELETE));
			memberList.remove(ix);
			member.modified = true;
			memberList.add(ix, member);
			int sr = memberList.size() - 1;
			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel,
					sr, sr, TableModelEvent.ALL_COLUMNS,
					TableModelEvent.INSERT));

			if (objStates.containsKey("password")) {
				// mark the password state as changed
				objStates.get("password").changed(true);
			}
			if (objStates.containsKey("principalIds")) {
				objStates.get("principalIds").changed(memberList);
			}
		}
		updateButtons();
	}// GEN-LAST:event_jButtonEditServiceActionPerformed

	private void jButtonAddServiceActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonAddServiceActionPerformed
		// A null result adds nothing, and neither does a member already in the list by equals. A
		// new member is flagged as added, appended, and announced as an insert of the last row.
		PrincipalIdentityMember member = ConfigurePrincipalIdentityDialog.create(this,
				baseNode, authServices, "Add Principal Identity");
		if (member != null && !memberList.contains(member)) {
			member.added = true;
			memberList.add(member);
			int sr = memberList.size() - 1;
			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel,
					sr, sr, TableModelEvent.ALL_COLUMNS,
					TableModelEvent.INSERT));
			if (objStates.containsKey("principalIds")) {
				objStates.get("principalIds").changed(memberList);
			}
		}
		updateButtons();
	}// GEN-LAST:event_jButtonAddServiceActionPerformed

	private void jButtonDeleteServiceActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonDeleteServiceActionPerformed
		// Removes the selected entry and sends a whole-table change, since every later row shifts
		// up by one.
		int sr = jTablePrincipalNames.getSortSelectedRow();
		if (sr < 0) {
			return;
		}
		memberList.remove(sr);
		jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel));
		if (objStates.containsKey("principalIds")) {
			objStates.get("principalIds").changed(memberList);
		}
		updateButtons();
	}// GEN-LAST:event_jButtonDeleteServiceActionPerformed

	private void jButtonMoveUpActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonMoveUpActionPerformed
		// Row 0, or no selection (-1), has nothing above it. For row 2, the entry is reinserted at
		// 1, rows 1 to 2 are repainted, and the selection follows it to row 1.
		int row = jTablePrincipalNames.getSortSelectedRow();
		if (row < 1) {
			return;
		} else {
			PrincipalIdentityMember pimUp = memberList.get(row);
			memberList.remove(row);
			memberList.add(row - 1, pimUp);

			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel,
					row - 1, row, TableModelEvent.ALL_COLUMNS,
					TableModelEvent.UPDATE));

			jTablePrincipalNames.getSelectionModel().setSelectionInterval(
					row - 1, row - 1);

			if (objStates.containsKey("principalIds")) {
				objStates.get("principalIds").changed(memberList);
			}
		}
		updateButtons();
	}// GEN-LAST:event_jButtonMoveUpActionPerformed

	private void jButtonMoveDownActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButtonMoveDownActionPerformed
		// Moves the entry below the selection up instead of moving the selection down. With three
		// rows and row 0 selected, the row-1 entry goes to 0, the selected entry shifts to 1, and
		// the selection follows it. The last row, or no selection, returns at once.
		int row = jTablePrincipalNames.getSortSelectedRow();
		if (row < 0 || row >= pnTableModel.getRowCount() - 1) {
			return;
		} else {
			PrincipalIdentityMember pimUp = memberList.get(row + 1);
			memberList.remove(row + 1);
			memberList.add(row, pimUp);

			jTablePrincipalNames.tableChanged(new TableModelEvent(pnTableModel,
					row, row + 1, TableModelEvent.ALL_COLUMNS,
					TableModelEvent.UPDATE));

			jTablePrincipalNames.getSelectionModel().setSelectionInterval(
					row + 1, row + 1);

			if (objStates.containsKey("principalIds")) {
				objStates.get("principalIds").changed(memberList);
			}
		}
		updateButtons();

	}// GEN-LAST:event_jButtonMoveDownActionPerformed

	/**
	 * Runs for every item event, including selections made while groups are being added.
	 * getSelectedItem can be null while the box is empty.
	 */
	private void jComboBox1ItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jComboBox1ItemStateChanged
		modified = true;
		if (objStates.containsKey("defaultGroup")) {
			objStates.get("defaultGroup").changed(
					(String) jComboBox1.getSelectedItem());
		}
		updateButtons();
	}// GEN-LAST:event_jComboBox1ItemStateChanged

	private void jTextField2ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jTextField2ActionPerformed
	}// GEN-LAST:event_jTextField2ActionPerformed

}
