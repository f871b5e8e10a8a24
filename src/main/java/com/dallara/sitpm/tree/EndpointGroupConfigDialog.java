/*
 * Modal dialog that only creates endpoint groups: the user enters a name and description,
 * updateButtons rechecks the name on every keystroke through
 * AssetGroupConfigDialog.getGroupNameInvalidWhy, and save sends an EndpointGroupConfig to
 * createEndpointGroup on /group:. create blocks on setVisible and returns the trimmed name only
 * when the server reported success; Cancel or closing the window returns null. The layout and OK,
 * Cancel and Help handling follow the asset group dialog, without the admission rows.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.asset.groups.EndpointGroupConfig;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates an endpoint group, under the Endpoints node or inside another endpoint group, with its
 * name and description (createEndpointGroup on /group:). Endpoints enter it by being dragged onto
 * it.
 */
public class EndpointGroupConfigDialog extends JDialog {

	private static final Log log = LogFactory.getLog(EndpointGroupConfigDialog.class);
	/**
	 * Help topic handed to Sitpm.launchHelp by the help button.
	 */
	static final String topic = "endpoint-group";

	/**
	 * The Endpoints node or an endpoint group node that the new group goes inside; its children
	 * are the names the new one must differ from.
	 */
	private final Node node;
	/**
	 * Set only in the success callback, so create returns a name only when the server stored the
	 * group.
	 */
	private boolean okPressed = false;
	/**
	 * Shows the waiting state on jPanel1 while a request is pending; save increments it once and
	 * each outcome decrements it once.
	 */
	private WaitHelper wh;

	public EndpointGroupConfigDialog(Frame parent, Node node) {
		// Modal, so create's setVisible(true) blocks until the dialog is hidden or disposed.
		super(parent, true);
		this.node = node;
		initComponents();
		// Each edit revalidates, keeping the warning label and OK button current.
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
		jTextFieldName.getDocument().addDocumentListener(dl);
		jTextFieldDesc.getDocument().addDocumentListener(dl);
		SitWindowAdapter.attach(this, "Endpoint Group", null, new Dimension(420, 220), jButtonOk, jButtonCancel,
				jButtonHelp);
		wh = new WaitHelper(jPanel1);
		// Called here because nothing else seeds the state: the empty name starts with OK disabled
		// and the "must be specified" warning shown.
		updateButtons();
	}

	/**
	 * Creates a group inside node (the Endpoints node or an endpoint group node); blocks until the
	 * dialog closes. Returns the new group's name, or null.
	 */
	public static String create(Frame frame, Node node) {
		EndpointGroupConfigDialog d = new EndpointGroupConfigDialog(frame, node);
		d.setVisible(true);
		return d.okPressed ? d.jTextFieldName.getText().trim() : null;
	}

	/**
	 * Returns why the group can't be created, or null. The name must be new among the groups next
	 * to it.
	 */
	String getInvalidWhy() {
		// self is null because the group does not exist yet, so every sibling group name counts as
		// a clash.
		return AssetGroupConfigDialog.getGroupNameInvalidWhy(jTextFieldName.getText().trim(), node, null);
	}

	public void updateButtons() {
		String why = getInvalidWhy();
		jLabelWarnMsg.setText(why == null ? "" : why);
		jLabelWarnMsg.setVisible(why != null);
		// There is no stored configuration to compare with, so any valid name enables OK.
		jButtonOk.setEnabled(why == null);
	}

	private void save() {
		// Rechecked because the name could have changed after OK was enabled.
		if (getInvalidWhy() != null) {
			updateButtons();
			return;
		}
		// A fresh config with no group id; the server creates the group.
		EndpointGroupConfig c = new EndpointGroupConfig();
		c.setGroupName(jTextFieldName.getText().trim());
		c.setDescription(jTextFieldDesc.getText().trim());
		// Disabled before the request so a second click cannot create the group twice; failed and
		// the catch block re-enable it through updateButtons.
		jButtonOk.setEnabled(false);
		wh.increment();
		try {
			SwingableGroupManager gm = node.getDataModel().openSwingableInterface(DirName.createFromString("/group:"),
					SwingableGroupManager.class, 10000);
			// Directly under a node that is not a group node, the parent id is an empty string.
			String parentId = node instanceof GroupNode ? ((GroupNode) node).getGroup().getId() : "";
			// The "endpoint" argument plays the part that "asset" plays in the asset group
			// dialog's createAssetGroup call; the Integer result is not used.
			gm.createEndpointGroup("endpoint", parentId, c, new SwingResult<Integer>() {
				public void succeeded(Integer result) {
					wh.decrement();
					// okPressed is set before hiding so create, resuming after setVisible, sees
					// it.
					okPressed = true;
					setVisible(false);
				}

				public void failed(Throwable t) {
					wh.decrement();
					ErrorDialog.error(EndpointGroupConfigDialog.this, "Unable to save", "Unable to create the endpoint group", t);
					// Revalidating re-enables OK so the user can correct the input and retry.
					updateButtons();
				}
			});
		} catch (Exception ex) {
			// Reached when opening the interface or issuing the call throws, so no callback will
			// decrement the wait count.
			wh.decrement();
			log.error("Unable to create the endpoint group", ex);
			ErrorDialog.error(EndpointGroupConfigDialog.this, "Unable to save", "Unable to create the endpoint group", ex);
			updateButtons();
		}
	}

	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabelTitle = new JLabel();
		jLabel1 = new JLabel();
		jTextFieldName = new JTextField();
		jLabel2 = new JLabel();
		jTextFieldDesc = new JTextField();
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		// Closing the window disposes it and ends the modal setVisible with okPressed false.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(java.awt.Font.BOLD, jLabelTitle.getFont().getSize() + 2));
		jLabelTitle.setIcon(SitpmUtils.buildIcon("endpoint-group-small"));
		jLabelTitle.setText("Endpoint Group");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 5);
		jPanel1.add(jLabelTitle, gbc);

		jLabel1.setText("Group Name:");
		jTextFieldName.setName("groupName");
		addRow(jLabel1, jTextFieldName, 1);
		jLabel2.setText("Description:");
		jTextFieldDesc.setName("description");
		addRow(jLabel2, jTextFieldDesc, 2);

		// A filler with weighty 1 at row 98 takes the spare height, keeping the warning at row 99
		// at the bottom.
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
		// The help button's weightx of 1 takes the spare width, pushing Cancel and OK to the
		// right.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		jPanel2.add(jButtonHelp, gbc);

		jButtonCancel.setText("Cancel");
		// Hiding without okPressed makes create return null.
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
	 * Puts label and field on one grid row: the label right-aligned in column 0, the field
	 * stretched across column 1.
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
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabelTitle;
	private JLabel jLabelWarnMsg;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JTextField jTextFieldDesc;
	private JTextField jTextFieldName;
	private XSeparator xSeparator1;
}
