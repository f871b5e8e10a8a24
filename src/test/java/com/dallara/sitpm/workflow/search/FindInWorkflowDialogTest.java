/*
 * Builds a find dialog for a queue node on the Swing event thread, fills in its fields and reads
 * back the FindCriteria it produces. The test checks that the Find button is disabled while the
 * text field is empty and enabled after text is entered. It also checks that the text is trimmed
 * and lowercased, and which workflows the criteria then match. Storage is switched to a temporary
 * location once before any test, and the helper makes bare workflow entries that differ only in
 * name, group and keywords.
 */
package com.dallara.sitpm.workflow.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.WorkflowOpsFakes;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.tree.WorkflowQueueNode;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Finding text in workflows: the criteria FindInWorkflowDialog builds and what they match.
 */
public class FindInWorkflowDialogTest {

	@BeforeClass
	public static void storage() throws Exception {
		// Runs once for the class, before any dialog or entry is made, so everything the test
		// creates works against temporary storage.
		WorkflowOpsFakes.useTemporaryStorage();
	}

	static WorkflowEntry workflow(String name, String group, String keywords) {
		// Only the id (derived from the name), name, keywords and group vary between entries; for
		// example workflow("a", "1", "nightly,backup") gives id "id-a".
		WorkflowEntry e = new WorkflowEntry("id-" + name, name, 1, 0, 0, null, "approver", "submitter", 0, 0, "runner",
				null, keywords, false, false, "Master", null, "", 0);
		e.setGroup(group);
		return e;
	}

	@Test
	public void criteriaFollowTheFieldsAndFindNeedsText() throws Exception {
		final WorkflowQueueNode q = new WorkflowQueueNode("Master");
		final FindInWorkflowDialog[] d = new FindInWorkflowDialog[1];
		// The dialog is built and edited on the event dispatch thread. invokeAndWait returns only
		// after the runnable has run, so the assertions that follow see its state, and the
		// one-element array carries the dialog out of the anonymous class.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d[0] = new FindInWorkflowDialog(null, q);
			}
		});
		assertFalse(d[0].jButtonFind.isEnabled());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d[0].jTextFieldFind.setText("  Backup ");
				d[0].jComboBoxHow.setSelectedIndex(5);
				d[0].jCheckBoxSub.setSelected(false);
			}
		});
		assertTrue(d[0].jButtonFind.isEnabled());
		FindCriteria c = d[0].getCriteria();
		// Surrounding spaces are dropped and the text is lowercased, so "  Backup " becomes
		// "backup".
		assertEquals("backup", c.getSearchString());
		assertEquals(5, c.getHow());
		// Criteria compare by value, so one built directly from the same text, index, queue and
		// flag equals the dialog's.
		assertEquals(new FindCriteria("backup", 5, q, false), c);

		// tags, top of the queue only
		assertTrue(c.matches(workflow("a", "1", "nightly,backup")));
		assertFalse(c.matches(workflow("b", "g7", "backup")));
		assertFalse(c.matches(workflow("backup", "1", "other")));
		d[0].dispose();
	}
}
