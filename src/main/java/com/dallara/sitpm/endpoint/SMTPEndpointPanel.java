/*
 * Form for an SMTP endpoint, shown inside NewEditEndpointDialog. load fills the fields from the
 * endpoint's attributes, or from defaults for a new endpoint, and then registers the fields with
 * formState. unload writes all the fields back as a new attribute set. Each field edit schedules
 * the dialog's updateButtons on the event queue. This panel's own updateButtons computes
 * invalidWhy, which is read back through getInvalidWhy.
 */
package com.dallara.sitpm.endpoint;

import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.EndpointData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Form for an e-mail (SMTP) endpoint: the mail server (host, port, connection security), the
 * sender address and, when the server asks for it, a login and password. The server sends the
 * mail, so the endpoint is reached through the Situate server only. The stored password is never
 * shown; it is sent as "*password" only when typed.
 */
public class SMTPEndpointPanel extends JPanel implements EndpointConfigPanel {

	/**
	 * Shown in the password field in place of a stored password. unload treats a field that still
	 * holds it as unchanged and sends no *password.
	 */
	static final String PASSWORD_PLACEHOLDER = "XXXXXXXXXX";
	/**
	 * These are the combo box items and also the values stored under "security".
	 */
	static final String[] SECURITY = { "None", "SSL/TLS", "STARTTLS" };

	NewEditEndpointDialog dialog;

	public SMTPEndpointPanel(NewEditEndpointDialog dialog, Node pn) {
		initComponents();
		// from here on setLayout is ignored, so the dialog keeps this panel's layout
		layoutSet = true;
		this.dialog = dialog;
	}

	/**
	 * Field initializers run before the constructor body, so this is still false while
	 * initComponents calls setLayout and the GridBagLayout is installed; the constructor then sets
	 * it to true.
	 */
	private boolean layoutSet = false;

	@Override
	public void setLayout(LayoutManager mgr) {
		if (!layoutSet) {
			super.setLayout(mgr);
		}
	}

