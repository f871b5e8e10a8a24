/*
 * Adds or edits one asset in a modal form that is rechecked on every field change and stored to
 * the server off the event thread. create sets up a new asset with the default ports. edit calls
 * load, which reads the asset and fills the form through setAsset; the loading flag holds off
 * validation and Submit until then. updateButtons combines getInvalidWhy with isModified, which
 * compares getAssetData against the copy read into orig. save builds the directory call, asking
 * for agent credentials first for a new non-alias asset, runs it on the ThreadPool, then closes
 * the dialog or reports the error on the event thread.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XAssetNameControl2;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.AssetData;
import com.dallara.situate.DirName;
import com.dallara.situate.LicenseViolationException;
import com.dallara.situate.ThreadPool;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adds an asset to the domain or edits one. An asset is an agent host (host name, agent port and
 * file-transfer port) or an alias, a second name for another asset (its host name then holds that
 * asset). A new agent asset is added with addAsset on /asset: with the agent credentials the user
 * gives (NewEditAssetCredsDialog), which the server uses to join the agent; the server answers
 * null, or why it could not. An asset is edited by reading it (getAsset on /asset:id="...") and
 * storing it with updateAsset. Asset names must be valid and unique in the domain.
 */
public class NewEditAssetDialog extends JDialog {

	private static final Log log = LogFactory.getLog(NewEditAssetDialog.class);
	static final String topic = "new-edit-asset";
	/**
	 * Ports filled in for a new asset. An edited asset shows its stored ports instead.
	 */
	static final int DEFAULT_PORT = 14000;
	static final int DEFAULT_FT_PORT = 14001;

	/**
	 * Gives access to the data model, used for the asset list and name uniqueness, and to the
	 * directory that receives the calls.
	 */
	private final Node node;
	/**
	 * True only for dialogs opened by create. It selects addAsset over updateAsset and makes
	 * isModified always true.
	 */
	private boolean create = false;
	/**
	 * True from load until setAsset runs. While it is set, updateButtons skips validation and
	 * keeps Submit off, so the still-empty fields raise no warnings.
	 */
	private boolean loading = false;
	/**
	 * The asset as read from the server, or null for a new asset. It supplies the id, agent id and
	 * public key copied into the saved data, and it is the baseline for isModified.
	 */
	private AssetData orig = null;
	/**
	 * Id of the edited asset, or null for a new one. It excludes the asset itself from the
	 * duplicate-name check and builds the updateAsset target.
	 */
	private String id = null;
	private boolean okPressed = false;
	/**
	 * Credentials from the previous add attempt in this dialog. If the server refuses and the user
	 * submits again, their login is offered again.
	 */
	private NewEditAssetCredsDialog.Creds lastCreds = null;
	/**
	 * Counts pending background requests on jPanel1. It is raised before each request and lowered
	 * on every outcome.
	 */
	private WaitHelper wh;

