/*
 * Collects a login and password in a modal dialog and returns them as a Creds value. getCreds
 * builds the dialog, pre-fills the login from the previous Creds when one is given, and shows it.
 * After the dialog closes, getCreds returns null unless OK was pressed. While the dialog is open,
 * every edit to either field runs updateButtons, which keeps OK disabled and shows a red warning
 * until the trimmed login and the password are both non-empty. The OK listener sets okPressed
 * before hiding the dialog, and getCreds reads the flag only after the blocking setVisible(true)
 * returns.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.util.SitWindowAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks for the account the server signs in to an agent with when it joins the agent to the domain
 * or exchanges keys with it again (addAsset and syncAsset on /asset:): an account of the agent's
 * host that may administer the agent. The credentials are only passed on to the server; the last
 * ones entered may be offered again (their login only).
 */
public class NewEditAssetCredsDialog extends JDialog {

	/**
	 * Help topic passed to Sitpm.launchHelp by the help button.
	 */
	static final String topic = "asset-credentials";

	/**
	 * A login and password for an agent.
	 */
	public static class Creds {
		/**
		 * Both fields are final and set only by the constructor, so a Creds cannot change once
		 * built. getCreds trims the login but keeps the password exactly as typed.
		 */
		private final String login;
		private final String password;

		public Creds(String login, String password) {
			this.login = login;
			this.password = password;
		}

		public String getLogin() {
			return login;
		}

		public String getPassword() {
			return password;
		}
	}

	/**
	 * Set only by the OK listener. getCreds reads it once the modal dialog has returned, to tell
	 * OK apart from Cancel or closing the window.
	 */
	private boolean okPressed = false;

	public NewEditAssetCredsDialog(Window parent, String host) {
		// APPLICATION_MODAL blocks input to the application's other windows and makes
		// setVisible(true) wait until the dialog is hidden.
		super(parent, ModalityType.APPLICATION_MODAL);
		initComponents();
		// A null host falls back to the generic wording. The html wrapper lets the JLabel wrap the
		// long sentence over several lines.
		jLabelText.setText("<html>The server signs in to the agent on " + (host == null ? "the asset" : host)
				+ " with this account to join the agent to the domain. The account must be allowed to administer the agent.</html>");
		// One listener serves both documents, so any insert, removal or attribute change reruns
		// the validation and the OK button follows the text.
		DocumentListener dl = new DocumentListener() {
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
		jTextFieldLogin.getDocument().addDocumentListener(dl);
		jPasswordField1.getDocument().addDocumentListener(dl);
		// Runs after initComponents, because the three buttons passed in must already exist.
		SitWindowAdapter.attach(this, "Agent Credentials", null, new Dimension(380, 220), jButtonOk, jButtonCancel,
				jButtonHelp);
		// Sets the starting state: both fields are empty here, so OK starts disabled with the
		// login warning showing.
		updateButtons();
	}

	/**
	 * Asks for the agent credentials of host and blocks until the dialog closes. last, when given,
	 * fills in the login. Returns null when cancelled.
	 */
	public static Creds getCreds(Window parent, String host, Creds last) {
		NewEditAssetCredsDialog d = new NewEditAssetCredsDialog(parent, host);
		if (last != null) {
			// Only the login is reused; the password field stays empty and must be typed again.
			d.jTextFieldLogin.setText(last.getLogin());
		}
		// Refreshes the warning and OK state for the pre-filled login before showing. With a login
		// given, the password message is the warning that remains.
		d.updateButtons();
		d.setVisible(true);
		// setVisible(true) has returned, so the dialog is already hidden. Disposing releases its
		// native window while the field contents stay readable for the lines below.
		d.dispose();
		if (!d.okPressed) {
			return null;
		}
		// Example: a login typed as "  admin " comes back as "admin", while the password keeps any
		// leading or trailing spaces because only the login is trimmed.
		return new Creds(d.jTextFieldLogin.getText().trim(), new String(d.jPasswordField1.getPassword()));
	}

	/**
	 * The login is checked before the password, so with both empty only the login message shows. A
	 * whitespace-only login counts as empty, but a whitespace-only password does not.
	 */
	public void updateButtons() {
		String why = null;
		if (jTextFieldLogin.getText().trim().length() == 0) {
			why = "A login must be specified";
		} else if (jPasswordField1.getPassword().length == 0) {
			why = "A password must be specified";
		}
		jLabelWarnMsg.setText(why == null ? "" : why);
		// The label is hidden when there is nothing to warn about, so it takes no room in the
		// layout.
		jLabelWarnMsg.setVisible(why != null);
		jButtonOk.setEnabled(why == null);
	}

	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabelText = new JLabel();
		jLabel1 = new JLabel();
		jTextFieldLogin = new JTextField();
		jLabel2 = new JLabel();
		jPasswordField1 = new JPasswordField();
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		// Closing through the window frame disposes the dialog without setting okPressed, so
		// getCreds treats it as a cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabelText.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/user-large.png")));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(10, 10, 10, 10);
		jPanel1.add(jLabelText, gbc);

		jLabel1.setText("Login:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel1, gbc);
		jTextFieldLogin.setName("login");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jTextFieldLogin, gbc);

		jLabel2.setText("Password:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel2, gbc);
		jPasswordField1.setName("password");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jPasswordField1, gbc);

		// An empty filler panel on row 98 with weighty 1 takes the spare height, keeping the
		// fields at the top and the warning on row 99 at the bottom.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 98;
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

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Set before hiding, because the hide releases the blocked setVisible(true) in
				// getCreds, which reads this flag next.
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

		// Sizes the dialog to its components' preferred sizes once all of them are added.
		pack();
	}

	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabelText;
	private JLabel jLabelWarnMsg;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPasswordField jPasswordField1;
	private JTextField jTextFieldLogin;
	private XSeparator xSeparator1;
}
