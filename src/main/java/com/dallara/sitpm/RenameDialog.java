/*
 * Prompts modally for one object name and returns it trimmed, or null. Every edit of the text
 * field runs updateButtons, which asks getInvalidWhy for a reason. A non-empty reason is shown in
 * red under the field and disables OK, an empty reason disables OK without a message, and null
 * enables it. OK sets okPressed before hiding the dialog, and editName reads that flag and the
 * field once setVisible returns.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.util.SitWindowAdapter;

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
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks for a name: a new name for an object (a group, a dashboard) or the name of a new one. The
 * name must be a valid object name and, when renaming, differ from the current one.
 */
public class RenameDialog extends JDialog {

	/**
	 * Help topic passed to launchHelp by the Help button.
	 */
	static final String topic = "rename";

	/**
	 * Never null: a null current becomes "", and an empty name is already rejected by the first
	 * check in getInvalidWhy, so the unchanged check can only match a non-empty name.
	 */
	private final String current;
	/**
	 * Set only by the OK button; Cancel or closing the window leave it false, so editName returns
	 * null.
	 */
	private boolean okPressed = false;

	public RenameDialog(Frame parent, String current, String title) {
		super(parent, true);
		this.current = current == null ? "" : current;
		initComponents();
		// The current name is filled in and selected, so typing replaces it whole.
		jTextFieldName.setText(this.current);
		jTextFieldName.selectAll();
		// The listener is added after setText, so filling in the current name does not run
		// updateButtons; the call at the end of the constructor does that once instead.
		jTextFieldName.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateButtons();
			}

			public void removeUpdate(DocumentEvent e) {
				updateButtons();
			}

			public void changedUpdate(DocumentEvent e) {
				updateButtons();
			}
		});
		SitWindowAdapter.attach(this, title, null, new Dimension(360, 180), jButtonOk, jButtonCancel, jButtonHelp);
		updateButtons();
	}

	/**
	 * Asks for a name, offering current; blocks until the dialog closes. Returns the name entered
	 * (trimmed), or null when cancelled.
	 */
	public static String editName(Frame parent, String current, String title) {
		RenameDialog d = new RenameDialog(parent, current, title);
		d.setVisible(true);
		// The field is read after the modal setVisible returns; OK only hides the dialog, so its
		// components are still there to read. For example, "  Sales  " is returned as "Sales".
		return d.okPressed ? d.jTextFieldName.getText().trim() : null;
	}

	/**
	 * Returns why the name can't be taken, or null.
	 */
	String getInvalidWhy() {
		String name = jTextFieldName.getText().trim();
		// The checks run in order and the first one that fails wins: empty, then invalid, then
		// unchanged. With current "Reports", "" gives the must-be-specified message, " Reports "
		// trims to "Reports" and gives "", and any other name that isValidObjectName accepts gives
		// null.
		if (name.length() == 0) {
			return "A name must be specified";
		}
		if (!Sitpm.isValidObjectName(name)) {
			return "The name is not valid";
		}
		if (name.equals(current)) {
			return "";
		}
		return null;
	}

	void updateButtons() {
		String why = getInvalidWhy();
		jLabelWarnMsg.setText(why == null ? "" : why);
		// The label is hidden for both null and "", so GridBagLayout gives its row no room unless
		// there is a message to show.
		jLabelWarnMsg.setVisible(why != null && why.length() > 0);
		jButtonOk.setEnabled(why == null);
	}

	private void initComponents() {
		GridBagConstraints gbc;
		jLabel1 = new JLabel();
		jTextFieldName = new JTextField();
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		// Closing the window disposes the dialog without touching okPressed, which editName then
		// reads as a cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		jLabel1.setText("Name:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 10, 0, 5);
		getContentPane().add(jLabel1, gbc);

		jTextFieldName.setName("name");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(10, 0, 0, 10);
		getContentPane().add(jTextFieldName, gbc);

		jLabelWarnMsg.setForeground(new Color(255, 0, 0));
		jLabelWarnMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		// weighty makes the warning row take any extra height, keeping the buttons at the bottom
		// when the dialog is taller than its packed size.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = new Insets(5, 10, 0, 10);
		getContentPane().add(jLabelWarnMsg, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(xSeparator1, gbc);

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
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(jButtonHelp, gbc);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.insets = new Insets(5, 0, 5, 5);
		getContentPane().add(jButtonCancel, gbc);

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The flag must be set before setVisible(false), since hiding the modal dialog
				// lets editName continue and read it.
				okPressed = true;
				setVisible(false);
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 3;
		gbc.insets = new Insets(5, 0, 5, 5);
		getContentPane().add(jButtonOk, gbc);

		pack();
	}

	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JLabel jLabel1;
	private JLabel jLabelWarnMsg;
	private JTextField jTextFieldName;
	private XSeparator xSeparator1;
}
