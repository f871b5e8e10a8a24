/*
 * Shows a modal form for picking an authentication service, a user-or-group type and a name, and
 * returns the chosen role member or null. The constructor fills the service list and starts a
 * background load of the domain's roles; create or edit then sets the starting state and opens the
 * dialog. Each change of service or type goes through fillNames, and each name change goes through
 * updateButtons. Both end in getInvalidWhy, so OK is enabled only while it returns null. The roles
 * list is replaced on the event thread when the load finishes, and getResult builds the member
 * only if OK was pressed.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.dommgr.AuthenticationServiceData;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ButtonGroup;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Modal dialog that adds or edits one member of a role: a user or a group of an authentication
 * service, written "name@service/u" or "name@service/g". The services offered are the domain's
 * own service ("sit-&lt;domain&gt;", whose users are the service accounts and whose groups are the
 * roles) followed by the domain's authentication services. For the domain's own service the
 * names of its service accounts or roles are offered; other names are typed. A member already in
 * the role is refused.
 */
public class NewEditRoleMemberDialog extends JDialog {

	private static final Log log = LogFactory.getLog(NewEditRoleMemberDialog.class);
	/**
	 * Help topic that the help button passes to Sitpm.launchHelp.
	 */
	static final String topic = "domain-security2";

	/**
	 * Gives the domain's provider name, its users and, through the background load, its roles.
	 */
	private final Node node;
	/**
	 * Members already in the role, used by the duplicate check; when null, that check is skipped.
	 */
	private final List<PrincipalName> memberList;
	/**
	 * Null when adding; when editing, the member being edited, so keeping it unchanged is not
	 * refused as a duplicate of itself.
	 */
	private PrincipalName orig = null;
	/**
	 * Set only by the OK button; getResult returns null while it is false, which includes closing
	 * the window.
	 */
	private boolean okPressed = false;
	/**
	 * The domain's own service is always its first element.
	 */
	private final DefaultComboBoxModel serviceModel = new DefaultComboBoxModel();
	private final DefaultComboBoxModel nameModel = new DefaultComboBoxModel();
	/**
	 * Empty until the background load replaces it, so Group on the domain service offers no names
	 * until then.
	 */
	private List<String> roles = new ArrayList<String>();

