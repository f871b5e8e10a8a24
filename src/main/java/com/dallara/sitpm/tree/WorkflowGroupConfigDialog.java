/*
 * Creates or edits one workflow group of a queue through a modal dialog, then sends the result to
 * the server asynchronously. The constructor finds the queue by walking up to the
 * WorkflowQueueNode and collects the queue's ungrouped workflows into the parallel lists
 * candidates and chosen that back the tick table. It then builds the fields. edit also re-reads
 * the group from the server, which refreshes name and description when the answer arrives. save
 * checks the name against sibling groups, then either creates the group under the node or updates
 * the edited one, and on success moves the ticked workflows in with a second call. The dialog
 * closes as soon as the request is sent, so server errors are reported in separate error dialogs.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.datamodel.SwingableWorkflowGroup;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.wf.model.Group;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates a workflow group under a queue or group, or edits one: its name and description, and
 * workflows of the queue that are in no group yet, to be moved into it.
 *
 * Server calls, on /workflowGroup:id="<id>",queue="<queue>" (SwingableWorkflowGroup): create(name,
 * group) on the parent (the queue itself is group "1"), which answers the new group (or its id);
 * get() and update(group) on the edited group; addGroupMembers(names) on the group the workflows
 * move into.
 */
public class WorkflowGroupConfigDialog extends JDialog {

	private static final Log log = LogFactory.getLog(WorkflowGroupConfigDialog.class);

	private final Node node;
	/**
	 * Queue name placed in every server object name; null when no WorkflowQueueNode is above the
	 * node, in which case findCandidates does not filter by queue.
	 */
	private final String queue;
	/**
	 * Fixed at construction: true when no group was passed.
	 */
	private final boolean creating;
	/**
	 * The edited group, replaced by the server's copy when load answers; null while creating.
	 */
	private Group group;

	/**
	 * candidates and chosen are parallel: chosen at index i is the tick for the workflow named at
	 * index i of candidates. Both are filled once, in findCandidates, and never change size.
	 */
	private final List<String> candidates = new ArrayList<String>();
	private final List<Boolean> chosen = new ArrayList<Boolean>();

