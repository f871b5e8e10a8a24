/*
 * Exercises WorkflowGroupConfigDialog with no server behind it. An anonymous WorkflowQueueNode
 * hands the dialog the directory and data model of a WorkflowOpsFakes instance, which records each
 * operation the dialog sends in its calls list and replies from the canned answers map. The dialog
 * is built on the event thread through invokeAndWait, and save and load run there the same way, so
 * the assertions read its fields only after those calls have returned.
 * WorkflowOpsFakes.useTemporaryStorage runs once, before any test of the class.
 */
package com.dallara.sitpm.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.WorkflowOpsFakes;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.wf.model.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Creating and editing a workflow group through WorkflowGroupConfigDialog, without a server:
 * the name rules, and the SwingableWorkflowGroup calls it makes.
 */
public class WorkflowGroupConfigDialogTest {

	@BeforeClass
	public static void storage() throws Exception {
		WorkflowOpsFakes.useTemporaryStorage();
	}

	/**
	 * Only id, name, queue and group differ between entries; every other constructor argument is a
	 * fixed default. The group is set afterwards with setGroup because the constructor takes none.
	 * In the create test, group "1" is what makes an entry count as being in no group.
	 */
	static WorkflowEntry workflow(String id, String name, String queue, String group) {
		WorkflowEntry e = new WorkflowEntry(id, name, 1, 0, 0, null, "admin", "admin", 0, 0, "", null, null, false,
				false, queue, null, "", 0);
		e.setGroup(group);
		return e;
	}

	/** A queue node "Master" holding group "Nightly" (id g1), with workflows of the fake. */
	static WorkflowQueueNode queue(final WorkflowOpsFakes f) {
		// The anonymous subclass sends getDirectory and getDataModel to the WorkflowOpsFakes
		// instance. The dialog's directory calls made through this node therefore land in f.calls.
		WorkflowQueueNode q = new WorkflowQueueNode("Master") {
			@Override
			public com.dallara.situate.Directory getDirectory() {
				return f.directory();
			}

			@Override
			public com.dallara.sitpm.datamodel.DataModel getDataModel() {
				return f.dataModel();
			}
		};
		Vector<Node> v = new Vector<Node>();
		// The single child group, id g1 under parent "1", is the sibling that the name check
		// compares against. The create dn is built from the parent id "1", while the members dn
		// uses whatever id the create answer returned.
		v.add(new WorkflowGroupNode(new Group("g1", "1", "Nightly", null)));
		q.insertChildren(v);
		return q;
	}