	public NewEditAssetDialog(Frame parent, Node node) {
		super(parent, true);
		this.node = node;
		initComponents();
		xAssetNameControl1.show(node, false);
		DocumentListener dl = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// updateButtons runs on a later turn of the event queue instead of inside the
				// document notification. Each quick edit queues its own call.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateButtons();
					}
				});
			}

			public void removeUpdate(DocumentEvent e) {
				// Removals and attribute changes take the same deferred path.
				insertUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				insertUpdate(e);
			}
		};
		jTextFieldName.getDocument().addDocumentListener(dl);
		jTextFieldDesc.getDocument().addDocumentListener(dl);
		jTextFieldHost.getDocument().addDocumentListener(dl);
		jTextFieldPort.getDocument().addDocumentListener(dl);
		jTextFieldFtPort.getDocument().addDocumentListener(dl);
		// Text changes in the alias-target control also revalidate the form.
		xAssetNameControl1.getDocument().addDocumentListener(dl);
		SitWindowAdapter.attach(this, "Add/Edit Asset", null, new Dimension(480, 330), jButtonOk, jButtonCancel,
				jButtonHelp);
		// Created after initComponents, because it needs jPanel1 to exist.
		wh = new WaitHelper(jPanel1);
	}

	/**
	 * Opens the dialog on a new asset of the domain of node; blocks until it closes. Returns the
	 * new asset's name, or null when none was added.
	 */
	public static String create(Frame parent, Node node) {
		NewEditAssetDialog d = new NewEditAssetDialog(parent, node);
		// Set before aliasChanged and setVisible, so the first validation and isModified already
		// treat the dialog as new.
		d.create = true;
		d.jTextFieldPort.setText(Integer.toString(DEFAULT_PORT));
		d.jTextFieldFtPort.setText(Integer.toString(DEFAULT_FT_PORT));
		// Shows the host card, since the alias box starts unchecked, and runs the first
		// validation.
		d.aliasChanged();
		d.setVisible(true);
		// okPressed is set only after the server accepted the asset, so the name returned is the
		// trimmed name that was sent.
		return d.okPressed ? d.jTextFieldName.getText().trim() : null;
	}

	/**
	 * Opens the dialog on the asset dn (/asset:id="..."), once it is read; blocks until it
	 * closes.
	 */
	public static void edit(Frame parent, DirName dn, Node node) {
		NewEditAssetDialog d = new NewEditAssetDialog(parent, node);
		// Started before setVisible because the modal show blocks. The result arrives later
		// through the SwingResult callbacks.
		d.load(dn);
		d.setVisible(true);
	}

	private void load(DirName dn) {
		loading = true;
		updateButtons();
		wh.increment();
		try {
			// Asks for the asset asynchronously. Exactly one of succeeded or failed runs, and each
			// lowers the wait counter raised above.
			SwingableAssetData sa = node.getDataModel().openSwingableInterface(dn, SwingableAssetData.class, 20000);
			sa.getAsset(new SwingResult<AssetData>() {
				public void succeeded(AssetData data) {
					wh.decrement();
					setAsset(data);
				}

				public void failed(Throwable t) {
					wh.decrement();
					ErrorDialog.error(NewEditAssetDialog.this, "Unable to load", "Unable to load the asset", t);
					// Closes the dialog after a failed read, since there is nothing to edit.
					setVisible(false);
				}
			});
		} catch (final Exception ex) {
			// Lowered here too, so the wait indicator does not stay up when opening the interface
			// throws.
			wh.decrement();
			log.error("Unable to load the asset", ex);
			// Deferred because load runs before setVisible(true). Hiding right away would be
			// undone by the later show, which would then block with nothing loaded.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ErrorDialog.error(NewEditAssetDialog.this, "Unable to load", "Unable to load the asset", ex);
					setVisible(false);
				}
			});
		}
	}

	/**
	 * Shows the stored asset. The server keeps an alias's target in its host name.
	 */
	void setAsset(AssetData data) {
		orig = data;
		id = data.getId();
		jTextFieldName.setText(data.getName());
		jTextFieldDesc.setText(data.getDescription());
		// The copy in the data model's list is also checked, so an asset marked as an alias in
		// either place opens as an alias.
		AssetData listed = node.getDataModel().getAssetById(id);
		boolean alias = data.isAlias() || (listed != null && listed.isAlias());
		jCheckBoxAlias.setSelected(alias);
		// Whether an existing asset is an alias cannot be changed here.
		jCheckBoxAlias.setEnabled(false);
		if (alias) {
			xAssetNameControl1.setAsset(data.getHostname());
		} else {
			jTextFieldHost.setText(data.getHostname());
		}
		jTextFieldPort.setText(Integer.toString(data.getPort()));
		jTextFieldFtPort.setText(Integer.toString(data.getFtPort()));
		// the server's own asset keeps its name
		jTextFieldName.setEnabled(!"XonaServer".equals(data.getName()));
		// Cleared before aliasChanged so its updateButtons call validates the loaded values. With
		// nothing changed yet, isModified is false and Submit stays off.
		loading = false;
		aliasChanged();
	}

	private void aliasChanged() {
		CardLayout cl = (CardLayout) jPanelHost.getLayout();
		cl.show(jPanelHost, jCheckBoxAlias.isSelected() ? "alias" : "host");
		jLabelHost.setText(jCheckBoxAlias.isSelected() ? "Alias Of:" : "Host Name:");
		jTextFieldPort.setEnabled(!jCheckBoxAlias.isSelected());
		jTextFieldFtPort.setEnabled(!jCheckBoxAlias.isSelected());
		updateButtons();
	}

	/**
	 * Returns the port, or -1 when the text is not a whole number from 1 to 65535. For example, "
	 * 14000 " gives 14000, while "0", "65536" or "abc" give -1.
	 */
	static int parsePort(String s) {
		try {
			int p = Integer.parseInt(s.trim());
			return p > 0 && p < 65536 ? p : -1;
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	/**
	 * Returns why the asset can't be stored, or null.
	 */
	String getInvalidWhy() {
		String name = jTextFieldName.getText().trim();
		if (name.length() == 0) {
			return "An asset name must be specified";
		}
		if (!Sitpm.isValidObjectName(name)) {
			return "The asset name is not valid";
		}
		// The comparison ignores case, so "Web1" clashes with an existing "web1". On edit, the
		// entry with the same id is skipped so the asset can keep its own name; for a new asset id
		// is null and every entry counts.
		for (AssetData a : node.getDataModel().getAssetList()) {
			if (a.getName() != null && a.getName().equalsIgnoreCase(name) && (id == null || !id.equals(a.getId()))) {
				return "An asset named " + a.getName() + " already exists";
			}
		}
		if (jTextFieldDesc.getText().trim().length() == 0) {
			return "The description may not be empty";
		}
		if (jCheckBoxAlias.isSelected()) {
			String target = xAssetNameControl1.getAsset();
			if (target == null || target.length() == 0) {
				return "Choose the asset this is an alias of";
			}
			// validateContent runs before asking the control for its reason, so the message
			// matches the current text.
			xAssetNameControl1.validateContent();
			if (xAssetNameControl1.getInvalidWhy() != null) {
				return xAssetNameControl1.getInvalidWhy();
			}
		} else {
			// Host and ports are checked only for agent assets, because an alias has none of its
			// own.
			if (jTextFieldHost.getText().trim().length() == 0) {
				return "A host name must be specified";
			}
			if (parsePort(jTextFieldPort.getText()) < 0) {
				return "The agent port must be a number from 1 to 65535";
			}
			if (parsePort(jTextFieldFtPort.getText()) < 0) {
				return "The file transfer port must be a number from 1 to 65535";
			}
		}
		return null;
	}

	/**
	 * The asset as entered.
	 */
	AssetData getAssetData() {
		// An alias stores its target's name as host name and 0 for both ports. For an agent asset
		// the ports come from parsePort, so callers run getInvalidWhy first to rule out -1.
		boolean alias = jCheckBoxAlias.isSelected();
		String host = alias ? xAssetNameControl1.getAsset() : jTextFieldHost.getText().trim();
		int port = alias ? 0 : parsePort(jTextFieldPort.getText());
		int ftPort = alias ? 0 : parsePort(jTextFieldFtPort.getText());
		AssetData d = new AssetData(jTextFieldName.getText().trim(), host, port, ftPort, jTextFieldDesc.getText().trim());
		d.setAlias(alias);
		// Carries over the identity fields of an edited asset, which the form does not show, so
		// updateAsset receives them unchanged.
		if (orig != null) {
			d.setId(orig.getId());
			d.setAgentId(orig.getAgentId());
			d.setPubkey(orig.getPubkey());
		}
		return d;
	}

	private boolean isModified() {
		// New assets, and edits whose read has not finished, always count as modified.
		if (create || orig == null) {
			return true;
		}
		AssetData d = getAssetData();
		// Compares the five editable values. The alias flag is fixed while editing, so it needs no
		// check.
		return !eq(d.getName(), orig.getName()) || !eq(d.getDescription(), orig.getDescription())
				|| !eq(d.getHostname(), orig.getHostname()) || d.getPort() != orig.getPort()
				|| d.getFtPort() != orig.getFtPort();
	}

	private static boolean eq(String a, String b) {
		// Examples: eq(null, "") and eq(null, null) are true, eq("a", "a") is true, and eq("",
		// null) is false.
		return a == null ? b == null || b.length() == 0 : a.equals(b);
	}

	public void updateButtons() {
		String why = loading ? null : getInvalidWhy();
		jLabelWarnMsg.setText(why == null ? "" : why);
		jLabelWarnMsg.setVisible(why != null);
		// Because && stops at the first false, isModified is evaluated only when the form is
		// loaded and valid.
		jButtonOk.setEnabled(!loading && why == null && isModified());
	}

	/**
	 * Adds or updates the asset off the event thread. A new agent asset first asks for the agent
	 * credentials.
	 */
	private void save() {
		// Rechecks the form in case it changed after the button was enabled. The warning is
		// refreshed and nothing is sent.
		if (getInvalidWhy() != null) {
			updateButtons();
			return;
		}
		final AssetData data = getAssetData();
		final Object[] args;
		final String op;
		final DirName dn;
		try {
			// Everything up to the background call runs on the event thread, including the
			// credentials dialog, which blocks until it closes.
			if (create) {
				dn = DirName.createFromString("/asset:");
				op = "addAsset";
				if (data.isAlias()) {
					args = new Object[] { data };
				} else {
					NewEditAssetCredsDialog.Creds c = NewEditAssetCredsDialog.getCreds(this, data.getHostname(), lastCreds);
					// Cancelling the credentials dialog drops the save and leaves this dialog open
					// with Submit still enabled.
					if (c == null) {
						return;
					}
					lastCreds = c;
					// addAsset receives three arguments for an agent asset and one for an alias.
					args = new Object[] { data, c.getLogin(), c.getPassword() };
				}
			} else {
				dn = DirName.createFromString("/asset:id=\"" + id + "\"");
				op = "updateAsset";
				args = new Object[] { data };
			}
		} catch (Exception ex) {
			// A failure while building the call is only logged. The dialog stays open with its
			// fields unchanged.
			log.error("Unable to save the asset", ex);
			return;
		}
		// Disabled before the request so a second click cannot send it twice. updateButtons
		// re-enables it after a failure.
		jButtonOk.setEnabled(false);
		wh.increment();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				Object r = null;
				Exception failure = null;
				try {
					// Runs on a pool thread so the blocking call does not freeze the dialog. The
					// result and any exception are copied into finals for the event-thread
					// runnable.
					r = node.getDirectory().executeWait(dn, op, args, 60000);
				} catch (Exception ex) {
					failure = ex;
				}
				final Object result = r;
				final Exception fx = failure;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						wh.decrement();
						// License errors get their own message and are tested first, because the
						// next branch accepts any exception.
						if (fx instanceof LicenseViolationException) {
							ErrorDialog.error(NewEditAssetDialog.this, "Unable to save",
									"Your license does not allow this asset to be added.", fx);
						} else if (fx != null) {
							ErrorDialog.error(NewEditAssetDialog.this, "Unable to save", "Unable to save the asset", fx);
						} else if (result instanceof String) {
							// the server's reason for not joining the agent
							ErrorDialog.error(NewEditAssetDialog.this, "Unable to add asset", (String) result, null);
						} else {
							// Any result that is not a String, null included, counts as success.
							// The dialog hides with okPressed set, so create returns the name.
							okPressed = true;
							setVisible(false);
							return;
						}
						// After a failure the form stays open and Submit is re-enabled if it is
						// still valid, so the user can correct the entry and resubmit.
						updateButtons();
					}
				});
			}
		});
	}

	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabelTitle = new JLabel();
		jLabel1 = new JLabel();
		jTextFieldName = new JTextField();
		jLabel2 = new JLabel();
		jTextFieldDesc = new JTextField();
		jCheckBoxAlias = new JCheckBox();
		jLabelHost = new JLabel();
		jPanelHost = new JPanel();
		jTextFieldHost = new JTextField();
		xAssetNameControl1 = new XAssetNameControl2();
		jLabel4 = new JLabel();
		jTextFieldPort = new JTextField();
		jLabel5 = new JLabel();
		jTextFieldFtPort = new JTextField();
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
		jLabelTitle.setIcon(SitpmUtils.buildIcon("computer-small"));
		jLabelTitle.setText("Asset");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 5);
		jPanel1.add(jLabelTitle, gbc);

		jLabel1.setText("Asset Name:");
		addRow(jLabel1, jTextFieldName, 1);
		jTextFieldName.setName("assetName");

		jLabel2.setText("Description:");
		addRow(jLabel2, jTextFieldDesc, 2);
		jTextFieldDesc.setName("description");

		jCheckBoxAlias.setText("Alias of another asset");
		jCheckBoxAlias.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aliasChanged();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 0, 0, 5);
		jPanel1.add(jCheckBoxAlias, gbc);

		jLabelHost.setText("Host Name:");
		jTextFieldHost.setName("hostname");
		// CardLayout shows one of the host field and the alias-target control in the same cell.
		// aliasChanged picks the card by name, so "host" and "alias" must match the names used
		// there.
		jPanelHost.setLayout(new CardLayout());
		jPanelHost.add(jTextFieldHost, "host");
		jPanelHost.add(xAssetNameControl1, "alias");
		addRow(jLabelHost, jPanelHost, 4);

		jLabel4.setText("Agent Port:");
		jTextFieldPort.setName("port");
		jTextFieldPort.setColumns(6);
		addRow(jLabel4, jTextFieldPort, 5);

		jLabel5.setText("File Transfer Port:");
		jTextFieldFtPort.setName("ftPort");
		jTextFieldFtPort.setColumns(6);
		addRow(jLabel5, jTextFieldFtPort, 6);

		// An empty filler panel with weighty 1 takes the spare height, keeping the rows at the top
		// and the warning at the bottom.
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
	 * given row of jPanel1, with the same insets for every form row.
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
	private JCheckBox jCheckBoxAlias;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabelHost;
	private JLabel jLabelTitle;
	private JLabel jLabelWarnMsg;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanelHost;
	private JTextField jTextFieldDesc;
	private JTextField jTextFieldFtPort;
	private JTextField jTextFieldHost;
	private JTextField jTextFieldName;
	private JTextField jTextFieldPort;
	private XAssetNameControl2 xAssetNameControl1;
	private XSeparator xSeparator1;
}
