/*
 * Modal dialog that edits an asset group's name, description and admission (manual, or by a chosen
 * workflow and one of its manual triggers) and sends the result to the /group: interface. create
 * and edit build the dialog, seed it, then block on the modal setVisible call: create starts with
 * manual admission, and edit uses the stored configuration or a manual default. Every edit to a
 * field, radio button or combo box runs updateButtons, which validates through getInvalidWhy and
 * compares a freshly built getConfig against orig to decide whether OK is enabled. save calls
 * createAssetGroup when orig is null, otherwise updateAssetGroup, and only the success callback
 * sets okPressed and hides the dialog.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.datamodel.TriggerEntry;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.asset.groups.AssetGroupConfig;
import com.dallara.situate.grouping.Group;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates or configures an asset group: its name and description and how assets enter it. With
 * manual admission assets are dragged onto the group; with admission by workflow the server runs
 * the chosen workflow's manual trigger for every asset (with the asset in the prompt "asset"),
 * and the workflow decides. A group is created under the Assets node or inside another group
 * (createAssetGroup on /group:) and configured with updateAssetGroup.
 */
public class AssetGroupConfigDialog extends JDialog {

	private static final Log log = LogFactory.getLog(AssetGroupConfigDialog.class);
	/**
	 * Help topic handed to Sitpm.launchHelp by the help button.
	 */
	static final String topic = "asset-group";

	/**
	 * A workflow offered for admission, shown by name.
	 */
	static class WorkflowItem {
		final WorkflowEntry entry;

		WorkflowItem(WorkflowEntry entry) {
			this.entry = entry;
		}

		/**
		 * The combo box shows each item through toString, so the workflow's name is what the user
		 * sees and picks.
		 */
		public String toString() {
			return entry.getName();
		}
	}

	/**
	 * For create this is the node the group goes inside; for edit it is the group's own node,
	 * which getGroupNameInvalidWhy skips as self so the group's current name doesn't clash with
	 * itself.
	 */
	private final Node node;
	/**
	 * The node whose children the name must be unique among: node itself when creating, node's
	 * parent when editing.
	 */
	private Node parentNode;
	/**
	 * Null while creating a new group; when editing, the stored configuration, which supplies the
	 * group id and the baseline that decides whether anything changed.
	 */
	private AssetGroupConfig orig = null;
	/**
	 * Set only in the save success callback, so Cancel, closing the window or a failed save leave
	 * it false and create returns null.
	 */
	private boolean okPressed = false;
	private WaitHelper wh;
	/**
	 * Holds WorkflowItem objects, while triggerModel holds plain trigger-name strings; getConfig
	 * casts each accordingly.
	 */
	private final DefaultComboBoxModel workflowModel = new DefaultComboBoxModel();
	private final DefaultComboBoxModel triggerModel = new DefaultComboBoxModel();

	public AssetGroupConfigDialog(Frame parent, Node node) {
		// Modal, so setVisible(true) in create and edit does not return until the dialog is hidden
		// or disposed.
		super(parent, true);
		this.node = node;
		initComponents();
		// The models must be attached before fillWorkflows: adding the first element to an empty
		// DefaultComboBoxModel selects it, which fires the workflow combo's listener and so fills
		// the triggers of that first workflow.
		jComboBoxWorkflow.setModel(workflowModel);
		jComboBoxTrigger.setModel(triggerModel);
		fillWorkflows();
		// Any change to the name or description revalidates immediately, so the warning label and
		// OK button track every keystroke.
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
		SitWindowAdapter.attach(this, "Asset Group", null, new Dimension(460, 300), jButtonOk, jButtonCancel, jButtonHelp);
		wh = new WaitHelper(jPanel1);
	}

