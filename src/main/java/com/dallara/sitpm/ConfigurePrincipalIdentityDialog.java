/*
 * Collects one login and its service, with an optional new password, in a modal dialog. Static
 * create and edit build the dialog, prefill it, call serviceChanged and block in setVisible(true);
 * once it is hidden, getResult builds a fresh PrincipalIdentityMember, or null unless OK set
 * okPressed. A shared document listener on the login, both password fields and the asset control
 * reruns updateButtons after each edit, so OK is enabled only while getInvalidWhy returns null.
 * Choosing the asset-local entry switches a card panel to an asset picker, which getService turns
 * into a prefixed service name.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XAssetNameControl2;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.model.PrincipalIdentityMember;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.AssetData;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.dommgr.AuthenticationServiceData;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog that adds or edits one principal identity of a role or service account: a login
 * on an authentication service (for example "deploy" on "H-XonaServer", the logins of the server
 * host), with the password the domain stores for it. The service is one of the domain's
 * authentication services or, as "Asset Local Login", the logins of any asset (service "H-"
 * followed by the asset's agent id). A password is only sent when one is typed: left empty on an
 * edit, the stored password stays as it is.
 */
public class ConfigurePrincipalIdentityDialog extends JDialog {

	/**
	 * Help topic handed to Sitpm.launchHelp by the help button.
	 */
	static final String topic = "principal-identity";
	/**
	 * Combo entry added after all listed services; it is never returned as a service itself,
	 * because getService replaces it with the prefix plus the chosen asset's id.
	 */
	private static final String ASSET_LOCAL = "Asset Local Login";

	/**
	 * Supplies the data model that assetIdOf and getService search for assets.
	 */
	private final Node node;
	private final DefaultComboBoxModel serviceModel = new DefaultComboBoxModel();
	/**
	 * Only the OK button sets this. Cancel or closing the window leaves it false, so getResult
	 * returns null.
	 */
	private boolean okPressed = false;

