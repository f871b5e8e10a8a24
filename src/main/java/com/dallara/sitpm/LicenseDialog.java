/*
 * Shows the domain's licence details and sends new licence text to the server. The constructor
 * styles the heading from the theme, fills the explanation from getText and the details from
 * describe, and ties the Install button to the text area through updateButtons. Text comes from
 * typing or pasting, or from load, which reads a chosen file into the area. install sends the
 * trimmed text on a pool thread and, back on the event thread, closes the dialog only when the
 * server answered Boolean.TRUE; otherwise it shows why. The installing flag and the WaitHelper
 * count go up and down together around that call.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shown to administrators when the domain runs on an evaluation or installation licence: the
 * licence's details (its key is never shown) and a place to install a licence, pasted or read from
 * a file. The licence text is handed to the server as it is (setLicense on /license:), which
 * checks it and answers whether it took it; nothing is decided here.
 */
public class LicenseDialog extends JDialog {

	private static final Log log = LogFactory.getLog(LicenseDialog.class);
	/**
	 * Help topic id that the help button passes to Sitpm.launchHelp.
	 */
	static final String topic = "license";

	/**
	 * Protected so subclasses such as LicenseDialogEnterprise can reach the domain; install sends
	 * the licence through its directory.
	 */
	protected final Node baseNode;