	public NewEditRoleMemberDialog(Dialog parent, Node node, List<AuthenticationServiceData> authServices,
			List<PrincipalName> memberList) {
		super(parent, true);
		this.node = node;
		this.memberList = memberList;
		initComponents();

		// Added first, so the combo's initial selection is the domain's own service and a new
		// member defaults to it.
		serviceModel.addElement(node.getDomainSecurityProviderName());
		if (authServices != null) {
			for (AuthenticationServiceData s : authServices) {
				// Skips names already listed, such as an authentication service whose name equals
				// the domain provider's name, so no entry appears twice.
				if (serviceModel.getIndexOf(s.getName()) < 0) {
					serviceModel.addElement(s.getName());
				}
			}
		}
		jComboBoxService.setModel(serviceModel);
		jComboBoxName.setModel(nameModel);
		jComboBoxName.setEditable(true);
		((JTextField) jComboBoxName.getEditor().getEditorComponent()).addKeyListener(new KeyAdapter() {
			// keyTyped arrives before the editor's text includes the new character, so the check
			// is deferred with invokeLater to see the updated text.
			public void keyTyped(KeyEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateButtons();
					}
				});
			}
		});

		SitWindowAdapter.attach(this, "Add/Edit Role Member", null, new Dimension(400, 260), jButtonOk, jButtonCancel,
				jButtonHelp);

		// the roles of the domain are read from the server, off the event thread
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					// Runs on a pool thread; the result is handed to the event thread because
					// roles and nameModel are only touched there.
					final List<String> r = NewEditRoleMemberDialog.this.node.getDataModel().loadAllGroups();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Refilling offers the roles at once if Group and the domain service
							// are already chosen, and keeps any typed name.
							roles = r;
							fillNames();
						}
					});
				} catch (Exception ex) {
					// On failure roles stays empty; group names can still be typed.
					log.warn("Unable to load the roles of the domain", ex);
				}
			}
		});
	}

	/**
	 * Opens the dialog on a new member and blocks until it closes. Returns the member, or null
	 * when cancelled.
	 */
	public static PrincipalName create(Node node, Dialog parent, List<AuthenticationServiceData> authServices,
			List<PrincipalName> memberList) {
		NewEditRoleMemberDialog d = new NewEditRoleMemberDialog(parent, node, authServices, memberList);
		// User is the default type, so fillNames offers the domain's users, since the domain
		// service is selected first.
		d.jRadioUser.setSelected(true);
		d.fillNames();
		// Modal, so this returns only after OK, Cancel or closing the window hides or disposes the
		// dialog.
		d.setVisible(true);
		return d.getResult();
	}

	/**
	 * Opens the dialog on an existing member and blocks until it closes. Returns a new member built
	 * from the dialog, or null when cancelled.
	 */
	public static PrincipalName edit(Node node, Dialog parent, PrincipalName member,
			List<AuthenticationServiceData> authServices, List<PrincipalName> memberList) {
		NewEditRoleMemberDialog d = new NewEditRoleMemberDialog(parent, node, authServices, memberList);
		d.orig = member;
		// A member whose service isn't in the list is added so it can be selected and shown.
		if (member.getAuthService() != null && d.serviceModel.getIndexOf(member.getAuthService()) < 0) {
			d.serviceModel.addElement(member.getAuthService());
		}
		// Service and type are set before fillNames so the right name list is loaded; the name is
		// set afterwards because fillNames clears the list and restores only the text typed so
		// far.
		d.serviceModel.setSelectedItem(member.getAuthService());
		if (member.isGroup()) {
			d.jRadioGroup.setSelected(true);
		} else {
			d.jRadioUser.setSelected(true);
		}
		d.fillNames();
		d.jComboBoxName.setSelectedItem(member.getName());
		// Refreshes the warning and the OK button for the loaded member, for example refusing a
		// stored name that holds '@'.
		d.updateButtons();
		d.setVisible(true);
		return d.getResult();
	}

	private boolean isDomainService() {
		// False whenever another service, or nothing, is selected.
		return node.getDomainSecurityProviderName().equals(serviceModel.getSelectedItem());
	}

	/**
	 * Offers the service accounts or the roles of the domain for its own service; nothing for
	 * other services, whose names are typed.
	 */
	private void fillNames() {
		// Saved because clearing the model also clears the editor text.
		String typed = getMemberName();
		nameModel.removeAllElements();
		if (isDomainService()) {
			// Group offers the loaded roles; User offers the users from the node's data model.
			List<String> names = jRadioGroup.isSelected() ? roles : node.getDataModel().getUsers();
			for (String n : names) {
				nameModel.addElement(n);
			}
		}
		// Restores the saved text, so switching service or type never loses what was typed.
		jComboBoxName.setSelectedItem(typed);
		updateButtons();
	}

	String getMemberName() {
		// Reads the editor, not the selected item, so text that was typed but not committed still
		// counts; " bob " becomes "bob".
		Object o = jComboBoxName.getEditor().getItem();
		return o == null ? "" : o.toString().trim();
	}

	/**
	 * Returns why the member can't be accepted, or null.
	 */
	String getInvalidWhy() {
		String name = getMemberName();
		// An empty name or one of only spaces is refused first, before the member is built.
		if (name.length() == 0) {
			return "A user or group name must be specified";
		}
		// For example "bob@ldap" or "a,b" is refused here.
		if (name.indexOf('@') >= 0 || name.indexOf(',') >= 0 || name.indexOf('`') >= 0 || name.indexOf('/') >= 0) {
			return "The name may not contain '@', ',', '/' or '`'";
		}
		// Built from the trimmed name, the selected service and the Group radio button.
		PrincipalName pn = buildMember();
		// Duplicates are decided by PrincipalName.equals, so the same name under another service
		// or type is accepted.
		if (!pn.equals(orig) && memberList != null && memberList.contains(pn)) {
			return "This member is already in the role";
		}
		return null;
	}

	private PrincipalName buildMember() {
		return new PrincipalName(getMemberName(), (String) serviceModel.getSelectedItem(), jRadioGroup.isSelected());
	}

	public void updateButtons() {
		String why = getInvalidWhy();
		jLabelWarnMsg.setText(why == null ? "" : why);
		// Hidden while valid, so the label takes no space.
		jLabelWarnMsg.setVisible(why != null);
		jButtonOk.setEnabled(why == null);
	}

	private PrincipalName getResult() {
		if (!okPressed) {
			return null;
		}
		// Rebuilt from the current fields rather than kept from the last check.
		return buildMember();
	}

	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabelTitle = new JLabel();
		jLabel1 = new JLabel();
		jComboBoxService = new JComboBox();
		jLabel2 = new JLabel();
		jRadioUser = new JRadioButton();
		jRadioGroup = new JRadioButton();
		jLabel3 = new JLabel();
		jComboBoxName = new JComboBox();
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		// Closing from the window frame leaves okPressed false, so the caller gets null.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(java.awt.Font.BOLD, jLabelTitle.getFont().getSize() + 2));
		jLabelTitle.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/group-large.png")));
		jLabelTitle.setText("Role Member");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 5);
		jPanel1.add(jLabelTitle, gbc);

		jLabel1.setText("Authentication Service:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel1, gbc);

		// Changing the service refills the names, since only the domain service offers a list.
		jComboBoxService.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fillNames();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jComboBoxService, gbc);

		jLabel2.setText("Member Is:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel2, gbc);

		ButtonGroup bg = new ButtonGroup();
		bg.add(jRadioUser);
		bg.add(jRadioGroup);
		jRadioUser.setText("User");
		jRadioGroup.setText("Group");
		// One listener for both buttons: switching between User and Group swaps the offered names.
		ActionListener typeListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fillNames();
			}
		};
		jRadioUser.addActionListener(typeListener);
		jRadioGroup.addActionListener(typeListener);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jRadioUser, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jRadioGroup, gbc);

		jLabel3.setText("Name:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel3, gbc);

		jComboBoxName.setName("memberName");
		// Choosing from the list or pressing Enter in the editor fires this, which covers changes
		// that keyTyped misses.
		jComboBoxName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updateButtons();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jComboBoxName, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Rows 98 and 99 keep the filler and the warning below every field row; the filler's
		// weighty pushes the warning to the bottom.
		gbc.gridy = 98;
		gbc.gridwidth = 3;
		gbc.weighty = 1.0;
		jPanel1.add(new JPanel(), gbc);

		jLabelWarnMsg.setForeground(new Color(255, 0, 0));
		jLabelWarnMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 99;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 5, 0, 5);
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
		gbc.insets = new Insets(0, 5, 0, 5);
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
				// Hides without setting okPressed, so the caller receives null.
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
				// set before hiding: hiding releases the blocked create() or edit()
				okPressed = true;
				setVisible(false);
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

	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JComboBox jComboBoxName;
	private JComboBox jComboBoxService;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabelTitle;
	private JLabel jLabelWarnMsg;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JRadioButton jRadioGroup;
	private JRadioButton jRadioUser;
	private XSeparator xSeparator1;
}
