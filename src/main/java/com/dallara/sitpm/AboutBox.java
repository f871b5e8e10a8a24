/*
 * Shows a dialog with the product version, the license holder and a text pane that switches
 * between bundled RTF about text, RTF acknowledgments and an HTML list of installed patches.
 * createAboutBox is the entry point: it builds the dialog, fills the version label, asks the
 * node's directory for license data, starts a background patch load, and only then shows the
 * dialog. The patch load runs on a ThreadPool worker, stores its result in the patches field and
 * hands control back to the event thread, which reveals the Patches button only when entries were
 * found. All three views share one editor pane, and each switch replaces its editor kit and
 * contents.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XLogo;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.SitFile;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.ThreadPool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AboutBox extends JDialog {
	private final Log log = LogFactory.getLog(getClass());
	/**
	 * True while the about text is showing, so the next Acknowledgments click shows
	 * acknowledgments; the Patches view does not change it.
	 */
	private boolean toggle = true;
	/**
	 * Written by the background patch load and read on the event thread when the Patches button is
	 * clicked.
	 */
	private Properties patches;
	/**
	 * Source of the directory used for both the license query and the patch file lookup.
	 */
	Node node;

	private AboutBox(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		SitWindowAdapter.attach(this, "About", null, new Dimension(600, 460), jButtonClose, jButtonClose, null);
		jEditorPaneInfo.setEditable(false);
		// The Patches button stays hidden until loadPatches finds at least one entry.
		jButtonPatches.setEnabled(false);
		jButtonPatches.setVisible(false);
		fillTextPane("aboutinfo.rtf");
	}

	@SuppressWarnings("unchecked")
	public static void createAboutBox(Frame parent, Node node, boolean modal, String version, String patch) {
		AboutBox aboutBox = new AboutBox(parent, modal);
		aboutBox.node = node;

		String versionAndPatch = version;
		if (patch != null) {
			// For example, version "5.2" with patch "3" gives "Situate version: 5.2, update 3".
			versionAndPatch += ", update " + patch;
		}
		aboutBox.jLabelVersion.setText("Situate version: " + versionAndPatch);

		// try to get the licensing information for the specified node
		// if not able to retrieve the information, then mark as unregistered
		try {
			DirName n = DirName.createFromString("/audit:");
			Map<String, String> data;

			// With no directory the license label keeps its initial "License" text; any exception
			// in the query, including a null node, instead shows "Unregistered".
			if (node.getDirectory() != null) {
				// Blocks this thread until the directory answers getLicenseInfo for the audit path
				// or the 10000 timeout passes; the reply is cast unchecked to a string map.
				data = (Map<String, String>) node.getDirectory().executeWait(n, "getLicenseInfo", null, 10000);

				String customerId = data.get("customer-id") != null ? data.get("customer-id") : "";
				String company = data.get("company") != null ? data.get("company") : "unknown";

				// There is no space before the parenthesis, so company "X" with id "42" reads
				// "Licensed to: X(42)"; missing keys give "unknown" and an empty id.
				aboutBox.jLabelLicense.setText("Licensed to: " + company + "(" + customerId + ")");
			}
		} catch (Exception ex) {
			aboutBox.jLabelLicense.setText("Licensed to: Unregistered");
		}

		// Queued before setVisible because on a modal dialog setVisible blocks until the dialog
		// closes, so the patch load must already be running.
		aboutBox.loadPatches();
		aboutBox.setVisible(true);
	}

	private void fillTextPane(String urlResource) {
		RTFEditorKit rtf = new RTFEditorKit();
		URL url = Sitpm.getURLResource(urlResource);
		if (url != null) {
			try {
				// Setting the kit also gives the pane a fresh empty document, so reading at offset
				// 0 replaces the previous view rather than adding to it.
				jEditorPaneInfo.setEditorKit(rtf);
				InputStream in = url.openStream();
				try {
					rtf.read(in, jEditorPaneInfo.getDocument(), 0);
				} finally {
					in.close();
				}
			} catch (Exception e) {
			}
		} else {
			// Shown only when the resource cannot be located, so the pane is never left blank in
			// that case.
			jEditorPaneInfo.setText("Copyright (c) 2009 - 2015 Example Corp \n" + "Use subject to terms of Licensing Agreement");
		}
	}

	private void fillTextPane(Properties patches) {
		StringBuilder patchInfo = new StringBuilder("<html>\n<head />\n<body>\n<h3>Installed Patches</h3><br />\n");
		// Properties key order is unspecified, so patches are not listed in file order.
		Set patchNames = patches.keySet();
		for (Object patch : patchNames) {
			String patchName = (String) patch;
			patchInfo.append("<u>").append(patchName).append("</u><br />\n");
			// Each key becomes an underlined heading with its value below, for example key "P1"
			// with value "fix" gives "<u>P1</u><br />" then "fix<br /><br />"; values are inserted
			// as they are, so any HTML in them is rendered.
			patchInfo.append(patches.getProperty(patchName)).append("<br /><br />");
		}
		patchInfo.append("\n</body>\n</html>");

		// Switching to the HTML kit first makes setText parse the string as HTML instead of RTF.
		jEditorPaneInfo.setEditorKit(new HTMLEditorKit());
		jEditorPaneInfo.setText(patchInfo.toString());
	}

	private void loadPatches() {
		if (node.getDirectory() != null) {
			ThreadPool.queueWork(new Runnable() {
				public void run() {
					// Runs off the event thread because both the domain query and the remote file
					// read may block.
					Properties domainProps = Sitpm.getDomainInfo(node.getDirectory());
					String installPath = domainProps.getProperty("domain.installPath");
					// Without an install path nothing is loaded and the Patches button stays
					// hidden.
					if (installPath != null) {
						// The patch list is read from patchinfo/patches.properties under the
						// domain install path, through the directory's asset area.
						SitFile file = new SitFile(node.getDirectory(), "asset", installPath + "/" + "patchinfo/patches.properties");
						Properties props = new Properties();
						try {
							SitInputStream in = new SitInputStream(file);
							try {
								props.load(in);
							} finally {
								in.close();
							}
							// Assigned only after a successful load, so a failed read leaves
							// patches null.
							patches = props;
							// Swing components must be changed on the event thread, so button
							// visibility is set through invokeLater.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									// An empty file hides the button just as a missing list would.
									if ((patches != null) && (patches.size() > 0)) {
										jButtonPatches.setEnabled(true);
										jButtonPatches.setVisible(true);
									} else {
										jButtonPatches.setEnabled(false);
										jButtonPatches.setVisible(false);
									}
								}
							});
						} catch (IOException e) {
						}
					}
				}
			});
		} else {
			log.info("Unable to load patch information for about dialog, no domain has been selected.");
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {
		GridBagConstraints gridBagConstraints;

		jPanelTop = new JPanel();
		jScrollPane1 = new JScrollPane();
		jEditorPaneInfo = new JEditorPane();
		xLogo1 = new XLogo();
		jPanelInfo = new JPanel();
		jLabelVersion = new JLabel();
		jLabelLicense = new JLabel();
		jButtonPatches = new JButton();
		jSeparator1 = new JSeparator();
		jPanelBottom = new JPanel();
		jButtonClose = new JButton();
		jButtonAcknowledgments = new JButton();
		jPanelFiller = new JPanel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setMinimumSize(new Dimension(560, 330));
		setResizable(false);
		getContentPane().setLayout(new GridBagLayout());

		jPanelTop.setLayout(new GridBagLayout());

		// The editor pane sits inside a scroll pane so long texts scroll instead of growing the
		// fixed-size dialog.
		jScrollPane1.setViewportView(jEditorPaneInfo);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// Row 1 spans both columns under the logo and info panel, and weighty 1.0 gives it all
		// extra height.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		jPanelTop.add(jScrollPane1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		jPanelTop.add(xLogo1, gridBagConstraints);

		jPanelInfo.setLayout(new GridBagLayout());

		// The version label is drawn four points larger than the default font.
		jLabelVersion.setFont(jLabelVersion.getFont().deriveFont(jLabelVersion.getFont().getSize() + 4.0f));
		jLabelVersion.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelVersion.setText("Version");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 15);
		jPanelInfo.add(jLabelVersion, gridBagConstraints);

		jLabelLicense.setForeground(new Color(102, 102, 102));
		jLabelLicense.setText("License");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		jPanelInfo.add(jLabelLicense, gridBagConstraints);

		jButtonPatches.setForeground(UIManager.getDefaults().getColor("Desktop.background"));
		jButtonPatches.setText("Patches");
		// Borderless with a desktop-coloured label so the button looks like a link; the hover
		// handlers add the hand cursor.
		jButtonPatches.setBorder(null);
		jButtonPatches.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent evt) {
				jButtonPatchesMouseExited(evt);
			}

			public void mouseEntered(MouseEvent evt) {
				jButtonPatchesMouseEntered(evt);
			}
		});
		jButtonPatches.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonPatchesActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		jPanelInfo.add(jButtonPatches, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 15);
		// The info panel sits to the right of the logo in row 0 of the top panel.
		jPanelTop.add(jPanelInfo, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// The content pane stacks the top panel, a separator and the button row, and only the top
		// panel grows vertically.
		getContentPane().add(jPanelTop, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		getContentPane().add(jSeparator1, gridBagConstraints);

		jPanelBottom.setLayout(new GridBagLayout());

		jButtonClose.setText("Close");
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		jPanelBottom.add(jButtonClose, gridBagConstraints);

		jButtonAcknowledgments.setText("Acknowledgments");
		jButtonAcknowledgments.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonAcknowledgmentsActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		jPanelBottom.add(jButtonAcknowledgments, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		// The filler takes all spare width in column 1, pushing Close to the right edge while
		// Acknowledgments stays left.
		jPanelBottom.add(jPanelFiller, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(jPanelBottom, gridBagConstraints);

		pack();
	}
	// </editor-fold>

	private void jButtonCloseActionPerformed(ActionEvent evt) {
		// Hiding and then disposing frees the window's native resources, matching what
		// DISPOSE_ON_CLOSE does when the window is closed.
		setVisible(false);
		dispose();
	}

	private void jButtonAcknowledgmentsActionPerformed(ActionEvent evt) {
		// The clicked button is relabeled to name the view it will switch to next.
		JButton button = (JButton) evt.getSource();
		if (toggle) {
			fillTextPane("acknowledgments.rtf");
			button.setText("About Info");
			toggle = false;
		} else {
			fillTextPane("aboutinfo.rtf");
			button.setText("Acknowledgments");
			toggle = true;
		}
	}

	private void jButtonPatchesActionPerformed(ActionEvent evt) {
		// Only reachable once the button has been revealed, which happens only after patches was
		// loaded with entries.
		fillTextPane(patches);
	}

	private void jButtonPatchesMouseEntered(MouseEvent evt) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The cursor is set on the whole dialog, not the button, and restored when the
				// mouse leaves.
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		});
	}

	private void jButtonPatchesMouseExited(MouseEvent evt) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		// Shows the dialog alone with a new owner frame and no node, so the license and patch
		// lookups never run; closing the window exits the JVM.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				AboutBox dialog = new AboutBox(new JFrame(), true);
				dialog.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	private JButton jButtonAcknowledgments;
	private JButton jButtonClose;
	private JButton jButtonPatches;
	private JEditorPane jEditorPaneInfo;
	private JLabel jLabelLicense;
	private JLabel jLabelVersion;
	private JPanel jPanelBottom;
	private JPanel jPanelFiller;
	private JPanel jPanelInfo;
	private JPanel jPanelTop;
	private JScrollPane jScrollPane1;
	private JSeparator jSeparator1;
	private XLogo xLogo1;
}
