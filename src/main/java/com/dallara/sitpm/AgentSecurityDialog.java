/*
 * Shows and stores the domain's discovery setting in a modal dialog. edit builds the dialog and
 * starts load, which fetches the settings on a pool thread and hands them to setConfig on the
 * event thread. Until then config is null, so updateButtons keeps the checkbox and OK disabled. OK
 * calls save, which sends a new config built from the checkbox. The dialog closes on success; on
 * failure it shows the error and stays open. Each server call increments wh before it is queued
 * and decrements it once, on the event thread, in either its success or its failure path.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.agent.AgentSecurityConfig;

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
import javax.swing.SwingUtilities;

/**
 * Edits the domain's agent security: whether agents the server does not know yet may join the
 * domain by identifying themselves (discovery). The settings are read with getAgentSecurityConfig
 * and stored with setAgentSecurityConfig on /asset: (Administrators only). A server that has never
 * stored them answers null, which reads as discovery off.
 */
public class AgentSecurityDialog extends JDialog {

	/**
	 * Help topic that the help button passes to Sitpm.launchHelp.
	 */
	static final String topic = "agent-security";

	private final Node node;
	private WaitHelper wh;
	/**
	 * Null means the settings have not arrived yet; updateButtons reads null as nothing to edit.
	 * After a successful save it holds the saved value.
	 */
	private AgentSecurityConfig config = null;

	public AgentSecurityDialog(Frame parent, Node node) {
		super(parent, true);
		this.node = node;
		initComponents();
		SitWindowAdapter.attach(this, "Agent Security", null, new Dimension(420, 220), jButtonOk, jButtonCancel,
				jButtonHelp);
		// Created after initComponents because jPanel1 exists only from then on.
		wh = new WaitHelper(jPanel1);
	}

	/**
	 * Loads the agent security settings, then shows the dialog; blocks until it closes.
	 */
	public static void edit(Frame frame, Node node) {
		AgentSecurityDialog d = new AgentSecurityDialog(frame, node);
		// load must come before setVisible: the dialog is modal, so setVisible does not return
		// until it closes, and a load started after it would run too late.
		d.load();
		// config is still null here, so this disables the checkbox and OK until the settings
		// arrive.
		d.updateButtons();
		d.setVisible(true);
	}

	private void load() {
		// Every path below decrements exactly once, so the count returns to its old value whether
		// the call succeeds or fails.
		wh.increment();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					// Runs on a pool thread, so the event thread stays free while the server call
					// waits; 10000 is the limit passed to executeWait.
					final AgentSecurityConfig c = (AgentSecurityConfig) node.getDirectory().executeWait(
							DirName.createFromString("/asset:"), "getAgentSecurityConfig", null, 10000);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							// setConfig touches Swing components, so it runs only here, on the
							// event thread.
							setConfig(c == null ? new AgentSecurityConfig() : c);
						}
					});
				} catch (final Exception ex) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							ErrorDialog.error(AgentSecurityDialog.this, "Unable to load", "Unable to load the agent security settings", ex);
							// With nothing loaded there is nothing to edit. Hiding the dialog ends
							// the modal setVisible in edit.
							setVisible(false);
						}
					});
				}
			}
		});
	}

	/**
	 * The checkbox now matches config, so updateButtons leaves OK disabled until the user changes
	 * the box.
	 */
	void setConfig(AgentSecurityConfig c) {
		config = c;
		jCheckBoxDiscovery.setSelected(c.isAllowDiscovery());
		updateButtons();
	}

	/**
	 * OK is enabled only for an actual change. With allowDiscovery true, the box ticked leaves OK
	 * off, and unticking it turns OK on.
	 */
	public void updateButtons() {
		jCheckBoxDiscovery.setEnabled(config != null);
		jButtonOk.setEnabled(config != null && jCheckBoxDiscovery.isSelected() != config.isAllowDiscovery());
	}

	private void save() {
		// A new object, not config itself, so config keeps the server's value until the save
		// succeeds. After a failure, updateButtons still compares against the stored value and
		// enables OK again.
		final AgentSecurityConfig c = new AgentSecurityConfig();
		c.setAllowDiscovery(jCheckBoxDiscovery.isSelected());
		// Blocks a second click from queuing another save while this one runs.
		jButtonOk.setEnabled(false);
		wh.increment();
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				try {
					node.getDirectory().executeWait(DirName.createFromString("/asset:"), "setAgentSecurityConfig",
							new Object[] { c }, 10000);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							// Records the saved value before the dialog closes.
							config = c;
							setVisible(false);
						}
					});
				} catch (final Exception ex) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wh.decrement();
							ErrorDialog.error(AgentSecurityDialog.this, "Unable to save", "Unable to save the agent security settings", ex);
							// The dialog stays open with the user's choice. OK comes back because
							// the checkbox still differs from config.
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
		jCheckBoxDiscovery = new JCheckBox();
		jLabelHint = new JLabel();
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
		jLabelTitle.setText("Agent Security");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 5);
		jPanel1.add(jLabelTitle, gbc);

		jCheckBoxDiscovery.setText("Allow discovery of new agents");
		jCheckBoxDiscovery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updateButtons();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		jPanel1.add(jCheckBoxDiscovery, gbc);

		jLabelHint.setFont(jLabelHint.getFont().deriveFont(jLabelHint.getFont().getSize() - 2.0F));
		jLabelHint.setText("<html>When allowed, an agent that the server does not know is added to the domain as an asset when it identifies itself. Otherwise only assets added here may join.</html>");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 25, 0, 5);
		jPanel1.add(jLabelHint, gbc);

		// An empty filler row with weighty 1 takes the spare height, which keeps the rows above at
		// the top.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 98;
		gbc.weighty = 1.0;
		jPanel1.add(new JPanel(), gbc);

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
		// weightx 1 on the help cell pushes Cancel and OK to the right edge.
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
	 * Assigned in initComponents, which the constructor calls before anything else reads them.
	 */
	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JCheckBox jCheckBoxDiscovery;
	private JLabel jLabelHint;
	private JLabel jLabelTitle;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private XSeparator xSeparator1;
}