	/**
	 * Creates a group inside node (the Assets node or a group node); blocks until the dialog
	 * closes. Returns the new group's name, or null.
	 */
	public static String create(Frame frame, Node node) {
		AssetGroupConfigDialog d = new AssetGroupConfigDialog(frame, node);
		// The new group goes inside node, so names are checked among node's own children.
		d.parentNode = node;
		d.jRadioManual.setSelected(true);
		// This sets the combo enabled state and runs the first updateButtons; the constructor does
		// not call it.
		d.admissionChanged();
		d.setVisible(true);
		// Trimmed to match the name that save sent to the server.
		return d.okPressed ? d.jTextFieldName.getText().trim() : null;
	}

	/**
	 * Configures the group of node, an asset group node; blocks until the dialog closes.
	 */
	public static void edit(Frame frame, Node node) {
		AssetGroupConfigDialog d = new AssetGroupConfigDialog(frame, node);
		d.parentNode = node.getParent();
		Group g = ((GroupNode) node).getGroup();
		// A group without an AssetGroupConfig is shown as manual admission, with its id and name
		// copied so an update still targets this group.
		AssetGroupConfig c = g.getConfig() instanceof AssetGroupConfig ? (AssetGroupConfig) g.getConfig() : null;
		if (c == null) {
			c = new AssetGroupConfig();
			c.setGroupId(g.getId());
			c.setGroupName(g.getName());
			c.setAdmissionType(AssetGroupConfig.ADMISSION_TYPE_MANUAL);
		}
		d.setConfig(c);
		d.setVisible(true);
	}

	void setConfig(AssetGroupConfig c) {
		// orig must be set before setText, because the document listener's updateButtons compares
		// against it.
		orig = c;
		jTextFieldName.setText(c.getGroupName());
		jTextFieldDesc.setText(c.getDescription());
		if (c.getAdmissionType() == AssetGroupConfig.ADMISSION_TYPE_WORKFLOW) {
			jRadioWorkflow.setSelected(true);
			// If no workflow has the stored id, the first workflow, selected when the list was
			// filled, stays selected.
			for (int i = 0; i < workflowModel.getSize(); i++) {
				if (((WorkflowItem) workflowModel.getElementAt(i)).entry.getId().equals(c.getWorkflowId())) {
					workflowModel.setSelectedItem(workflowModel.getElementAt(i));
				}
			}
			// Refilled here so the trigger list matches the workflow just selected before the
			// stored trigger name is chosen.
			fillTriggers();
			triggerModel.setSelectedItem(c.getTriggerName());
		} else {
			jRadioManual.setSelected(true);
		}
		admissionChanged();
	}

	/**
	 * The workflows of the domain, by name.
	 */
	private void fillWorkflows() {
		WorkflowModel wm = node.getDataModel().getWorkflowModel();
		// The list is copied so that sorting does not reorder the workflow model's own list.
		List<WorkflowEntry> l = new ArrayList<WorkflowEntry>();
		if (wm != null && wm.getList() != null) {
			l.addAll(wm.getList());
		}
		Collections.sort(l, new Comparator<WorkflowEntry>() {
			public int compare(WorkflowEntry a, WorkflowEntry b) {
				// String.valueOf turns a null name into "null", so sorting does not throw on an
				// unnamed workflow.
				return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
			}
		});
		for (WorkflowEntry e : l) {
			// Entries for which isInstance is true are left out, so only the remaining workflows
			// can be chosen.
			if (!e.isInstance()) {
				workflowModel.addElement(new WorkflowItem(e));
			}
		}
	}

	/**
	 * The manual triggers of the chosen workflow.
	 */
	private void fillTriggers() {
		// Clearing also drops the selection; adding the first name below selects it again, so a
		// workflow with no manual triggers leaves the selection null.
		triggerModel.removeAllElements();
		WorkflowItem w = (WorkflowItem) workflowModel.getSelectedItem();
		if (w != null && w.entry.getManualTriggerList() != null) {
			for (TriggerEntry t : w.entry.getManualTriggerList()) {
				triggerModel.addElement(t.getName());
			}
		}
	}

