/*
 * Collects a search over the workflows under a queue or group node and hands it to
 * FindWorkflowResults. The constructor builds the fields, shows the node's display name and sets
 * whether Find is enabled; a document listener then keeps that state in step with the text. Find
 * packs the trimmed text, the chosen index from the Look in list, the node and the sub-group tick
 * into a FindCriteria, closes the modal dialog and only then opens the results.
 */
package com.dallara.sitpm.workflow.search;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks what to find in the workflows of a queue or group: the text, which field to look in (the
 * categories of FindCriteria) and whether sub-groups count. Find opens the results
 * (FindWorkflowResults) in an output tab.
 */
public class FindInWorkflowDialog extends JDialog {

	private final Node node;

	FindInWorkflowDialog(Frame parent, Node node) {
		// Modal, so go() returns only after Find or Cancel closes the dialog.
		super(parent, true);
		this.node = node;
		initComponents();
		// Set after initComponents, which creates the label.
		jLabelIn.setText("In: " + node.getDisplayName());
		// Sets Find's state once, since the listener reacts only to later edits; the field starts
		// empty, so Find starts disabled.
		updateButtons();
		SitWindowAdapter.attach(this, "Find in Workflows", null, new Dimension(420, 200), jButtonFind, jButtonCancel,
				jButtonHelp);
	}

	/**
	 * Shows the dialog for the queue or group node; returns once it is closed.
	 */
	public static void go(Frame parent, Node node) {
		FindInWorkflowDialog d = new FindInWorkflowDialog(parent, node);
		d.setVisible(true);
	}

	/**
	 * The criteria the dialog's fields describe.
	 */
	FindCriteria getCriteria() {
		// Passes the selected index, which points into the same FindCriteria.getHow array the list
		// shows; the text is trimmed, so "  abc " searches for "abc".
		return new FindCriteria(jTextFieldFind.getText().trim(), jComboBoxHow.getSelectedIndex(), node,
				jCheckBoxSub.isSelected());
	}

	void updateButtons() {
		// Text of only spaces counts as empty, matching the trim in getCriteria, so a blank search
		// cannot be started from the button.
		jButtonFind.setEnabled(jTextFieldFind.getText().trim().length() > 0);
	}

	void find() {
		// The criteria are read before dispose, while the fields still hold the user's input; the
		// results open after the dialog is gone.
		FindCriteria c = getCriteria();
		setVisible(false);
		dispose();
		FindWorkflowResults.go(node, c);
	}

	private void initComponents() {
		JLabel jLabelFind = new JLabel();
		jTextFieldFind = new JTextField();
		JLabel jLabelHow = new JLabel();
		jComboBoxHow = new JComboBox();
		jLabelIn = new JLabel();
		jCheckBoxSub = new JCheckBox();
		XSeparator xSeparator1 = new XSeparator();
		JPanel jPanelButtons = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonFind = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		jLabelFind.setText("Find:");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 10, 5, 5);
		getContentPane().add(jLabelFind, c);

		jTextFieldFind.setName("find");
		// All three document events refresh Find, so typing, deleting and replacing text keep it
		// in step.
		jTextFieldFind.getDocument().addDocumentListener(new DocumentListener() {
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
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(10, 0, 5, 10);
		getContentPane().add(jTextFieldFind, c);

		jLabelHow.setText("Look in:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 5, 5);
		getContentPane().add(jLabelHow, c);

		jComboBoxHow.setName("how");
		// The choices come from FindCriteria.getHow, so the selected index is an index into that
		// array.
		jComboBoxHow.setModel(new DefaultComboBoxModel(FindCriteria.getHow));
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 5, 10);
		getContentPane().add(jComboBoxHow, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 5, 10);
		getContentPane().add(jLabelIn, c);

		jCheckBoxSub.setName("subgroups");
		jCheckBoxSub.setText("Include sub-groups");
		// Sub-groups are searched unless the box is unticked.
		jCheckBoxSub.setSelected(true);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		// This row takes the spare height, so extra space falls above the separator and buttons.
		c.weighty = 1.0;
		c.insets = new Insets(0, 6, 5, 10);
		getContentPane().add(jCheckBoxSub, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(xSeparator1, c);

		jPanelButtons.setLayout(new GridBagLayout());
		jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
		jButtonHelp.setBorderPainted(false);
		jButtonHelp.setContentAreaFilled(false);
		jButtonHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				Sitpm.launchHelp("find-workflow");
			}
		});
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		jPanelButtons.add(jButtonHelp, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		// Empty spacer that takes the spare width, keeping Help on the left and Cancel and Find on
		// the right.
		jPanelButtons.add(new JPanel(), c);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Cancel closes the dialog without starting a search.
				setVisible(false);
				dispose();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.insets = new Insets(0, 5, 0, 5);
		jPanelButtons.add(jButtonCancel, c);

		jButtonFind.setText("Find");
		jButtonFind.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				find();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 0;
		jPanelButtons.add(jButtonFind, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 5, 5);
		getContentPane().add(jPanelButtons, c);

		pack();
	}

	// Variables declaration
	private JButton jButtonCancel;
	JButton jButtonFind;
	private JButton jButtonHelp;
	JCheckBox jCheckBoxSub;
	JComboBox jComboBoxHow;
	private JLabel jLabelIn;
	JTextField jTextFieldFind;
	// End of variables declaration
}