	public ConfigurePrincipalIdentityDialog(Dialog parent, Node node, List<AuthenticationServiceData> authServices,
			String title) {
		// Modal, so the setVisible(true) calls in create and edit do not return until the dialog
		// is hidden.
		super(parent, true);
		this.node = node;
		// Must run before any field is touched, since every component field is created there.
		initComponents();
		jLabelTitle.setText(title);
		xAssetNameControl1.show(node, false);

		// A null list leaves the combo holding only the asset-local entry.
		if (authServices != null) {
			for (AuthenticationServiceData s : authServices) {
				serviceModel.addElement(s.getName());
			}
		}
		serviceModel.addElement(ASSET_LOCAL);
		jComboBoxService.setModel(serviceModel);
		jComboBoxService.setSelectedIndex(0);

		// Each change to any of the four documents queues updateButtons on the event thread, so it
		// runs after the current edit's notification has finished.
		DocumentListener dl = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateButtons();
					}
				});
			}

			// Removals and attribute changes revalidate exactly like insertions.
			public void removeUpdate(DocumentEvent e) {
				insertUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				insertUpdate(e);
			}
		};
		jTextFieldLogin.getDocument().addDocumentListener(dl);
		jPasswordField1.getDocument().addDocumentListener(dl);
		jPasswordField2.getDocument().addDocumentListener(dl);
		// Asset changes matter because getService, and so the validity of the form, depends on the
		// chosen asset.
		xAssetNameControl1.getDocument().addDocumentListener(dl);

		SitWindowAdapter.attach(this, title, null, new Dimension(420, 300), jButtonOk, jButtonCancel, jButtonHelp);
	}

	/**
	 * Opens the dialog on a new identity and blocks until it closes. Returns the identity, or null
	 * when cancelled.
	 */
	public static PrincipalIdentityMember create(Dialog parent, Node node, List<AuthenticationServiceData> authServices,
			String title) {
		ConfigurePrincipalIdentityDialog d = new ConfigurePrincipalIdentityDialog(parent, node, authServices, title);
		// A new identity always needs a password, so the checkbox is forced on and hidden. An
		// empty password still yields no passwordChange in getResult.
		d.jCheckBoxPassword.setSelected(true);
		d.jCheckBoxPassword.setVisible(false);
		// Syncs the card and OK state with the prefilled form; with an empty login, OK starts
		// disabled.
		d.serviceChanged();
		d.setVisible(true);
		// Passing null copies no added or modified flags.
		PrincipalIdentityMember result = d.getResult(null);
		d.dispose();
		return result;
	}

	/**
	 * Opens the dialog on an existing identity and blocks until it closes. Returns a new identity
	 * built from the dialog (the given one is not changed), or null when cancelled.
	 */
	public static PrincipalIdentityMember edit(Dialog parent, PrincipalIdentityMember member, Node node,
			List<AuthenticationServiceData> authServices, String title) {
		ConfigurePrincipalIdentityDialog d = new ConfigurePrincipalIdentityDialog(parent, node, authServices, title);
		PrincipalName pn = member.principalName;
		String service = pn.getAuthService();
		// This applies only to prefixed services that are not already listed. For example, the
		// prefix plus "agent7" selects the asset-local entry and sets the asset control to the id
		// of the asset whose agent id or name is "agent7", or to "agent7" itself when none
		// matches.
		if (service != null && d.serviceModel.getIndexOf(service) < 0 && service.startsWith(PrincipalName.ASSET_LOCAL_PREFIX)) {
			// a login local to an asset that is not one of the listed services
			d.serviceModel.setSelectedItem(ASSET_LOCAL);
			d.xAssetNameControl1.setAsset(d.assetIdOf(service.substring(PrincipalName.ASSET_LOCAL_PREFIX.length())));
		} else if (service != null) {
			// An unlisted, non-prefixed service is inserted at the top so that the existing value
			// can be kept.
			if (d.serviceModel.getIndexOf(service) < 0) {
				d.serviceModel.insertElementAt(service, 0);
			}
			d.serviceModel.setSelectedItem(service);
		}
		d.jTextFieldLogin.setText(pn.getName());
		// The box is checked only when the member carries a pending password change. Otherwise the
		// fields stay empty and disabled, and OK keeps the stored password.
		d.jCheckBoxPassword.setSelected(member.passwordChange != null);
		if (member.passwordChange != null) {
			d.jPasswordField1.setText(member.passwordChange.toString());
			d.jPasswordField2.setText(member.passwordChange.toString());
		}
		d.serviceChanged();
		d.setVisible(true);
		// getResult builds a new member; only the flags are copied from the original.
		PrincipalIdentityMember result = d.getResult(member);
		d.dispose();
		return result;
	}

	/**
	 * The asset id of the asset whose agent id or name is given; the given value when none is
	 * listed.
	 */
	private String assetIdOf(String agentIdOrName) {
		// Linear scan in list order; the first asset matching either its agent id or its name
		// wins.
		for (AssetData a : node.getDataModel().getAssetList()) {
			if (agentIdOrName.equals(a.getAgentId()) || agentIdOrName.equals(a.getName())) {
				return a.getId();
			}
		}
		return agentIdOrName;
	}

	/**
	 * The service of the identity: the selected service, or "H-" and the agent id of the chosen
	 * asset; null while no asset is chosen.
	 */
	String getService() {
		Object sel = serviceModel.getSelectedItem();
		if (!ASSET_LOCAL.equals(sel)) {
			return (String) sel;
		}
		String asset = xAssetNameControl1.getAsset();
		if (asset == null || asset.length() == 0) {
			return null;
		}
		// The asset control's text is parsed as an AnnotatedString. A parse failure is treated the
		// same as no asset chosen.
		AnnotatedString as = new AnnotatedString();
		try {
			as.setString(asset);
		} catch (Exception ex) {
			return null;
		}
		AssetData d = node.getDataModel().getAssetById(as.getValue());
		if (d == null) {
			return null;
		}
		// Prefers the agent id, falling back to the asset id when the asset has no agent id.
		String id = d.getAgentId() != null ? d.getAgentId() : d.getId();
		return PrincipalName.ASSET_LOCAL_PREFIX + id;
	}

	/**
	 * Returns why the form can't be accepted, or null.
	 */
	String getInvalidWhy() {
		// The message depends on whether the asset-local entry is selected.
		if (getService() == null) {
			return ASSET_LOCAL.equals(serviceModel.getSelectedItem()) ? "Choose the asset of the login"
					: "Choose an authentication service";
		}
		// Trimmed here and in getResult, so surrounding spaces are neither checked nor stored.
		String login = jTextFieldLogin.getText().trim();
		if (login.length() == 0) {
			return "A login must be specified";
		}
		// For example, "ops@host" and "a/b" are rejected.
		if (login.indexOf('@') >= 0 || login.indexOf(',') >= 0 || login.indexOf('`') >= 0 || login.indexOf('/') >= 0) {
			return "The login may not contain '@', ',', '/' or '`'";
		}
		// Compared only while the box is checked. Two empty fields match, and getResult then sends
		// no password.
		if (jCheckBoxPassword.isSelected()) {
			String p1 = new String(jPasswordField1.getPassword());
			String p2 = new String(jPasswordField2.getPassword());
			if (!p1.equals(p2)) {
				return "The passwords do not match";
			}
		}
		return null;
	}

	/**
	 * Keeps the warning label, password enablement and OK button in line with the form. The
	 * listener, the checkbox and serviceChanged all call it.
	 */
	public void updateButtons() {
		String why = getInvalidWhy();
		jLabelWarnMsg.setText(why == null ? "" : why);
		jLabelWarnMsg.setVisible(why != null);
		jPasswordField1.setEnabled(jCheckBoxPassword.isSelected());
		jPasswordField2.setEnabled(jCheckBoxPassword.isSelected());
		// getResult relies on this: OK can be pressed only when getService was non-null, so its
		// startsWith call has a value to test.
		jButtonOk.setEnabled(why == null);
	}

	private void serviceChanged() {
		CardLayout cl = (CardLayout) jPanelService.getLayout();
		// Card names must match those registered in initComponents.
		cl.show(jPanelService, ASSET_LOCAL.equals(serviceModel.getSelectedItem()) ? "asset" : "service");
		updateButtons();
	}

	/**
	 * The identity entered, or null unless OK was pressed. An edited identity keeps its added flag;
	 * the password is only set when one was typed (an empty one leaves the stored password).
	 */
	private PrincipalIdentityMember getResult(PrincipalIdentityMember orig) {
		if (!okPressed) {
			return null;
		}
		PrincipalIdentityMember m = new PrincipalIdentityMember();
		m.principalName = new PrincipalName(jTextFieldLogin.getText().trim(), getService(), false);
		// Any service starting with the prefix is marked local, including a listed service whose
		// name happens to start with it.
		m.principalName.setLocalService(getService().startsWith(PrincipalName.ASSET_LOCAL_PREFIX));
		if (orig != null) {
			// Both flags carry over unchanged from the edited member; a new identity keeps the
			// defaults set by PrincipalIdentityMember's constructor.
			m.added = orig.added;
			m.modified = orig.modified;
		}
		// Only the first field is read; getInvalidWhy has already required the confirmation field
		// to match.
		String pw = new String(jPasswordField1.getPassword());
		// With the box checked and nothing typed, passwordChange is null, so the stored password
		// stays.
		if (jCheckBoxPassword.isSelected() && pw.length() > 0) {
			m.passwordChange = pw;
		} else {
			m.passwordChange = null;
		}
		return m;
	}

	private void initComponents() {
		GridBagConstraints gbc;

		jPanel1 = new JPanel();
		jLabelTitle = new JLabel();
		jLabel1 = new JLabel();
		jComboBoxService = new JComboBox();
		jPanelService = new JPanel();
		xAssetNameControl1 = new XAssetNameControl2();
		jLabel2 = new JLabel();
		jTextFieldLogin = new JTextField();
		jCheckBoxPassword = new JCheckBox();
		jLabel3 = new JLabel();
		jPasswordField1 = new JPasswordField();
		jLabel4 = new JLabel();
		jPasswordField2 = new JPasswordField();
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		// Closing the window leaves okPressed false, so create or edit resumes and returns null.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(java.awt.Font.BOLD, jLabelTitle.getFont().getSize() + 2));
		jLabelTitle.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/user-large.png")));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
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

		jComboBoxService.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				serviceChanged();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jComboBoxService, gbc);

		// "service": nothing more to choose; "asset": the asset whose local logins are meant
		jPanelService.setLayout(new CardLayout());
		jPanelService.add(new JPanel(), "service");
		jPanelService.add(xAssetNameControl1, "asset");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jPanelService, gbc);

		jLabel2.setText("Login:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 5, 0, 5);
		jPanel1.add(jLabel2, gbc);

		jTextFieldLogin.setName("login");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(10, 0, 0, 5);
		jPanel1.add(jTextFieldLogin, gbc);

		jCheckBoxPassword.setText("Change the stored password");
		jCheckBoxPassword.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updateButtons();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 0, 0, 5);
		jPanel1.add(jCheckBoxPassword, gbc);

		jLabel3.setText("Password:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel3, gbc);

		jPasswordField1.setName("password");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jPasswordField1, gbc);

		jLabel4.setText("Confirm Password:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel4, gbc);

		jPasswordField2.setName("confirmPassword");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jPasswordField2, gbc);

		gbc = new GridBagConstraints();
		// Filler row 98 with weighty 1 soaks up spare height, keeping the fields at the top and
		// the warning row 99 at the bottom.
		gbc.gridx = 0;
		gbc.gridy = 98;
		gbc.gridwidth = 2;
		gbc.weighty = 1.0;
		jPanel1.add(new JPanel(), gbc);

		jLabelWarnMsg.setForeground(new Color(255, 0, 0));
		jLabelWarnMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 99;
		gbc.gridwidth = 2;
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
				// Hides without setting okPressed, so the caller gets null.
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

		// Sizes the dialog from its components before the constructor passes it to
		// SitWindowAdapter.attach.
		pack();
	}

	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JCheckBox jCheckBoxPassword;
	private JComboBox jComboBoxService;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabelTitle;
	private JLabel jLabelWarnMsg;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanelService;
	private JPasswordField jPasswordField1;
	private JPasswordField jPasswordField2;
	private JTextField jTextFieldLogin;
	private XAssetNameControl2 xAssetNameControl1;
	private XSeparator xSeparator1;
}
