/*
 * Tests CrontabImporter in three ways: reading a crontab into UserCrontabEntry rows, the
 * checkImport message sequence as names, user and assets are filled in, and buildWorkflow plus
 * importEntries turning one chosen entry into a submitted workflow. Each importer is built on the
 * Swing event thread by importer. Field and table changes are also made there, while read,
 * checkImport and buildWorkflow are called straight from the test thread. WorkflowOpsFakes
 * supplies the asset node, answers operations from its answers map and records the calls it
 * receives, so submission is checked by inspecting calls.
 */
package com.dallara.sitpm.cron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.WorkflowOpsFakes;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.situate.SitLibrary;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.ScheduleTriggerConfigObject;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Importing crontab entries as workflows through CrontabImporter, with the workflow
 * operations answered by WorkflowOpsFakes: reading a crontab, the import rules, the workflow each
 * entry becomes and its submission.
 */
public class CrontabImporterTest {

	/**
	 * read skips the comment and the blank line, which leaves four entries in order. Index 0 is
	 * the SHELL assignment, which fails. Index 1 is the 02:30 weekday backup and index 2 is the
	 * noon report on the 1st. Index 3 is the minute-99 line, which fails because cron minutes run
	 * from 0 to 59.
	 */
	static final String CRONTAB = "# m h dom mon dow command\n"
			+ "SHELL=/bin/sh\n"
			+ "\n"
			+ "30 2 * * 1-5 /usr/local/bin/backup --full\n"
			+ "0 12 1 * * /usr/bin/report monthly\n"
			+ "99 * * * * /bin/never\n";

	/**
	 * Runs once for the class, so storage and SitLibrary are ready before any importer is built.
	 */
	@BeforeClass
	public static void init() throws Exception {
		WorkflowOpsFakes.useTemporaryStorage();
		SitLibrary.init();
	}