	static WorkflowGroupConfigDialog dialog(final Node n, final Group g) throws Exception {
		// A one-slot array carries the dialog out of the Runnable, because a local captured by an
		// anonymous class must be final. invokeAndWait blocks until construction on the event
		// thread has finished, so d[0] is already set when it is read.
		final WorkflowGroupConfigDialog[] d = new WorkflowGroupConfigDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d[0] = new WorkflowGroupConfigDialog(null, n, g);
			}
		});
		return d[0];
	}

	@Test
	public void groupNamesMustBeValidAndUniqueBesideTheirSiblings() throws Exception {
		WorkflowOpsFakes f = new WorkflowOpsFakes();
		// A null group is the create case. The edit test passes the group node's own Group
		// instead.
		WorkflowGroupConfigDialog d = dialog(queue(f), null);
		// checkName returns null for an accepted name and a message otherwise. Here the empty
		// name, the name padded with spaces and the name with a slash are all refused, "Nightly"
		// clashes with the existing child, and "Weekly" passes.
		assertNotNull(d.checkName(""));
		assertNotNull(d.checkName(" padded "));
		assertNotNull(d.checkName("a/b"));
		assertTrue(d.checkName("Nightly").contains("already exists"));
		assertNull(d.checkName("Weekly"));
		d.dispose();
	}

	@Test
	public void createSendsTheGroupToItsParentAndMovesTheTickedWorkflows() throws Exception {
		WorkflowOpsFakes f = new WorkflowOpsFakes();
		f.workflows.add(workflow("w1", "backup", "Master", "1"));
		f.workflows.add(workflow("w2", "report", "Master", "g1"));
		// w2 already sits in g1 and w3 belongs to another queue, so neither may become a candidate
		// row.
		f.workflows.add(workflow("w3", "cleanup", "Other", null));
		// The create answer echoes the sent group back with id g2. That is the id the
		// addGroupMembers call that follows has to address.
		f.answers.put("create", new WorkflowOpsFakes.Answer() {
			public Object answer(String dn, Object[] args) {
				Group g = (Group) args[1];
				return new Group("g2", g.getParentId(), g.getName(), g.getAcl());
			}
		});
		final WorkflowGroupConfigDialog d = dialog(queue(f), null);
		// only backup is in the queue and in no group
		assertEquals(1, d.jTable1.getRowCount());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d.jTextFieldName.setText("Weekly");
				d.jTextAreaDescription.setText("runs weekly");
				// Ticking column 0 of the only row marks backup to be moved. save then sends
				// create and, only after it, the member move.
				d.jTable1.setValueAt(Boolean.TRUE, 0, 0);
				d.save();
			}
		});
		// Exactly two calls are expected, in this order: create to the parent group's dn carrying
		// the name and the Group, then addGroupMembers to the new group's dn carrying the list of
		// ticked workflow names.
		assertEquals(2, f.calls.size());
		WorkflowOpsFakes.Call c = f.calls.get(0);
		assertEquals("create", c.op);
		assertEquals("/workflowGroup:id=\"1\",queue=\"Master\"", c.dn);
		assertEquals("Weekly", c.args[0]);
		Group g = (Group) c.args[1];
		assertEquals("Weekly", g.getName());
		assertEquals("1", g.getParentId());
		assertEquals("runs weekly", g.getDescription());
		c = f.calls.get(1);
		assertEquals("addGroupMembers", c.op);
		assertEquals("/workflowGroup:id=\"g2\",queue=\"Master\"", c.dn);
		assertEquals(new ArrayList<String>(Arrays.asList("backup")), c.args[0]);
	}

	@Test
	public void refusedNameSendsNothing() throws Exception {
		WorkflowOpsFakes f = new WorkflowOpsFakes();
		final WorkflowGroupConfigDialog d = dialog(queue(f), null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d.jTextFieldName.setText("Nightly");
				d.save();
			}
		});
		// An empty call list together with a still-displayable dialog shows that save stopped at
		// the name check and left the dialog open.
		assertTrue(f.calls.isEmpty());
		assertTrue(d.isDisplayable());
		d.dispose();
	}

	@Test
	public void editReadsTheGroupAndUpdatesIt() throws Exception {
		WorkflowOpsFakes f = new WorkflowOpsFakes();
		// The get answer supplies the server's copy of the group. load must show that copy's
		// description rather than the tree's Group, which has none.
		f.answers.put("get", new WorkflowOpsFakes.Answer() {
			public Object answer(String dn, Object[] args) {
				Group g = new Group("g1", "1", "Nightly", null);
				g.setDescription("from the server");
				return g;
			}
		});
		WorkflowQueueNode q = queue(f);
		final Node groupNode = q.getChild(0);
		final WorkflowGroupConfigDialog d = dialog(groupNode, ((WorkflowGroupNode) groupNode).getGroup());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d.load();
			}
		});
		assertEquals("from the server", d.jTextAreaDescription.getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d.jTextFieldName.setText("Nightly Jobs");
				d.jTextAreaDescription.setText("renamed");
				d.save();
			}
		});
		// Only the last call is checked, because load's get was recorded before it. update carries
		// the whole Group, keeping id g1 while taking the new name and description.
		WorkflowOpsFakes.Call c = f.calls.get(f.calls.size() - 1);
		assertEquals("update", c.op);
		assertEquals("/workflowGroup:id=\"g1\",queue=\"Master\"", c.dn);
		Group g = (Group) c.args[0];
		assertEquals("g1", g.getId());
		assertEquals("Nightly Jobs", g.getName());
		assertEquals("renamed", g.getDescription());
	}
}
