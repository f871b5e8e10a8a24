/*
 * Hosts the panel in a modal dialog whose OK button carries the caller's label, and hands back the
 * result as the ACL's encoded string. The panel fires an "updateButtons" property change on edits.
 * The dialog then asks it for getAcl, which is null while the ACL is incomplete, and for
 * checkModified, to set the warning and OK. edit builds the dialog, blocks in setVisible until a
 * button hides it, and then reads okPressed and the panel's ACL.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Acl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Modal dialog around GenericAclEditorPanel that edits the security (the ACL) of one object: its
 * owners and its accept and deny rules. It only edits; the caller stores the ACL it returns with
 * the object's own setAcl.
 */
public class GenericAclEditorDialog extends JDialog {

	static final String topic = "object-security";

	private final GenericAclEditorPanel panel;
	/**
	 * Set only by the OK button; it stays false when the dialog is closed with Cancel or by the
	 * window.
	 */
	private boolean okPressed = false;

	public GenericAclEditorDialog(Frame parent, Node node, String title, String button, Acl acl, String[] ops) {
		super(parent, true);
		// Created before initComponents, because the layout adds the panel to the content pane.
		panel = new GenericAclEditorPanel();
		initComponents();
		jButtonOk.setText(button);
		panel.edit(node, title, button, acl, ops);
		panel.addPropertyChangeListener("updateButtons", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateButtons();
			}
		});
		SitWindowAdapter.attach(this, title, null, new Dimension(560, 400), jButtonOk, jButtonCancel, jButtonHelp);
		// Sets the first warning and OK state, since the panel has fired no change yet.
		updateButtons();
	}

	/**
	 * Edits acl with the Read, Write and Execute operations; blocks until the dialog closes.
	 * Returns the encoded ACL, or null when cancelled.
	 */
	public static String edit(Frame parent, Node node, String title, String button, Acl acl) {
		return edit(parent, node, title, button, acl, null);
	}

	/**
	 * Edits acl offering the given operations (null: Read, Write and Execute); blocks until the
	 * dialog closes. Returns the encoded ACL, or null when cancelled.
	 */
	public static String edit(Frame parent, Node node, String title, String button, Acl acl, String[] ops) {
		if (acl == null) {
			// A null ACL becomes an empty Acl, so the panel always has one to edit.
			acl = new Acl();
		}
		GenericAclEditorDialog d = new GenericAclEditorDialog(parent, node, title, button, acl, ops);
		d.setVisible(true);
		// setVisible returns once the modal dialog hides, and the edited ACL is read only after
		// OK.
		if (!d.okPressed) {
			return null;
		}
		Acl a = d.panel.getAcl();
		// getAcl returns null for an incomplete ACL, and that also gives null here.
		return a == null ? null : a.encodedAcl;
	}

	/**
	 * An ACL needs an owner and a rule; OK needs a change.
	 */
	void updateButtons() {
		boolean complete = panel.getAcl() != null;
		jLabelWarnMsg.setText(complete ? "" : "An owner and at least one rule are needed");
		jLabelWarnMsg.setVisible(!complete);
		// OK needs a complete ACL and a change from the starting one, as checkModified reports it.
		jButtonOk.setEnabled(complete && panel.checkModified());
	}

	private void initComponents() {
		GridBagConstraints gbc;
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The panel spans all four columns of the button row below it.
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(panel, gbc);

		jLabelWarnMsg.setForeground(new Color(255, 0, 0));
		jLabelWarnMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 0, 5);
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
		gbc.anchor = GridBagConstraints.WEST;
		// Help takes the spare width on the left, which pushes Cancel and OK to the right.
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
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.insets = new Insets(5, 0, 5, 5);
		getContentPane().add(jButtonCancel, gbc);

		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okPressed = true;
				setVisible(false);
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.insets = new Insets(5, 0, 5, 5);
		getContentPane().add(jButtonOk, gbc);

		pack();
	}

	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JLabel jLabelWarnMsg;
	private XSeparator xSeparator1;
}