	private void updateLater() {
		// Deferred to after the current event, for example a document change, has finished; dialog
		// can be null, which is checked.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.updateButtons();
				}
			}
		});
	}

	/**
	 * A null data (a new endpoint) gives port 25 and no security.
	 */
	@Override
	public void load(EndpointData data) {
		if (data == null) {
			jTextFieldPort.setText("25");
			jComboBoxSecurity.setSelectedIndex(0);
		} else {
			try {
				Attributes attrs = data.getAttributes();
				if (attrs != null) {
					Any value = attrs.getAttribute("host");
					if (value != null) {
						jTextFieldHost.setText(value.getString());
					}
					value = attrs.getAttribute("port");
					if (value != null) {
						jTextFieldPort.setText(value.getString());
					}
					value = attrs.getAttribute("security");
					if (value != null) {
						// On a non-editable combo box, a stored value that is not in SECURITY is
						// ignored and the selection stays as it was.
						jComboBoxSecurity.setSelectedItem(value.getString());
					}
					value = attrs.getAttribute("from");
					if (value != null) {
						jTextFieldFrom.setText(value.getString());
					}
					value = attrs.getAttribute("login");
					if (value != null) {
						jTextFieldLogin.setText(value.getString());
						// The placeholder is filled in only with a non-empty login. This lets an
						// existing endpoint pass the password check in updateButtons without the
						// password being typed again.
						if (value.getString().length() > 0) {
							jPasswordField1.setText(PASSWORD_PLACEHOLDER);
						}
					}
				}
			} catch (Exception ex) {
				// If reading the attributes fails, the fields stay partly filled and formState is
				// still set up below.
				ex.printStackTrace();
			}
		}
		// Runs on both paths, after the fields have been filled.
		formState.setForm(this);
		formState.add(jTextFieldHost, jTextFieldPort, jComboBoxSecurity, jTextFieldFrom, jTextFieldLogin, jPasswordField1);
	}

	@Override
	public void unload(EndpointData data) {
		// A fresh set replaces the endpoint's attributes, so any attribute not written here is
		// dropped.
		Attributes at = new Attributes();
		at.setAttribute("host", jTextFieldHost.getText().trim());
		at.setAttribute("port", jTextFieldPort.getText().trim());
		at.setAttribute("security", (String) jComboBoxSecurity.getSelectedItem());
		at.setAttribute("from", jTextFieldFrom.getText().trim());
		at.setAttribute("login", jTextFieldLogin.getText().trim());
		String pw = new String(jPasswordField1.getPassword());
		// Example: with login "mail" and the placeholder untouched, no *password is sent. With an
		// empty login, none is sent even if a password was typed.
		if (!pw.equals(PASSWORD_PLACEHOLDER) && jTextFieldLogin.getText().trim().length() > 0) {
			at.setAttribute("*password", pw);
		}
		data.setAttributes(at);
	}

	/**
	 * The server has no connection test for mail endpoints.
	 */
	@Override
	public boolean isTestable() {
		return false;
	}

	@Override
	public boolean isAccessThroughSituateSrvOnly() {
		return true;
	}

	String invalidWhy = null;

	@Override
	public String getInvalidWhy() {
		return invalidWhy;
	}

	/**
	 * The first failed check wins.
	 */
	@Override
	public void updateButtons() {
		invalidWhy = null;
		if (jTextFieldHost.getText().trim().length() == 0) {
			invalidWhy = "The mail server's host name must not be empty";
		}
		if (invalidWhy == null) {
			try {
				int p = Integer.parseInt(jTextFieldPort.getText().trim());
				// "0" and "70000" fail here; "abc" and an empty field throw and fail in the catch.
				if (p < 1 || p > 65535) {
					invalidWhy = "The port must be a number from 1 to 65535";
				}
			} catch (NumberFormatException ex) {
				invalidWhy = "The port must be a number from 1 to 65535";
			}
		}
		if (invalidWhy == null) {
			String from = jTextFieldFrom.getText().trim();
			int at = from.indexOf('@');
			// The sender needs at least one character before the first '@', something after it,
			// and no spaces. "a@b" passes; "@b", "a@" and "a b@c" fail.
			if (at <= 0 || at == from.length() - 1 || from.indexOf(' ') >= 0) {
				invalidWhy = "The sender must be an e-mail address";
			}
		}
		// A field holding the placeholder counts as non-empty and passes this check.
		if (invalidWhy == null && jTextFieldLogin.getText().trim().length() > 0 && jPasswordField1.getPassword().length == 0) {
			invalidWhy = "A password must be set for the login";
		}
	}

	FormState formState = new FormState();

	@Override
	public FormState getFormState() {
		return formState;
	}

	@Override
	public String getFormName() {
		return "SMTPEndpointPanel";
	}

	private void initComponents() {
		jTextFieldHost = new JTextField();
		jTextFieldPort = new JTextField();
		// The model is built from SECURITY, so index 0 is "None", the default that load selects.
		jComboBoxSecurity = new JComboBox(new DefaultComboBoxModel(SECURITY));
		jTextFieldFrom = new JTextField();
		jTextFieldLogin = new JTextField();
		jPasswordField1 = new JPasswordField();

		setLayout(new GridBagLayout());
		jTextFieldHost.setName("smtpHost");
		jTextFieldPort.setName("smtpPort");
		jTextFieldPort.setColumns(6);
		jTextFieldFrom.setName("from");
		jTextFieldLogin.setName("login");
		jPasswordField1.setName("password");
		addRow("Mail Server:", jTextFieldHost, 0);
		addRow("Port:", jTextFieldPort, 1);
		addRow("Security:", jComboBoxSecurity, 2);
		addRow("Sender Address:", jTextFieldFrom, 3);
		addRow("Login (optional):", jTextFieldLogin, 4);
		addRow("Password:", jPasswordField1, 5);

		// One listener is shared by all five text documents.
		DocumentListener dl = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateLater();
			}

			public void removeUpdate(DocumentEvent e) {
				updateLater();
			}

			public void changedUpdate(DocumentEvent e) {
				updateLater();
			}
		};
		jTextFieldHost.getDocument().addDocumentListener(dl);
		jTextFieldPort.getDocument().addDocumentListener(dl);
		jTextFieldFrom.getDocument().addDocumentListener(dl);
		jTextFieldLogin.getDocument().addDocumentListener(dl);
		jPasswordField1.getDocument().addDocumentListener(dl);
		jComboBoxSecurity.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateLater();
			}
		});

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 99;
		gbc.gridwidth = 2;
		gbc.weighty = 1.0;
		// The filler at row 99 takes all spare height, keeping the six rows at the top.
		add(new JPanel(), gbc);
	}

	/**
	 * The label goes right-aligned in column 0 and the field stretches across column 1.
	 */
	private void addRow(String label, java.awt.Component field, int row) {
		JLabel l = new JLabel(label);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 5, 0, 5);
		add(l, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(10, 0, 0, 5);
		add(field, gbc);
	}

	private JComboBox jComboBoxSecurity;
	private JPasswordField jPasswordField1;
	private JTextField jTextFieldFrom;
	private JTextField jTextFieldHost;
	private JTextField jTextFieldLogin;
	private JTextField jTextFieldPort;
}
