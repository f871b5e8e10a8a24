/*
 * Builds a support report from what the user types and keeps the buttons in step with its
 * progress. The constructor lists the given workflows in a label and proposes a title when exactly
 * one is given. It also re-runs updateButtons on every edit of the title. Make Report calls
 * makeReport on the event thread, which reads the fields and writes the zip on a pool thread
 * through writeReport and buildReportText. It then returns to the event thread to store the file
 * in report and call requestServerReport. requestServerReport ends in done whether the host call
 * throws or its callback reports success or failure, and the error branch of makeReport also
 * lowers the WaitHelper count raised at the start.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.datamodel.SwingableHost;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;
import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * "Send Help Report": the user describes the problem, and a report for support is made from it.
 * The report is a zip file in the client's storage directory (help-reports/) holding the title and
 * description with the client, server and session details (report.txt) and the definition of each
 * selected workflow as XML (workflow-&lt;name&gt;.xml, read with load on /workflow:id=...). The
 * server is then asked to make its own report under the same title (makeHelpReport2 on the server
 * host); where it can't, the client's report is still made.
 */
public class HelpReportDialog extends JDialog {

	private static final Log log = LogFactory.getLog(HelpReportDialog.class);
	/**
	 * Help topic id that the help button passes to Sitpm.launchHelp.
	 */
	static final String topic = "help-report";

	private final Node baseNode;
	/**
	 * Never null after construction, because a null list becomes an empty one, so the loops in the
	 * constructor, buildReportText and writeReport need no null checks.
	 */
	private final List<WorkflowEntryInterface> workflows;
	/**
	 * Wraps jPanel1; makeReport raises its count once, and done or the failure branch of
	 * makeReport lowers it once.
	 */
	private WaitHelper wh;
	/**
	 * Assigned only on the event thread once the zip is written; from then on updateButtons keeps
	 * Make Report disabled, and done reads its path for the result message.
	 */
	private File report = null;