	public LicenseDialog(Frame parent, Map<String, String> data, Node baseNode) {
		super(parent, true);
		this.baseNode = baseNode;
		initComponents();
		// Theme styling is applied after initComponents, so it replaces the label's default colour
		// and font.
		jLabelHeading.setForeground(Theme.get().getColor("Sit.H1Color"));
		jLabelHeading.setFont(Theme.get().getFont("Sit.H1Font"));
		// getText is called through the runtime class, so LicenseDialogEnterprise's wording
		// replaces this one.
		jLabelText.setText(getText(data));
		jLabelDetails.setText(describe(data));
		jTextAreaLicense.getDocument().addDocumentListener(new DocumentListener() {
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
		SitWindowAdapter.attach(this, "License", null, new Dimension(520, 420), jButtonInstall, jButtonClose, jButtonHelp,
				jButtonClose);
		wh = new WaitHelper(jPanel1);
		updateButtons();
	}

	/**
	 * Shows the licence dialog of the domain of baseNode; blocks until it is closed.
	 */
	public static void go(Frame parent, Map<String, String> data, Node baseNode) {
		// The dialog is modal, so setVisible blocks until the dialog is hidden.
		LicenseDialog d = new LicenseDialog(parent, data, baseNode);
		d.setVisible(true);
	}

	/**
	 * The explanation above the details.
	 */
	protected String getText(Map<String, String> data) {
		// A null map gives the installation wording with no expiry clause.
		String type = data == null ? null : data.get("type");
		String expires = data == null ? null : data.get("expires");
		StringBuilder b = new StringBuilder("<html>");
		// Any type starting with eval counts as evaluation; every other value, and a missing one,
		// gets the installation wording.
		if (type != null && type.startsWith("eval")) {
			b.append("This domain runs on an evaluation license");
		} else {
			b.append("This domain runs on an installation license");
		}
		// The expiry is shown exactly as the server sent it, without parsing.
		if (expires != null) {
			b.append(", which expires on ").append(expires);
		}
		b.append(". To keep using Situate, install the license you received from your vendor.</html>");
		return b.toString();
	}

	/**
	 * The licence's values as "Name: value" lines, sorted by name, leaving out its key.
	 */
	static String describe(Map<String, String> data) {
		StringBuilder b = new StringBuilder("<html>");
		if (data != null) {
			// Sorting a copy of the keys gives the same order whatever map is passed: for keys
			// type, key and expires the lines are expires then type, and key is skipped.
			List<String> names = new ArrayList<String>(data.keySet());
			Collections.sort(names);
			for (String n : names) {
				// Only the exact lowercase name key is left out; every other entry is shown.
				if ("key".equals(n)) {
					continue;
				}
				// Names go through WelcomePanel.properCase for display; values are added as given,
				// each line ending in <br>.
				b.append(WelcomePanel.properCase(n)).append(": ").append(data.get(n)).append("<br>");
			}
		}
		b.append("</html>");
		return b.toString();
	}

	public void updateButtons() {
		// Install needs non-blank text and no install in progress; Open File is blocked only while
		// an install is in progress.
		jButtonInstall.setEnabled(!installing && jTextAreaLicense.getText().trim().length() > 0);
		jButtonLoad.setEnabled(!installing);
	}

	/**
	 * True from the start of install until its result is back on the event thread; read by
	 * updateButtons.
	 */
	private boolean installing = false;
	protected WaitHelper wh;

	private void load() {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Open License");
		// Cancelling the chooser, or approving with no file, leaves the text area unchanged.
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
			return;
		}
		File f = fc.getSelectedFile();
		try {
			// The whole file, read as UTF-8, replaces the area's text; that fires the document
			// listener and so updates Install.
			jTextAreaLicense.setText(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (Exception ex) {
			// On a read error the previous text stays and the error is shown.
			ErrorDialog.error(this, "Unable to read", "Unable to read the license file " + f, ex);
		}
	}

	/**
	 * Hands the licence to the server; the dialog closes when the server took it and the licence
	 * shown by the domain is read again.
	 */
	private void install() {
		// Read and trimmed on the event thread before the hand-off, so whitespace around a pasted
		// licence is dropped.
		final String lic = jTextAreaLicense.getText().trim();
		installing = true;
		updateButtons();
		wh.increment();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				Object r = null;
				Exception failure = null;
				try {
					// Waits up to 10 seconds for the server's answer.
					r = baseNode.getDirectory().executeWait(DirName.createFromString("/license:"), "setLicense",
							new Object[] { lic }, 10000);
				} catch (Exception ex) {
					failure = ex;
				}
				// Only Boolean.TRUE counts as accepted; null, false, any other value or an
				// exception all leave the dialog open.
				final boolean taken = Boolean.TRUE.equals(r);
				final Exception fx = failure;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// The count, flag and buttons are restored first, so they are back to
						// normal whichever branch follows.
						wh.decrement();
						installing = false;
						updateButtons();
						// On acceptance needLicense is called on the data model before the dialog
						// is hidden; a send failure shows its exception, and a plain refusal shows
						// a message with no exception.
						if (taken) {
							baseNode.getDataModel().needLicense();
							setVisible(false);
						} else if (fx != null) {
							ErrorDialog.error(LicenseDialog.this, "Unable to install license", "The license could not be sent to the server", fx);
						} else {
							ErrorDialog.error(LicenseDialog.this, "Unable to install license", "The server did not accept this license.", null);
						}
					}
				});
			}
		});
	}

	/**
	 * Stacks the heading, explanation, indented details, the License label and a six-row wrapping
	 * text area in jPanel1, with the area taking spare space; below them come a separator and the
	 * help, Open File, Close and Install buttons.
	 */
	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabelHeading = new JLabel();
		jLabelText = new JLabel();
		jLabelDetails = new JLabel();
		jLabel1 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jTextAreaLicense = new JTextArea();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonLoad = new JButton();
		jButtonClose = new JButton();
		jButtonInstall = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabelHeading.setText("Situate License");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 5, 5);
		jPanel1.add(jLabelHeading, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 10, 5, 10);
		jPanel1.add(jLabelText, gbc);

		jLabelDetails.setFont(jLabelDetails.getFont().deriveFont(Font.PLAIN));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 20, 5, 10);
		jPanel1.add(jLabelDetails, gbc);

		jLabel1.setText("License:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 10, 2, 10);
		jPanel1.add(jLabel1, gbc);

		jTextAreaLicense.setName("license");
		jTextAreaLicense.setRows(6);
		jTextAreaLicense.setLineWrap(true);
		jScrollPane1.setViewportView(jTextAreaLicense);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 10, 5, 10);
		jPanel1.add(jScrollPane1, gbc);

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

		jButtonLoad.setText("Open File...");
		jButtonLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				load();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 5);
		jPanel2.add(jButtonLoad, gbc);

		jButtonClose.setText("Close");
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Close only hides the dialog, which is enough for go to return.
				setVisible(false);
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 5);
		jPanel2.add(jButtonClose, gbc);

		jButtonInstall.setText("Install License");
		jButtonInstall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				install();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		jPanel2.add(jButtonInstall, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(jPanel2, gbc);

		pack();
	}

	private JButton jButtonClose;
	private JButton jButtonHelp;
	private JButton jButtonInstall;
	private JButton jButtonLoad;
	private JLabel jLabel1;
	/**
	 * Protected so subclasses can restyle or reword the heading and the two texts.
	 */
	protected JLabel jLabelDetails;
	protected JLabel jLabelHeading;
	protected JLabel jLabelText;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JTextArea jTextAreaLicense;
	private XSeparator xSeparator1;
}
