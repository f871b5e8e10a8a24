/*
 * Asks a modal yes/no question whose confirmation needs the typed word. ask builds the dialog and
 * sets the button text and the HTML message. It sizes and shows the dialog, then returns okPressed
 * once it closes. The OK handler is the only code that sets okPressed, and OK starts disabled. The
 * document listener calls updateButtons on every edit of the text field, and updateButtons enables
 * OK only while the field holds the word. Cancel, Escape, Enter and closing the window all leave
 * okPressed false.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal confirmation for actions that cannot be undone (executing a workflow marked dangerous,
 * removing a group with its contents). Stronger than AreYouSureDialog: the confirming button stays
 * disabled until the user types the confirmation word, Enter and Escape both cancel, and the
 * question can never be suppressed with "don't ask again".
 */
public class AreYouDangerouslySureDialog extends javax.swing.JDialog {

	/** The word the user types to enable the confirming button (any case). */
	public static final String CONFIRM_WORD = "yes";

	/**
	 * Key that links the Escape binding in the root pane's input map to the cancel action in its
	 * action map.
	 */
	private static final String dispatchWindowClosingActionMapKey = "com.dallara.sitpm.dispatch:WINDOW_CLOSING";

	/**
	 * Read by ask after the modal setVisible returns; stays false on every way of closing except
	 * OK.
	 */
	private boolean okPressed = false;

	public AreYouDangerouslySureDialog(Frame parent) {
		super(parent, true);
		initComponents();
		setIconImages(SitpmTraditionalFrame.frameImages);
		// Enter presses Cancel, so a stray Enter never confirms.
		getRootPane().setDefaultButton(jButtonCancel);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work even while the text field has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), dispatchWindowClosingActionMapKey);
		getRootPane().getActionMap().put(dispatchWindowClosingActionMapKey, new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				// The cancel handler does not read its event, so null is enough.
				jButtonCancelActionPerformed(null);
			}
		});
		setTitle("Confirm");
	}

	/**
	 * Returns true only when the user typed the confirmation word and pressed the button.
	 */
	public static boolean ask(JFrame parent, String text, String button) {
		AreYouDangerouslySureDialog d = new AreYouDangerouslySureDialog(parent);
		d.jButtonOk.setText(button);
		d.jLabelText.setText("<html>" + text + "</html>");
		// Width is 400 scaled to the font; the height is set from the packed preferred height.
		int minx = Sitpm.scaleToFont(400);
		d.setSize(minx, Sitpm.scaleToFont(200));
		d.pack();
		// Adds a fifth to the preferred height, e.g. a preferred height of 150 gives 180. That
		// height and the scaled width also become the minimum size.
		int ny = (int) (d.getPreferredSize().height * 1.2f);
		d.setSize(minx, ny);
		d.setMinimumSize(new Dimension(minx, ny));
		d.setLocationRelativeTo(Sitpm.fixLocation(parent));
		d.setVisible(true);
		// Reached only after the dialog has closed, because setVisible on a modal dialog blocks.
		return d.okPressed;
	}

	/**
	 * The confirming button follows the typed text.
	 */
	void updateButtons() {
		// The text is trimmed and case is ignored, so " YES " enables OK while "yess" or "ye" do
		// not.
		jButtonOk.setEnabled(CONFIRM_WORD.equalsIgnoreCase(jTextFieldConfirm.getText().trim()));
	}

	private void initComponents() {
		JPanel jPanel1 = new JPanel();
		jLabelText = new JLabel();
		jLabelConfirm = new JLabel();
		jTextFieldConfirm = new JTextField();
		XSeparator xSeparator1 = new XSeparator();
		JPanel jPanel2 = new JPanel();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabelText.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning-large.png")));
		jLabelText.setVerticalAlignment(SwingConstants.TOP);
		jLabelText.setIconTextGap(15);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// The message spans both columns above the label and field row.
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(15, 15, 10, 15);
		jPanel1.add(jLabelText, c);

		jLabelConfirm.setText("Type \"" + CONFIRM_WORD + "\" to confirm:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 15, 5, 5);
		jPanel1.add(jLabelConfirm, c);

		jTextFieldConfirm.setName("confirm");
		jTextFieldConfirm.setColumns(8);
		// All three callbacks re-check, so typing, deleting and pasting each update the button at
		// once.
		jTextFieldConfirm.getDocument().addDocumentListener(new DocumentListener() {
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
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(0, 0, 5, 15);
		jPanel1.add(jTextFieldConfirm, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		getContentPane().add(jPanel1, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(xSeparator1, c);

		jPanel2.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		// The empty panel with weightx 1 takes the free width, pushing Cancel and OK to the right.
		jPanel2.add(new JPanel(), c);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(0, 5, 0, 5);
		jPanel2.add(jButtonCancel, c);

		jButtonOk.setText("OK");
		// Stays disabled until updateButtons sees the confirmation word.
		jButtonOk.setEnabled(false);
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		jPanel2.add(jButtonOk, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(0, 5, 5, 5);
		getContentPane().add(jPanel2, c);

		pack();
	}

	private void jButtonOkActionPerformed(ActionEvent evt) {
		// Set before hiding, because hiding releases the blocked setVisible in ask, which then
		// reads this flag.
		okPressed = true;
		setVisible(false);
		dispose();
	}

	private void jButtonCancelActionPerformed(ActionEvent evt) {
		setVisible(false);
		dispose();
	}

	// Variables declaration
	private JButton jButtonCancel;
	private JButton jButtonOk;
	private JLabel jLabelConfirm;
	private JLabel jLabelText;
	private JTextField jTextFieldConfirm;
	// End of variables declaration
}
