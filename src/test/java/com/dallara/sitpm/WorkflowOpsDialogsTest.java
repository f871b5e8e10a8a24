/*
 * Tests workflow-operation dialogs with no server, using WorkflowOpsFakes nodes whose directory
 * and data model answer from a per-test table and record each call. The code under test shows
 * dialogs modally, so each test first starts a whenShown watcher thread, which runs a WindowAction
 * on the event thread once the dialog shows; the test then joins that thread. Covers the
 * typed-word confirmation, dependency checks (no uses, uses with cancel or continue, a failed
 * check, the event-thread variant) and the next-runs panel's cap.
 */
package com.dallara.sitpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.tree.Node;
import com.dallara.wf.Dependency;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.DependencyQueryModelEvent;
import com.dallara.wf.DependencyQueryRunnable;
import com.dallara.wf.schedule.model.ScheduleDateEntry;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The confirmation, dependency-check and next-runs pieces of the workflow operations,
 * without a server: the operations answer from WorkflowOpsFakes.
 */
public class WorkflowOpsDialogsTest {

	@BeforeClass
	public static void storage() throws Exception {
		// Points sitpm.storage at a temporary folder only when nothing has set it yet, so dialogs
		// writing preferences stay out of the user's storage.
		WorkflowOpsFakes.useTemporaryStorage();
	}

