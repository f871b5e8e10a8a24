/*
 * Edits the server settings in a modal dialog that works against a loaded baseline. load fetches
 * the verbose flag and the driver names on a ThreadPool thread and hands them to setSettings on
 * the event thread, which records them in verboseLoaded and loadedDrivers and ends the loading
 * state. Edits change only the check box, driverModel and the added map, and isModified compares
 * these with the baseline to enable OK. save snapshots the edits and sends them in the background,
 * hiding the dialog on success, while restart is sent on its own as soon as it is confirmed. Every
 * server call goes through executeWait on the /audit: name, and every wh.increment is matched by
 * exactly one decrement on the event thread.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Edits the server settings, all kept by the server under /audit:: verbose logging
 * (isVerboseLogging, setVerboseLogging) and the third-party drivers in the server's
 * lib/thirdparty directory (getDrivers, addDriver with the file's bytes, removeDriver). Drivers
 * are loaded when the server starts, so after a driver change the server may be restarted from
 * here (restart). Changes are sent when OK is pressed.
 */
public class ServerConfigDialog extends JDialog {

	/**
	 * Used only by save, to log a failed save together with its exception.
	 */
	private static final Log log = LogFactory.getLog(ServerConfigDialog.class);
	static final String topic = "server-settings";

	private final Node node;
	/**
	 * Created in the constructor over jPanel1; load and save each increment it before queuing
	 * work, and the queued work decrements it on the event thread on success and on failure alike.
	 */
	private WaitHelper wh;
	/**
	 * True until setSettings runs; updateButtons keeps every edit control and OK disabled
	 * meanwhile, so nothing can be edited before the baseline exists.
	 */
	private boolean loading = true;
	/**
	 * verboseLoaded and loadedDrivers hold the state as it was loaded; isModified compares against
	 * them, and save derives the removals from loadedDrivers.
	 */
	private boolean verboseLoaded = false;
	private final List<String> loadedDrivers = new ArrayList<String>();
	/**
	 * Driver files chosen to be added, by file name.
	 */
	private final Map<String, File> added = new LinkedHashMap<String, File>();
	/**
	 * Driver names shown in the list: the sorted loaded names, minus the removed ones, plus added
	 * names appended at the end.
	 */
	private final DefaultListModel driverModel = new DefaultListModel();