	private void admissionChanged() {
		boolean wf = jRadioWorkflow.isSelected();
		// With manual admission the combos keep their contents but are greyed out, and getConfig
		// ignores them.
		jComboBoxWorkflow.setEnabled(wf);
		jComboBoxTrigger.setEnabled(wf);
		updateButtons();
	}

	/**
	 * Returns why a group inside parent (possibly null) can't be named name, or null. The name must
	 * be new, ignoring case, among the groups there other than self. Endpoint groups follow the
	 * same rule.
	 */
	static String getGroupNameInvalidWhy(String name, Node parent, Node self) {
		// Callers pass a trimmed name, so blank input such as "   " also ends up here.
		if (name.length() == 0) {
			return "A group name must be specified";
		}
		if (!Sitpm.isValidObjectName(name)) {
			return "The group name is not valid";
		}
		if (parent != null) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				Node n = parent.getChild(i);
				// Only group nodes count, compared ignoring case: with a sibling "Servers", typing
				// "servers" returns "A group named Servers already exists here".
				if (n instanceof GroupNode && n != self && name.equalsIgnoreCase(n.getNodeName())) {
					return "A group named " + n.getNodeName() + " already exists here";
				}
			}
		}
		return null;
	}

	/**
	 * Returns why the group can't be stored, or null. The name must be new among the groups next
	 * to it.
	 */
	String getInvalidWhy() {
		String why = getGroupNameInvalidWhy(jTextFieldName.getText().trim(), parentNode, node);
		if (why != null) {
			return why;
		}
		if (jRadioWorkflow.isSelected()) {
			// Null when the domain offers no workflow that can be chosen.
			if (workflowModel.getSelectedItem() == null) {
				return "Choose the workflow that admits assets";
			}
			// Null when the chosen workflow has no manual trigger.
			if (triggerModel.getSelectedItem() == null) {
				return "The workflow has no manual trigger to run";
			}
		}
		return null;
	}

	/**
	 * The configuration as entered.
	 */
	AssetGroupConfig getConfig() {
		AssetGroupConfig c = new AssetGroupConfig();
		// Copying the id makes updateAssetGroup address the existing group; a new group has no id
		// here.
		if (orig != null) {
			c.setGroupId(orig.getGroupId());
		}
		c.setGroupName(jTextFieldName.getText().trim());
		c.setDescription(jTextFieldDesc.getText().trim());
		if (jRadioWorkflow.isSelected()) {
			c.setAdmissionType(AssetGroupConfig.ADMISSION_TYPE_WORKFLOW);
			// Assumes a workflow is selected; updateButtons and save call this only after
			// getInvalidWhy returned null, which guarantees it.
			c.setWorkflowId(((WorkflowItem) workflowModel.getSelectedItem()).entry.getId());
			c.setTriggerName((String) triggerModel.getSelectedItem());
		} else {
			c.setAdmissionType(AssetGroupConfig.ADMISSION_TYPE_MANUAL);
		}
		return c;
	}

	public void updateButtons() {
		String why = getInvalidWhy();
		jLabelWarnMsg.setText(why == null ? "" : why);
		jLabelWarnMsg.setVisible(why != null);
		// The && short-circuits, so getConfig runs only for valid input; while editing, OK stays
		// disabled until the entry differs from orig by equals.
		jButtonOk.setEnabled(why == null && (orig == null || !getConfig().equals(orig)));
	}

	private void save() {
		// Revalidates in case the state changed after OK was enabled, and shows the reason instead
		// of sending anything.
		if (getInvalidWhy() != null) {
			updateButtons();
			return;
		}
		AssetGroupConfig c = getConfig();
		// Disabled before the request so a second click cannot send it twice; failed and the catch
		// block re-enable it through updateButtons.
		jButtonOk.setEnabled(false);
		// Every path after this must call decrement once: succeeded or failed when the request is
		// sent, the catch block when opening the interface or issuing the call throws.
		wh.increment();
		try {
			SwingableGroupManager gm = node.getDataModel().openSwingableInterface(DirName.createFromString("/group:"),
					SwingableGroupManager.class, 10000);
			SwingResult<Integer> r = new SwingResult<Integer>() {
				public void succeeded(Integer result) {
					wh.decrement();
					okPressed = true;
					setVisible(false);
				}

				public void failed(Throwable t) {
					wh.decrement();
					ErrorDialog.error(AssetGroupConfigDialog.this, "Unable to save", "Unable to save the asset group", t);
					updateButtons();
				}
			};
			if (orig == null) {
				// A new group at the top level, directly under a node that is not a group node, is
				// sent with an empty parent id.
				String parentId = node instanceof GroupNode ? ((GroupNode) node).getGroup().getId() : "";
				gm.createAssetGroup("asset", parentId, c, r);
			} else {
				gm.updateAssetGroup(c, r);
			}
		} catch (Exception ex) {
			wh.decrement();
			log.error("Unable to save the asset group", ex);
			ErrorDialog.error(this, "Unable to save", "Unable to save the asset group", ex);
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
		jLabel3 = new JLabel();
		jRadioManual = new JRadioButton();
		jRadioWorkflow = new JRadioButton();
		jLabel4 = new JLabel();
		jComboBoxWorkflow = new JComboBox();
		jLabel5 = new JLabel();
		jComboBoxTrigger = new JComboBox();
		jLabelWarnMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		// Closing the window disposes it, which also returns from the modal setVisible, with
		// okPressed still false.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());

		jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(java.awt.Font.BOLD, jLabelTitle.getFont().getSize() + 2));
		jLabelTitle.setIcon(SitpmUtils.buildIcon("asset-group-small"));
		jLabelTitle.setText("Asset Group");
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

		// The ButtonGroup makes the two admission choices mutually exclusive; both radios share
		// one listener that re-enables the combos and revalidates.
		ButtonGroup bg = new ButtonGroup();
		bg.add(jRadioManual);
		bg.add(jRadioWorkflow);
		jRadioManual.setText("Manually (drag assets onto the group)");
		jRadioWorkflow.setText("By workflow");
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				admissionChanged();
			}
		};
		jRadioManual.addActionListener(al);
		jRadioWorkflow.addActionListener(al);
		jLabel3.setText("Admit Assets:");
		addRow(jLabel3, jRadioManual, 3);
		// The workflow radio sits in column 1 under the manual radio, sharing the "Admit Assets:"
		// label of row 3.
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.WEST;
		jPanel1.add(jRadioWorkflow, gbc);

		jLabel4.setText("Workflow:");
		// Choosing another workflow replaces the trigger list with that workflow's manual triggers
		// before revalidating.
		jComboBoxWorkflow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				fillTriggers();
				updateButtons();
			}
		});
		addRow(jLabel4, jComboBoxWorkflow, 5);
		jLabel5.setText("Trigger:");
		jComboBoxTrigger.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updateButtons();
			}
		});
		addRow(jLabel5, jComboBoxTrigger, 6);

		// A filler with weighty 1 at row 98 takes the spare height, keeping the form at the top
		// and the warning at row 99 at the bottom.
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
		// The help button's weightx of 1 takes the spare width, pushing Cancel and OK to the right
		// edge.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		jPanel2.add(jButtonHelp, gbc);

		jButtonCancel.setText("Cancel");
		// Hiding without okPressed makes create return null and leaves the group unchanged.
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
	private JComboBox jComboBoxTrigger;
	private JComboBox jComboBoxWorkflow;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabelTitle;
	private JLabel jLabelWarnMsg;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JRadioButton jRadioManual;
	private JRadioButton jRadioWorkflow;
	private JTextField jTextFieldName;
	private JTextField jTextFieldDesc;
	private XSeparator xSeparator1;
}