	static boolean askDangerously(final WorkflowOpsFakes.WindowAction<AreYouDangerouslySureDialog> answer)
			throws Exception {
		final AtomicBoolean result = new AtomicBoolean();
		// The watcher starts before the modal ask, so it is already polling when the dialog
		// appears.
		Thread t = WorkflowOpsFakes.whenShown(AreYouDangerouslySureDialog.class, answer, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Runs on the event thread through invokeAndWait and returns only after the dialog
				// has closed.
				result.set(AreYouDangerouslySureDialog.ask(null, "Remove the group and its contents?", "Remove Group"));
			}
		});
		// Waits up to 10 s for the watcher to finish; if the dialog never showed, result stays
		// false.
		t.join(10000);
		return result.get();
	}

	@Test
	public void dangerousConfirmationNeedsTheTypedWord() throws Exception {
		// Both flags start true, so they only pass assertFalse if the action actually ran and saw
		// a disabled button.
		final AtomicBoolean enabledBefore = new AtomicBoolean(true);
		final AtomicBoolean enabledAfterWrongWord = new AtomicBoolean(true);
		boolean ok = askDangerously(new WorkflowOpsFakes.WindowAction<AreYouDangerouslySureDialog>() {
			public void run(AreYouDangerouslySureDialog d) {
				enabledBefore.set(WorkflowOpsFakes.button(d, "Remove Group").isEnabled());
				JTextField f = (JTextField) WorkflowOpsFakes.find(d, "confirm");
				// A wrong word keeps the button disabled; only after "YES" is the press expected
				// to confirm.
				f.setText("ok");
				enabledAfterWrongWord.set(WorkflowOpsFakes.button(d, "Remove Group").isEnabled());
				f.setText("YES");
				WorkflowOpsFakes.button(d, "Remove Group").doClick();
			}
		});
		assertFalse(enabledBefore.get());
		assertFalse(enabledAfterWrongWord.get());
		assertTrue(ok);
	}

	@Test
	public void dangerousConfirmationCancelledOrEnterIsNo() throws Exception {
		assertFalse(askDangerously(new WorkflowOpsFakes.WindowAction<AreYouDangerouslySureDialog>() {
			public void run(AreYouDangerouslySureDialog d) {
				((JTextField) WorkflowOpsFakes.find(d, "confirm")).setText("yes");
				WorkflowOpsFakes.button(d, "Cancel").doClick();
			}
		}));
		// Enter presses the default button, which is Cancel
		assertFalse(askDangerously(new WorkflowOpsFakes.WindowAction<AreYouDangerouslySureDialog>() {
			public void run(AreYouDangerouslySureDialog d) {
				((JTextField) WorkflowOpsFakes.find(d, "confirm")).setText("yes");
				// doClick on the root pane's default button is how Enter is simulated here.
				d.getRootPane().getDefaultButton().doClick();
			}
		}));
	}

	/**
	 * The fake answers findDependencies with the given array whatever the name or arguments; with
	 * no arguments the array is empty, meaning no uses.
	 */
	static WorkflowOpsFakes usedBy(final Dependency... deps) {
		WorkflowOpsFakes f = new WorkflowOpsFakes();
		f.answers.put("findDependencies", new WorkflowOpsFakes.Answer() {
			public Object answer(String dn, Object[] args) {
				return deps;
			}
		});
		return f;
	}

	@Test
	public void unusedObjectPassesWithoutDialog() throws Exception {
		WorkflowOpsFakes f = usedBy();
		DependencyQuery q = new DependencyQuery(DependencyQuery.WORKFLOW, "nightly");
		DependencyQueryModelEvent e = DependencyCheckDialog.checkDependencies(null, f.node("Master", "workflow-queue"), q);
		assertFalse(e.isHasDependencies());
		assertFalse(e.isCancel());
		assertSame(q, e.getQuery());
		// the question went to /workflow: findDependencies with the query
		assertEquals(1, f.calls.size());
		assertEquals("/workflow:", f.calls.get(0).dn);
		assertEquals("findDependencies", f.calls.get(0).op);
		assertSame(q, f.calls.get(0).args[0]);
	}

	@Test
	public void usedObjectShowsItsUsesAndTheUserDecides() throws Exception {
		WorkflowOpsFakes f = usedBy(new Dependency("w1", "caller", "run-nightly", "setting workflowName names nightly"));
		Node n = f.node("Master", "workflow-queue");
		DependencyQuery q = new DependencyQuery(DependencyQuery.WORKFLOW, "nightly");

		// Set on the event thread by the watcher and read here once the thread is joined.
		final AtomicReference<Integer> rows = new AtomicReference<Integer>();
		Thread t = WorkflowOpsFakes.whenShown(DependencyCheckDialog.class,
				new WorkflowOpsFakes.WindowAction<DependencyCheckDialog>() {
					public void run(DependencyCheckDialog d) {
						rows.set(((javax.swing.JTable) WorkflowOpsFakes.find(d, "dependencies")).getRowCount());
						WorkflowOpsFakes.button(d, "Cancel").doClick();
					}
				}, null);
		// Blocks until the watcher presses Cancel in the dialog.
		DependencyQueryModelEvent e = DependencyCheckDialog.checkDependencies(null, n, q);
		t.join(10000);
		assertEquals(Integer.valueOf(1), rows.get());
		assertTrue(e.isHasDependencies());
		assertTrue(e.isCancel());
		assertEquals("caller", e.getDependencies()[0].getWorkflowName());

		// A second round on the same node and query, with a new watcher that presses Continue: the
		// uses are still reported, but the outcome is not cancelled.
		t = WorkflowOpsFakes.whenShown(DependencyCheckDialog.class,
				new WorkflowOpsFakes.WindowAction<DependencyCheckDialog>() {
					public void run(DependencyCheckDialog d) {
						WorkflowOpsFakes.button(d, "Continue").doClick();
					}
				}, null);
		e = DependencyCheckDialog.checkDependencies(null, n, q);
		t.join(10000);
		assertTrue(e.isHasDependencies());
		assertFalse(e.isCancel());
	}

	@Test
	public void failedCheckCountsAsNoUses() throws Exception {
		WorkflowOpsFakes f = new WorkflowOpsFakes();
		// Every findDependencies call fails; the check then reports no uses and no cancel rather
		// than passing the exception on.
		f.answers.put("findDependencies", new WorkflowOpsFakes.Answer() {
			public Object answer(String dn, Object[] args) throws Exception {
				throw new Exception("server down");
			}
		});
		DependencyQueryModelEvent e = DependencyCheckDialog.checkDependencies(null, f.node("Master", "workflow-queue"),
				new DependencyQuery(DependencyQuery.CALENDAR, "holidays"));
		assertFalse(e.isHasDependencies());
		assertFalse(e.isCancel());
	}

	@Test
	public void swingThreadCheckRunsTheContinuationWithTheOutcome() throws Exception {
		WorkflowOpsFakes f = usedBy();
		final Node n = f.node("Master", "workflow-queue");
		final DependencyQuery q = new DependencyQuery(DependencyQuery.ASSET, "web01");
		final CountDownLatch ran = new CountDownLatch(1);
		final AtomicReference<DependencyQueryModelEvent> seen = new AtomicReference<DependencyQueryModelEvent>();
		final AtomicBoolean onSwingThread = new AtomicBoolean();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Called on the event thread; the continuation gets the outcome through its setter
				// before run, and run may be posted later, so the latch is awaited after
				// invokeAndWait returns.
				DependencyCheckDialog.checkDependenciesFromSwingThread(null, n, q, new DependencyQueryRunnable() {
					DependencyQueryModelEvent event;

					public void setDependencyQueryModelEvent(DependencyQueryModelEvent e) {
						event = e;
					}

					public void run() {
						seen.set(event);
						onSwingThread.set(SwingUtilities.isEventDispatchThread());
						ran.countDown();
					}
				});
			}
		});
		// False here means the continuation never ran within 10 s.
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		assertNotNull(seen.get());
		assertFalse(seen.get().isHasDependencies());
		assertTrue(onSwingThread.get());
	}

	@Test
	public void nextRunsPaneListsTheComingRuns() throws Exception {
		List<ScheduleDateEntry> l = new ArrayList<ScheduleDateEntry>();
		long now = System.currentTimeMillis();
		// Twelve runs, one hour apart from now, all for the trigger named Nightly.
		for (int i = 0; i < 12; i++) {
			l.add(new ScheduleDateEntry(new Date(now + i * 3600000L), "Nightly"));
		}
		SchedulePanel p = new SchedulePanel(l);
		int triggers = 0;
		String more = null;
		// Every child of the panel is cast to JLabel; a label counts as a run if it reads Nightly,
		// and as the overflow line if it starts with "...".
		for (Component c : p.getComponents()) {
			String s = ((JLabel) c).getText();
			if ("Nightly".equals(s)) {
				triggers++;
			}
			if (s.startsWith("...")) {
				more = s;
			}
		}
		assertEquals(SchedulePanel.MAX_ENTRIES, triggers);
		// With 12 runs, seeing "... and 2 more" next to MAX_ENTRIES Nightly rows means the panel
		// shows 10 and summarises the other 12 - 10 = 2.
		assertEquals("... and 2 more", more);

		// A copy of the first two runs, under the cap, so both are listed and no overflow line
		// appears.
		l = new ArrayList<ScheduleDateEntry>(l.subList(0, 2));
		p = new SchedulePanel(l);
		triggers = 0;
		more = null;
		for (Component c : p.getComponents()) {
			String s = ((JLabel) c).getText();
			if ("Nightly".equals(s)) {
				triggers++;
			}
			if (s.startsWith("...")) {
				more = s;
			}
		}
		assertEquals(2, triggers);
		assertNull(more);
	}
}