	public ServerConfigDialog(Frame parent, Node node) {
		super(parent, true);
		this.node = node;
		initComponents();
		// The model is set here rather than at the field because jListDrivers is created in
		// initComponents.
		jListDrivers.setModel(driverModel);
		jListDrivers.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateButtons();
			}
		});
		SitWindowAdapter.attach(this, "Server Settings", null, new Dimension(460, 360), jButtonOk, jButtonCancel,
				jButtonHelp);
		wh = new WaitHelper(jPanel1);
	}

	/**
	 * Loads the server settings, then shows the dialog; blocks until it closes.
	 */
	public static void edit(Frame frame, Node node) {
		ServerConfigDialog d = new ServerConfigDialog(frame, node);
		// load only queues the fetch and returns; its result reaches setSettings through
		// invokeLater, which runs while the modal setVisible below is blocking.
		d.load();
		d.updateButtons();
		d.setVisible(true);
	}

	private void load() {
		wh.increment();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					DirName dn = DirName.createFromString("/audit:");
					// Both calls run one after the other on the pool thread with the same 10000
					// wait argument, and a failure in either one goes to the catch.
					final Boolean verbose = (Boolean) node.getDirectory().executeWait(dn, "isVerboseLogging", null, 10000);
					final String[] drivers = (String[]) node.getDirectory().executeWait(dn, "getDrivers", null, 10000);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							// A null reply from isVerboseLogging counts as not verbose.
							setSettings(verbose != null && verbose.booleanValue(), drivers);
						}
					});
				} catch (final Exception ex) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							ErrorDialog.error(ServerConfigDialog.this, "Unable to load", "Unable to load the server settings", ex);
							// On a failed load the error is shown and the dialog is hidden, so
							// edit returns without offering any edits.
							setVisible(false);
						}
					});
				}
			}
		});
	}

	/**
	 * Shows the loaded settings; drivers is null when the server has no driver directory.
	 */
	void setSettings(boolean verbose, String[] drivers) {
		verboseLoaded = verbose;
		jCheckBoxVerbose.setSelected(verbose);
		loadedDrivers.clear();
		driverModel.clear();
		if (drivers != null) {
			// The array is cloned before sorting so the caller's array keeps its order;
			// loadedDrivers and driverModel get the same sorted order, which keeps
			// getDrivers().equals(loadedDrivers) true until the list changes.
			String[] d = drivers.clone();
			Arrays.sort(d);
			for (String s : d) {
				loadedDrivers.add(s);
				driverModel.addElement(s);
			}
		}
		loading = false;
		updateButtons();
	}

	List<String> getDrivers() {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < driverModel.size(); i++) {
			l.add((String) driverModel.get(i));
		}
		return l;
	}

	boolean isModified() {
		// List equality counts order: with a.jar and b.jar loaded, removing a.jar and adding it
		// back makes the list read b.jar, a.jar, so OK stays enabled. Replacing a file under an
		// existing name leaves the list equal, but added is then non-empty.
		return jCheckBoxVerbose.isSelected() != verboseLoaded || !getDrivers().equals(loadedDrivers) || !added.isEmpty();
	}

	public void updateButtons() {
		jCheckBoxVerbose.setEnabled(!loading);
		jButtonAdd.setEnabled(!loading);
		// Remove also needs a list selection; OK needs loading to be finished and at least one
		// change.
		jButtonRemove.setEnabled(!loading && jListDrivers.getSelectedIndex() >= 0);
		jButtonRestart.setEnabled(!loading);
		jButtonOk.setEnabled(!loading && isModified());
	}

	/**
	 * Adds a driver file from this machine; one of the same name replaces the listed one.
	 */
	void addDriver(File f) {
		// The map keeps the last File chosen for each name, and the name sent to the server on
		// save is this key, not the full path.
		added.put(f.getName(), f);
		if (!driverModel.contains(f.getName())) {
			driverModel.addElement(f.getName());
		}
		updateButtons();
	}

	private void chooseDriver() {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Add Driver");
		fc.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Java archives (*.jar)", "jar"));
		// Cancelling the chooser, or choosing nothing, adds nothing.
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
			addDriver(fc.getSelectedFile());
		}
	}

	private void removeDriver() {
		int ix = jListDrivers.getSelectedIndex();
		if (ix < 0) {
			return;
		}
		// Dropping the name from added as well means that a file chosen in this session and then
		// removed is never uploaded; if the name was loaded, save finds it missing from the list
		// and removes it on the server.
		String n = (String) driverModel.remove(ix);
		added.remove(n);
		updateButtons();
	}

	/**
	 * Asks the server to restart once the user confirms.
	 */
	private void restart() {
		// The restart is sent at once, separately from OK and from any unsaved edits in the
		// dialog; a declined prompt does nothing.
		if (!AreYouSureDialog.ask(Sitpm.getFrame(), "Restart the Situate server now? Running workflows are interrupted.", "Restart")) {
			return;
		}
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					// Runs without wh, so the dialog shows no wait state; only a failure is
					// reported back.
					node.getDirectory().executeWait(DirName.createFromString("/audit:"), "restart", null, 10000);
				} catch (final Exception ex) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							ErrorDialog.error(ServerConfigDialog.this, "Unable to restart", "Unable to restart the server", ex);
						}
					});
				}
			}
		});
	}

	/**
	 * Sends the changed log level, removes the drivers taken off the list and uploads the added
	 * ones; the dialog closes once all are done.
	 */
	private void save() {
		// All inputs are copied on the event thread before the work is queued, so edits made while
		// it runs don't change what is sent. Example: with a.jar and b.jar loaded and the list now
		// reading b.jar, c.jar, where c.jar is in added, removed is [a.jar] and toAdd holds c.jar.
		final boolean verbose = jCheckBoxVerbose.isSelected();
		final boolean verboseChanged = verbose != verboseLoaded;
		final List<String> removed = new ArrayList<String>(loadedDrivers);
		removed.removeAll(getDrivers());
		final Map<String, File> toAdd = new LinkedHashMap<String, File>(added);
		// OK is disabled so that a second press cannot queue a second save while this one runs;
		// updateButtons turns it back on after a failure.
		jButtonOk.setEnabled(false);
		wh.increment();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					DirName dn = DirName.createFromString("/audit:");
					// Order on the server is the log level if it changed, then the removals, then
					// the uploads; a failure stops the remaining steps, and steps already sent
					// stay applied.
					if (verboseChanged) {
						node.getDirectory().executeWait(dn, "setVerboseLogging", new Object[] { Boolean.valueOf(verbose) }, 10000);
					}
					for (String r : removed) {
						node.getDirectory().executeWait(dn, "removeDriver", new Object[] { r }, 10000);
					}
					for (Map.Entry<String, File> e : toAdd.entrySet()) {
						// Each file is read whole into memory just before its upload, and a read
						// failure ends the save the same way a server failure does.
						byte[] b = Files.readAllBytes(e.getValue().toPath());
						// Uploads get a 60000 wait argument, where the other calls use 10000.
						node.getDirectory().executeWait(dn, "addDriver", new Object[] { e.getKey(), b }, 60000);
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							// The dialog is hidden only on success, after every step has returned.
							setVisible(false);
						}
					});
				} catch (final Exception ex) {
					log.error("Unable to save the server settings", ex);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							ErrorDialog.error(ServerConfigDialog.this, "Unable to save", "Unable to save the server settings", ex);
							// The dialog stays open with the edits as they were, so OK can be
							// pressed again.
							updateButtons();
						}
					});
				}
			}
		});
	}

	private void initComponents() {
		GridBagConstraints gbc;
		jPanel1 = new JPanel();
		jLabelTitle = new JLabel();
		jCheckBoxVerbose = new JCheckBox();
		jLabel1 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jListDrivers = new JList();
		jPanel3 = new JPanel();
		jButtonAdd = new JButton();
		jButtonRemove = new JButton();
		jButtonRestart = new JButton();
		jLabelHint = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		// The title font is the label's default font, bold and two points larger.
		jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(java.awt.Font.BOLD, jLabelTitle.getFont().getSize() + 2));
		jLabelTitle.setIcon(SitpmUtils.buildIcon("server-small"));
		jLabelTitle.setText("Server Settings");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 5);
		jPanel1.add(jLabelTitle, gbc);

		jCheckBoxVerbose.setText("Verbose logging");
		jCheckBoxVerbose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updateButtons();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 5, 5, 5);
		jPanel1.add(jCheckBoxVerbose, gbc);

		jLabel1.setText("Database drivers:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 2, 5);
		jPanel1.add(jLabel1, gbc);

		jScrollPane1.setViewportView(jListDrivers);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 5, 0, 5);
		jPanel1.add(jScrollPane1, gbc);

		jPanel3.setLayout(new GridBagLayout());
		jButtonRestart.setText("Restart Server...");
		jButtonRestart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				restart();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		jPanel3.add(jButtonRestart, gbc);
		jButtonAdd.setText("Add...");
		jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chooseDriver();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 5);
		jPanel3.add(jButtonAdd, gbc);
		jButtonRemove.setText("Remove");
		jButtonRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeDriver();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		jPanel3.add(jButtonRemove, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jPanel3, gbc);

		// The hint text is two points smaller than the default label font.
		jLabelHint.setFont(jLabelHint.getFont().deriveFont(jLabelHint.getFont().getSize() - 2.0F));
		jLabelHint.setText("<html>Drivers are loaded when the server starts. Restart the server after changing them.</html>");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jLabelHint, gbc);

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
				// Cancel hides the dialog without sending anything; a restart already requested is
				// not undone.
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

	private JButton jButtonAdd;
	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JButton jButtonRemove;
	private JButton jButtonRestart;
	private JCheckBox jCheckBoxVerbose;
	private JLabel jLabel1;
	private JLabel jLabelHint;
	private JLabel jLabelTitle;
	private JList jListDrivers;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	private XSeparator xSeparator1;
}