	/**
	 * The one-element array carries the dialog out of the anonymous Runnable, because a local
	 * variable assigned inside it would have to be final. invokeAndWait blocks until construction
	 * is done, so d[0] is set on return. The node is the asset "web01", which the constructor
	 * copies into the hosts field.
	 */
	static CrontabImporter importer(final WorkflowOpsFakes f) throws Exception {
		final CrontabImporter[] d = new CrontabImporter[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d[0] = new CrontabImporter(f.node("web01", "asset"));
			}
		});
		return d[0];
	}

	@Test
	public void readsEntriesAndKeepsTheFailedLinesWithTheirReason() throws Exception {
		CrontabImporter d = importer(new WorkflowOpsFakes());
		// A StringReader is enough here because read takes any Reader; only readFile needs a real
		// file.
		List<UserCrontabEntry> l = d.read(new StringReader(CRONTAB));
		// the comment and the blank line are left out
		assertEquals(4, l.size());
		// Index 0 is the SHELL line. It fails and keeps a reason for the user.
		assertTrue(l.get(0).failure);
		assertNotNull(l.get(0).failureReason);
		assertFalse(l.get(1).failure);
		assertEquals("/usr/local/bin/backup --full", l.get(1).crontabEntry.getCommand());
		// subSchedules holds the schedule parsed from the five time fields; the failed entry at
		// index 3 leaves it null.
		assertFalse(l.get(1).subSchedules.isEmpty());
		assertFalse(l.get(2).failure);
		assertTrue(l.get(3).failure);
		assertNull(l.get(3).subSchedules);
		// the asset the importer was opened for is where the commands run
		assertEquals("web01", d.jTextFieldHosts.getText());
		d.dispose();
	}

	@Test
	public void importNeedsUniqueValidNamesAUserAndAssets() throws Exception {
		WorkflowOpsFakes f = new WorkflowOpsFakes();
		// Puts a workflow named "taken" in queue Master so the name-clash check has something to
		// collide with.
		f.workflows.add(new WorkflowEntry("w9", "taken", 1, 0, 0, null, "", "", 0, 0, "", null, null, false, false,
				"Master", null, "", 0));
		final CrontabImporter d = importer(f);
		final List<UserCrontabEntry> l = d.read(new StringReader(CRONTAB));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// setEntries fills the table model, so it runs on the event thread.
				d.setEntries(l);
			}
		});
		// The messages come one at a time. Each step below fixes only the current fault to reach
		// the next: missing name, then a duplicate within the import, then a clash with queue
		// Master, then an invalid name, then the user, then the assets.
		assertEquals("Enter a workflow name for each entry to import", d.checkImport());
		// While checkImport returns a message, the Import button stays disabled.
		assertFalse(d.jButtonImport.isEnabled());
		l.get(1).workflowName = "nightly_backup";
		l.get(2).workflowName = "nightly_backup";
		assertEquals("Two entries are named nightly_backup", d.checkImport());
		l.get(2).workflowName = "taken";
		assertEquals("A workflow named taken already exists in queue Master", d.checkImport());
		// A name containing a space is rejected as invalid.
		l.get(2).workflowName = "bad name";
		assertEquals("Invalid workflow name: bad name", d.checkImport());
		l.get(2).workflowName = "monthly_report";
		assertEquals("Enter the user to run the commands as", d.checkImport());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d.jTextFieldUser.setText("ops");
				// A hosts field holding only a space counts as empty and replaces the web01 the
				// constructor set.
				d.jTextFieldHosts.setText(" ");
			}
		});
		assertEquals("Enter the assets to run the commands on", d.checkImport());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A comma-separated list with spaces after the commas is accepted.
				d.jTextFieldHosts.setText("web01, web02");
			}
		});
		assertNull(d.checkImport());
		assertTrue(d.jButtonImport.isEnabled());
		// an untouched failed entry, or an entry unticked, needs no name
		d.tableModel.setValueAt(Boolean.FALSE, 2, CrontabImporter.COL_IMPORT);
		l.get(2).workflowName = null;
		assertNull(d.checkImport());
		d.dispose();
	}

	@Test
	public void eachEntryBecomesAScheduledCommandWorkflowAndIsSubmitted() throws Exception {
		WorkflowOpsFakes f = new WorkflowOpsFakes();
		// Gives submit a return value of 0 for importEntries to receive.
		f.answers.put("submit", new WorkflowOpsFakes.Answer() {
			public Object answer(String dn, Object[] args) {
				return Integer.valueOf(0);
			}
		});
		final CrontabImporter d = importer(f);
		// readFile reads the path typed into jTextFieldFile, so this time the crontab goes to a
		// real temporary file.
		File crontab = File.createTempFile("crontab", "");
		FileWriter w = new FileWriter(crontab);
		w.write(CRONTAB);
		w.close();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d.jTextFieldFile.setText(crontab.getPath());
				d.readFile();
				d.jTextFieldUser.setText("ops");
				// Only entry 1 is named. Entry 2 is unticked, and entries 0 and 3 failed, so
				// exactly one submit is expected.
				d.entries.get(1).workflowName = "nightly_backup";
				d.tableModel.setValueAt(Boolean.FALSE, 2, CrontabImporter.COL_IMPORT);
			}
		});
		assertEquals(4, d.entries.size());

		// The workflow is checked before importing: queue Master, group "1", and one
		// ScheduleTrigger whose include schedules are the entry's own subSchedules. A single
		// RemoteExec task runs the command as ops on web01 from the hosts field, and the first
		// edge links trigger to task.
		Workflow wf = d.buildWorkflow(d.entries.get(1));
		assertEquals("nightly_backup", wf.getName());
		assertEquals("Master", wf.getQueueName());
		assertEquals("1", wf.getGroup());
		assertEquals(1, wf.getTriggers().size());
		assertEquals("com.dallara.wf.trigger.ScheduleTrigger", wf.getTriggers().get(0).getTriggerClassname());
		ScheduleTriggerConfigObject st = (ScheduleTriggerConfigObject) wf.getTriggers().get(0).getTriggerConfig();
		assertEquals(d.entries.get(1).subSchedules, st.getSchedule().getIncludeSchedules());
		RemoteExecConfig rc = (RemoteExecConfig) wf.getTasks().get(0).getTaskConfig();
		assertEquals("/usr/local/bin/backup --full", rc.getCommand());
		assertEquals("ops", rc.getUser());
		assertEquals(Arrays.asList("web01"), rc.getHostList());
		assertEquals(CrontabImporter.TRIGGER_NAME, wf.getEdges().get(0).getFrom());
		assertEquals(CrontabImporter.TASK_NAME, wf.getEdges().get(0).getTo());

		// importEntries asks for confirmation with an AreYouSureDialog. whenShown waits for it on
		// another thread and clicks Ok, and join then allows up to ten seconds for that thread to
		// finish.
		Thread t = WorkflowOpsFakes.whenShown(AreYouSureDialog.class,
				new WorkflowOpsFakes.WindowAction<AreYouSureDialog>() {
					public void run(AreYouSureDialog a) {
						WorkflowOpsFakes.button(a, "Ok").doClick();
					}
				}, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d.importEntries();
			}
		});
		t.join(10000);
		assertEquals(1, f.calls.size());
		WorkflowOpsFakes.Call c = f.calls.get(0);
		assertEquals("/workflow:", c.dn);
		assertEquals("submit", c.op);
		assertEquals("nightly_backup", ((Workflow) c.args[0]).getName());
		assertEquals(Boolean.FALSE, c.args[1]);
		// the imported entry left the list and the importer closed
		assertEquals(3, d.entries.size());
		assertFalse(d.isDisplayable());
		crontab.delete();
	}
}