	public HelpReportDialog(JFrame parent, Node baseNode, List<WorkflowEntryInterface> workflows) {
		super(parent, true);
		this.baseNode = baseNode;
		this.workflows = workflows == null ? new ArrayList<WorkflowEntryInterface>() : workflows;
		initComponents();
		StringBuilder b = new StringBuilder();
		for (WorkflowEntryInterface w : this.workflows) {
			if (b.length() > 0) {
				b.append(", ");
			}
			b.append(w.getName());
		}
		jLabelWorkflows.setText(b.length() == 0 ? "<none>" : b.toString());
		// Only a single workflow gets a suggested title, e.g. "Problem with workflow Nightly";
		// otherwise the title starts empty and Make Report stays off until the user types one.
		if (this.workflows.size() == 1) {
			jTextFieldTitle.setText("Problem with workflow " + this.workflows.get(0).getName());
		}
		// Every insert, removal or attribute change in the title re-checks whether Make Report may
		// be enabled.
		jTextFieldTitle.getDocument().addDocumentListener(new DocumentListener() {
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
		SitWindowAdapter.attach(this, "Send Help Report", null, new Dimension(480, 360), jButtonOk, jButtonCancel,
				jButtonHelp);
		wh = new WaitHelper(jPanel1);
		updateButtons();
	}

	/**
	 * Opens the help report dialog for the given workflows. May be called from any thread; the
	 * dialog is shown on the event thread and this returns at once.
	 */
	public static void makeHelpReport(final JFrame frame, final Node baseNode, final List<WorkflowEntryInterface> workflowList) {
		// The dialog is modal, so setVisible blocks; running it through invokeLater keeps that
		// block on the event thread and lets the caller return at once.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				HelpReportDialog d = new HelpReportDialog(frame, baseNode, workflowList);
				d.setVisible(true);
			}
		});
	}

	public void updateButtons() {
		// Enabled only while no report exists and the trimmed title is non-empty, so a title of
		// spaces counts as empty.
		jButtonOk.setEnabled(report == null && jTextFieldTitle.getText().trim().length() > 0);
	}

	/**
	 * The text part of the report.
	 */
	String buildReportText(String title, String description) {
		// One field per line in a fixed order, then one "Workflow: name (id)" line per entry of
		// workflows, a blank line and the description as typed.
		StringBuilder b = new StringBuilder();
		b.append("Title: ").append(title).append('\n');
		b.append("Date: ").append(new Date()).append('\n');
		b.append("Domain: ").append(baseNode.getDomainName()).append('\n');
		// If the logged-in user can't be read, only the User line is dropped and the rest of the
		// text is still built.
		try {
			b.append("User: ").append(Sitpm.getLoginPrincipal().getSituateUser()).append('\n');
		} catch (Exception ex) {
		}
		b.append("Server version: ").append(baseNode.getDataModel().getServerVersion()).append('\n');
		b.append("Client version: ").append(baseNode.getDataModel().getClientVersion());
		// The patch suffix is added only when one is set, giving for example "Client version: 5.1
		// patch 3".
		if (baseNode.getDataModel().getClientVersionPatch() != null) {
			b.append(" patch ").append(baseNode.getDataModel().getClientVersionPatch());
		}
		b.append('\n');
		b.append("Java: ").append(System.getProperty("java.version")).append(" (").append(System.getProperty("java.vendor"))
				.append(")\n");
		b.append("System: ").append(System.getProperty("os.name")).append('/').append(System.getProperty("os.version"))
				.append('/').append(System.getProperty("os.arch")).append('\n');
		for (WorkflowEntryInterface w : workflows) {
			b.append("Workflow: ").append(w.getName()).append(" (").append(w.getId()).append(")\n");
		}
		b.append('\n').append(description).append('\n');
		return b.toString();
	}

	/**
	 * Writes the report zip into dir and returns it.
	 */
	File writeReport(File dir, String title, String description) throws Exception {
		// Creates dir and any missing parents; if that fails, opening the FileOutputStream below
		// throws and the whole write fails.
		dir.mkdirs();
		// The local date and time to the second goes into the file name, so successive reports
		// sort by time.
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		File f = new File(dir, "help-report-" + stamp + ".zip");
		// try-with-resources closes the zip stream on success and on failure; any exception goes
		// on to makeReport.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f))) {
			zos.putNextEntry(new ZipEntry("report.txt"));
			zos.write(buildReportText(title, description).getBytes(StandardCharsets.UTF_8));
			zos.closeEntry();
			XStream xs = new XStream();
			for (WorkflowEntryInterface w : workflows) {
				// Loads each workflow by id, waiting up to 30 seconds; the Boolean argument is
				// true only for a workflow in the SUBMITTED state, and one failed load aborts the
				// whole report.
				Object wf = baseNode.getDirectory().executeWait(
						DirName.createFromString("/workflow:id=\"" + w.getId() + "\""), "load",
						new Object[] { Boolean.valueOf(w.getState() == WorkflowEntryInterface.SUBMITTED) }, 30000);
				// Any character other than a letter, digit, dot, underscore or hyphen becomes _,
				// so "My flow/1" is stored as workflow-My_flow_1.xml.
				zos.putNextEntry(new ZipEntry("workflow-" + w.getName().replaceAll("[^A-Za-z0-9._-]", "_") + ".xml"));
				// XStream serialises whatever object load returned, encoded as UTF-8 like
				// report.txt.
				zos.write(xs.toXML(wf).getBytes(StandardCharsets.UTF_8));
				zos.closeEntry();
			}
		}
		return f;
	}

	/**
	 * Makes the report off the event thread, then asks the server for its part.
	 */
	private void makeReport() {
		// The fields are read here on the event thread, before the pool thread starts; the title
		// is trimmed, but the description is kept exactly as typed.
		final String title = jTextFieldTitle.getText().trim();
		final String description = jTextAreaDescription.getText();
		// Disabled at once so a second click can't queue another report while this one runs.
		jButtonOk.setEnabled(false);
		wh.increment();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					// Reports go under help-reports in the client's storage location.
					final File f = writeReport(new File(Sitpm.getStorageLocation(), "help-reports"), title, description);
					// report is assigned only on the event thread, where updateButtons and done
					// read it.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							report = f;
							requestServerReport(title);
						}
					});
				} catch (final Exception ex) {
					log.error("Unable to make the help report", ex);
					// On failure report stays null, so after the count is lowered and the error is
					// shown, updateButtons lets the user try again.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							ErrorDialog.error(HelpReportDialog.this, "Unable to make report", "Unable to make the help report", ex);
							updateButtons();
						}
					});
				}
			}
		});
	}

	private void requestServerReport(String title) {
		try {
			// Any exception while opening the host interface (60-second limit) or starting the
			// call is handled like a server refusal: the client report stands and done says the
			// server made none.
			SwingableHost host = baseNode.getDataModel().openSwingableInterface(
					DirName.createFromString("//host:id=\"XonaServer\""), SwingableHost.class, 60000);
			// The server's report gets the same title as the client's so the two can be matched;
			// the Integer result is not used.
			host.makeHelpReport2(title, new SwingResult<Integer>() {
				public void succeeded(Integer result) {
					done("The server has made its report as well.");
				}

				public void failed(Throwable t) {
					log.info("The server made no help report: " + t);
					done("The server could not make a report of its own.");
				}
			});
		} catch (Exception ex) {
			done("The server could not make a report of its own.");
		}
	}

	/**
	 * Last step once the zip exists: lowers the wait count, shows the file path with the server
	 * outcome, and turns Cancel into Close; because report is set, updateButtons leaves Make
	 * Report off.
	 */
	private void done(String serverPart) {
		wh.decrement();
		// The <html> wrapper lets the long message wrap inside the label.
		jLabelResult.setText("<html>The report was saved in " + report.getPath() + ". " + serverPart
				+ " Please send it to your support contact.</html>");
		jButtonCancel.setText("Close");
		updateButtons();
	}

	/**
	 * Puts the heading, title, workflows and description rows in jPanel1, then a separator and a
	 * button row of help, Cancel and Make Report; only the description row takes extra height.
	 */
	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabelHeading = new JLabel();
		jLabel1 = new JLabel();
		jTextFieldTitle = new JTextField();
		jLabel2 = new JLabel();
		jLabelWorkflows = new JLabel();
		jLabel3 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jTextAreaDescription = new JTextArea();
		jLabelResult = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabelHeading.setFont(jLabelHeading.getFont().deriveFont(java.awt.Font.BOLD, jLabelHeading.getFont().getSize() + 2));
		jLabelHeading.setIcon(SitpmUtils.buildIcon("help-report-small"));
		jLabelHeading.setText("Send Help Report");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 5);
		jPanel1.add(jLabelHeading, gbc);

		jLabel1.setText("Title:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel1, gbc);
		jTextFieldTitle.setName("title");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jTextFieldTitle, gbc);

		jLabel2.setText("Workflows:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel2, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jLabelWorkflows, gbc);

		jLabel3.setText("What happened:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabel3, gbc);
		jTextAreaDescription.setName("description");
		jTextAreaDescription.setLineWrap(true);
		jTextAreaDescription.setWrapStyleWord(true);
		jScrollPane1.setViewportView(jTextAreaDescription);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(5, 0, 0, 5);
		jPanel1.add(jScrollPane1, gbc);

		jLabelResult.setForeground(new Color(0, 80, 0));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Row 99 keeps the result label below every input row, whatever rows come before it.
		gbc.gridy = 99;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabelResult, gbc);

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
				// Only hides the dialog, which is enough to end the modal setVisible in
				// makeHelpReport.
				setVisible(false);
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 5);
		jPanel2.add(jButtonCancel, gbc);

		jButtonOk.setText("Make Report");
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				makeReport();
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

	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabelHeading;
	private JLabel jLabelResult;
	private JLabel jLabelWorkflows;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JTextArea jTextAreaDescription;
	private JTextField jTextFieldTitle;
	private XSeparator xSeparator1;
}