	/**
	 * @param node the queue or group the action ran on
	 * @param group the group to edit; null to create one under node
	 */
	WorkflowGroupConfigDialog(Frame parent, Node node, Group group) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.node = node;
		this.queue = queueOf(node);
		this.creating = group == null;
		this.group = group;
		// Filled before initComponents because the table model is never told of later row changes.
		findCandidates();
		initComponents();
		if (!creating) {
			showGroup(group);
			// The queue's own group (id "1") keeps the queue's name.
			jTextFieldName.setEditable(!"1".equals(group.getId()));
		}
		SitWindowAdapter.attach(this, creating ? "New Workflow Group" : "Edit Workflow Group", null,
				new Dimension(420, 380), jButtonOk, jButtonCancel, jButtonHelp);
	}

	/**
	 * Asks for a new group under the queue or group node.
	 */
	public static void create(Frame parent, Node node) {
		WorkflowGroupConfigDialog d = new WorkflowGroupConfigDialog(parent, node, null);
		d.setVisible(true);
	}

	/**
	 * Edits the group shown by the node; the group is read again from the server first.
	 */
	public static void edit(Frame parent, Node node, Group group) {
		WorkflowGroupConfigDialog d = new WorkflowGroupConfigDialog(parent, node, group);
		// load only sends the request; its answer is applied by the callback, not before
		// setVisible is reached.
		d.load();
		d.setVisible(true);
	}

	/**
	 * The queue the node belongs to, by the name the server serves it under.
	 */
	static String queueOf(Node n) {
		// Walks up parents; with no WorkflowQueueNode above, the result is null.
		while (n != null && !(n instanceof WorkflowQueueNode)) {
			n = n.getParent();
		}
		return n == null ? null : ((WorkflowQueueNode) n).queueName;
	}

	static DirName groupName(String id, String queue) throws Exception {
		// id and queue are placed as they are: id "7" in queue "build" gives
		// /workflowGroup:id="7",queue="build".
		return DirName.createFromString("/workflowGroup:id=\"" + id + "\",queue=\"" + queue + "\"");
	}

	/**
	 * The workflows of the queue that are in no group, by name.
	 */
	private void findCandidates() {
		// A TreeSet sorts the names and drops duplicates, so a name seen twice gets one row.
		TreeSet<String> names = new TreeSet<String>();
		try {
			for (WorkflowEntry e : node.getDataModel().getWorkflowModel().getList()) {
				String g = e.getGroup();
				// Workflow instances are skipped, and so are workflows of other queues when the
				// queue is known.
				if (e.isInstance() || (queue != null && !queue.equals(e.getQueue()))) {
					continue;
				}
				// No group, an empty group or group "1" all count as being in no group.
				if (g == null || g.length() == 0 || "1".equals(g)) {
					names.add(e.getName());
				}
			}
		} catch (Exception ex) {
			// The names gathered before the failure still become rows; the dialog opens either
			// way.
			log.warn("Unable to list the workflows of queue " + queue, ex);
		}
		for (String s : names) {
			candidates.add(s);
			chosen.add(Boolean.FALSE);
		}
	}

	void load() {
		try {
			SwingableWorkflowGroup g = node.getDataModel().openSwingableInterface(groupName(group.getId(), queue),
					SwingableWorkflowGroup.class, 10000);
			g.get(new SwingResult<Group>() {
				public void succeeded(Group result) {
					// A null answer keeps the constructor's group and the fields already shown.
					if (result != null) {
						group = result;
						showGroup(result);
					}
				}

				public void failed(Throwable t) {
					// Failures are only logged; the dialog keeps the copy passed to the
					// constructor.
					log.warn("Unable to read workflow group " + group.getId(), t);
				}
			});
		} catch (Exception ex) {
			log.error("Unable to read workflow group", ex);
		}
	}

	private void showGroup(Group g) {
		jTextFieldName.setText(g.getName() == null ? "" : g.getName());
		jTextAreaDescription.setText(g.getDescription() == null ? "" : g.getDescription());
	}

	/**
	 * The names of the workflows ticked to move into the group.
	 */
	ArrayList<String> getChosen() {
		ArrayList<String> l = new ArrayList<String>();
		for (int i = 0; i < candidates.size(); i++) {
			if (chosen.get(i)) {
				l.add(candidates.get(i));
			}
		}
		return l;
	}

	/**
	 * Why the name can't be used, or null. The name must be a valid object name and differ from
	 * the names of the other groups beside it.
	 */
	String checkName(String name) {
		if (!Sitpm.isValidObjectName(name)) {
			return "Enter a valid group name";
		}
		// When creating, the new group's siblings are the node's children. When editing, the node
		// is the group itself, so its siblings are its parent's children, and c != node lets a
		// group keep its own name.
		Node parent = creating ? node : node.getParent();
		for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
			Node c = parent.getChild(i);
			if (c instanceof WorkflowGroupNode && c != node && name.equals(((WorkflowGroupNode) c).getGroup().getName())) {
				return "A group named \"" + name + "\" already exists here";
			}
		}
		return null;
	}

	/**
	 * Sends the group to the server; the dialog closes once the fields are accepted.
	 */
	void save() {
		// Commits an unfinished tick edit so getChosen sees the checkbox the user just clicked.
		if (jTable1.isEditing()) {
			jTable1.getCellEditor().stopCellEditing();
		}
		final String name = jTextFieldName.getText();
		String why = checkName(name);
		if (why != null) {
			// The dialog stays open with the reason shown; nothing is sent.
			jLabelMessage.setText(why);
			jLabelMessage.setVisible(true);
			return;
		}
		final ArrayList<String> members = getChosen();
		try {
			if (creating) {
				// No id is set here; the id used for adding members is read from the server's
				// answer below.
				Group g = new Group(null, node.getId(), name, node.getAcl());
				g.setDescription(jTextAreaDescription.getText());
				SwingableWorkflowGroup parentGroup = node.getDataModel().openSwingableInterface(
						groupName(node.getId(), queue), SwingableWorkflowGroup.class, 10000);
				parentGroup.create(name, g, new SwingResult<Object>() {
					public void succeeded(Object result) {
						String id = null;
						// The answer may be the Group or only its id. A Group with id "12", or the
						// string "12", both give "12"; a null answer adds no members.
						if (result instanceof Group) {
							id = ((Group) result).getId();
						} else if (result != null) {
							id = result.toString();
						}
						// Members are moved only after the group exists, since addGroupMembers
						// targets the new group's id.
						if (id != null && members.size() > 0) {
							addMembers(id, members);
						}
					}

					public void failed(Throwable t) {
						ErrorDialog.error(Sitpm.getFrame(), "Error creating group", "Unable to create group " + name + ".", t);
					}
				});
			} else {
				// Keeps the edited group's id, parent and ACL; only name and description come from
				// the fields.
				Group g = new Group(group.getId(), group.getParentId(), name, group.getAcl());
				g.setDescription(jTextAreaDescription.getText());
				SwingableWorkflowGroup wg = node.getDataModel().openSwingableInterface(groupName(group.getId(), queue),
						SwingableWorkflowGroup.class, 10000);
				final String id = group.getId();
				wg.update(g, new SwingResult<Object>() {
					public void succeeded(Object result) {
						if (members.size() > 0) {
							addMembers(id, members);
						}
					}

					public void failed(Throwable t) {
						ErrorDialog.error(Sitpm.getFrame(), "Error updating group", "Unable to update group " + name + ".", t);
					}
				});
			}
		} catch (Exception ex) {
			log.error("Unable to save workflow group", ex);
			ErrorDialog.error(Sitpm.getFrame(), "Error saving group", "Unable to save group " + name + ".", ex);
		}
		// Reached after sending or after a thrown failure: the dialog closes without waiting for
		// the answer.
		setVisible(false);
		dispose();
	}

	private void addMembers(String id, ArrayList<String> members) {
		try {
			SwingableWorkflowGroup wg = node.getDataModel().openSwingableInterface(groupName(id, queue),
					SwingableWorkflowGroup.class, 10000);
			wg.addGroupMembers(members, new SwingResult<Integer>() {
				// Success needs no action; the Integer answer is not used.
				public void succeeded(Integer result) {
				}

				public void failed(Throwable t) {
					ErrorDialog.error(Sitpm.getFrame(), "Error adding workflows", "Unable to add the workflows to the group.", t);
				}
			});
		} catch (Exception ex) {
			log.error("Unable to add workflows to group " + id, ex);
			ErrorDialog.error(Sitpm.getFrame(), "Error adding workflows", "Unable to add the workflows to the group.", ex);
		}
	}

	/**
	 * Lays out a two-column grid with labels on the left and fields on the right; the table takes
	 * 0.7 of the spare height and the description 0.3.
	 */
	private void initComponents() {
		JLabel jLabelName = new JLabel();
		jTextFieldName = new JTextField();
		JLabel jLabelDescription = new JLabel();
		jTextAreaDescription = new JTextArea();
		JLabel jLabelMembers = new JLabel();
		jTable1 = new JTable();
		jLabelMessage = new JLabel();
		XSeparator xSeparator1 = new XSeparator();
		JPanel jPanelButtons = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		jLabelName.setText("Name:");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 10, 5, 5);
		getContentPane().add(jLabelName, c);

		jTextFieldName.setName("name");
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(10, 0, 5, 10);
		getContentPane().add(jTextFieldName, c);

		jLabelDescription.setText("Description:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(0, 10, 5, 5);
		getContentPane().add(jLabelDescription, c);

		jTextAreaDescription.setName("description");
		jTextAreaDescription.setRows(3);
		jTextAreaDescription.setLineWrap(true);
		jTextAreaDescription.setWrapStyleWord(true);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 0.3;
		c.insets = new Insets(0, 0, 5, 10);
		getContentPane().add(new JScrollPane(jTextAreaDescription), c);

		jLabelMembers.setText("Add workflows:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(0, 10, 5, 5);
		getContentPane().add(jLabelMembers, c);

		jTable1.setName("members");
		// The model reads straight from candidates and chosen; only the Add column is editable.
		jTable1.setModel(new AbstractTableModel() {
			public int getRowCount() {
				return candidates.size();
			}

			public int getColumnCount() {
				return 2;
			}

			@Override
			public String getColumnName(int column) {
				return column == 0 ? "Add" : "Workflow (in no group)";
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return column == 0 ? Boolean.class : String.class;
			}

			public Object getValueAt(int row, int column) {
				return column == 0 ? chosen.get(row) : candidates.get(row);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 0;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				// column is not checked because isCellEditable limits edits to column 0; any value
				// other than Boolean.TRUE stores false.
				chosen.set(row, Boolean.TRUE.equals(value));
			}
		});
		// Keeps the tick column narrow, scaled with the font size.
		jTable1.getColumnModel().getColumn(0).setMaxWidth(Sitpm.scaleToFont(50));
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 0.7;
		c.insets = new Insets(0, 0, 5, 10);
		getContentPane().add(new JScrollPane(jTable1), c);

		// Hidden until save reports a name problem; the text is set there.
		jLabelMessage.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
		jLabelMessage.setVisible(false);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 10, 5, 10);
		getContentPane().add(jLabelMessage, c);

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
				Sitpm.launchHelp("workflow-groups");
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
		// Empty spacer that takes the row's spare width, keeping Help on the left and Cancel and
		// OK on the right.
		jPanelButtons.add(new JPanel(), c);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Cancel sends nothing to the server.
				setVisible(false);
				dispose();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.insets = new Insets(0, 5, 0, 5);
		jPanelButtons.add(jButtonCancel, c);

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				save();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 0;
		jPanelButtons.add(jButtonOk, c);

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
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JLabel jLabelMessage;
	JTable jTable1;
	JTextArea jTextAreaDescription;
	JTextField jTextFieldName;
	// End of variables declaration
}
