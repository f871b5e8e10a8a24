/*
 * Checks what the log view's status painters draw by painting each one onto an off-screen image
 * through a PaintHelper subclass that records every string passed to drawString, then picking
 * lines out by prefix. Each test builds its status object directly and wraps it in a TaskStateData
 * with no entries. One test also records the y position of each exception line to see that the
 * painter moves down between them. The last test opens the restart-variable dialog on the event
 * thread while a helper thread edits a cell and presses a button, then reads the variable map it
 * returns.
 */
package com.dallara.sitpm.graph.logview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.WorkflowOpsFakes;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.sitpm.graph.logmodel.TaskStateDataEntry;
import com.dallara.situate.Attributes;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.task.FileTransferTaskStatus;
import com.dallara.wf.task.status.InteractTaskStatus;
import com.dallara.wf.trigger.status.ManualTriggerStatus;
import com.dallara.wf.trigger.status.TriggerStatus;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A run's status as the log view paints it: the painters of manual triggers, interaction
 * tasks and the generic tasks, triggers and edges; and the variables a restart is given.
 */
public class StatusPaintersTest {

	/**
	 * Runs once before any test, so every test in the class shares the same temporary storage.
	 */
	@BeforeClass
	public static void storage() throws Exception {
		WorkflowOpsFakes.useTemporaryStorage();
	}

	/** Records the lines painted. */
	static class Recorder extends PaintHelper {
		/**
		 * Filled in call order, so index 0 is the first string painted; paint returns this same
		 * list.
		 */
		final List<String> lines = new ArrayList<String>();

		Recorder(Graphics2D g) {
			// Only the run id "run-1" and the graphics are given, with a starting position of 0,0;
			// every other constructor argument is null.
			super(null, "run-1", null, null, null, g, 0, 0);
		}

		@Override
		public int drawString(String s, int x, boolean bold, boolean advance) {
			// Every string is recorded, including ones drawn with advance false, and the real
			// drawing still runs afterwards, so the painter's position moves as it would in the
			// view.
			lines.add(s);
			return super.drawString(s, x, bold, advance);
		}
	}

	static List<String> paint(StatusPainter p, TaskStatus s) {
		// A 400 by 400 ARGB image supplies a real Graphics2D with font metrics without needing a
		// window on screen.
		Graphics2D g = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB).createGraphics();
		Recorder r = new Recorder(g);
		// The run data holds only the status, with an empty entry list, and the third paint
		// argument is null.
		p.paint(r, new TaskStateData(null, new ArrayList<TaskStateDataEntry>(), s), null);
		g.dispose();
		return r.lines;
	}

	/**
	 * Returns the first recorded line that starts with the prefix, or null if none does; later
	 * matches are ignored.
	 */
	static String find(List<String> lines, String prefix) {
		for (String s : lines) {
			if (s.startsWith(prefix)) {
				return s;
			}
		}
		return null;
	}

	@Test
	public void manualTriggerShowsWhoRanItAndItsVariables() {
		// The status is created as succeeded, with the user who fired it as the last argument; the
		// effective user set next is a separate value.
		ManualTriggerStatus s = new ManualTriggerStatus("Start", TaskStatus.STATUS_SUCCEEDED, new int[] { 1 }, "alice");
		s.setEffectiveUser("batch");
		HashMap<String, String> v = new HashMap<String, String>();
		v.put("day", "monday");
		s.setVariables(v);
		// Each variable is painted as "name = value"; the map has one entry, so the prefix "day"
		// matches only that line.
		List<String> l = paint(new ManualTriggerStatusPainter(), s);
		// a fired trigger's status line, then its time
		assertEquals("Fired: ", l.get(0));
		assertEquals("Executed by: alice", find(l, "Executed by"));
		assertEquals("Running as: batch", find(l, "Running as"));
		assertEquals("day = monday", find(l, "day"));
	}

	@Test
	public void interactTaskShowsItsExpiryOnlyWhileWaiting() {
		InteractTaskStatus s = new InteractTaskStatus(TaskStatus.STATUS_WAITING);
		// Any nonzero expiry while waiting produces a line with the "until: " prefix; the time
		// text itself isn't checked.
		s.setExpiresTimeInSecs(new Date().getTime() + 60000);
		assertTrue(find(paint(new InteractTaskStatusPainter(), s), "Waiting for a response until: ") != null);
		// An expiry of zero is shown as "calculating..." rather than a time.
		s.setExpiresTimeInSecs(0);
		assertEquals("Waiting for a response until: calculating...",
				find(paint(new InteractTaskStatusPainter(), s), "Waiting for"));
		// Once the status is no longer waiting, no "Waiting for" line is drawn at all, even though
		// the expiry is unchanged.
		s.setStatus(TaskStatus.STATUS_SUCCEEDED);
		assertNull(find(paint(new InteractTaskStatusPainter(), s), "Waiting for"));
	}

	@Test
	public void exceptionLinesAndTheLinesBelowThemDoNotOverprint() {
		InteractTaskStatus s = new InteractTaskStatus(TaskStatus.STATUS_WAITING);
		// With the exception info marked valid, the painter draws both exceptions in addition to
		// the waiting line.
		s.setValid(TaskStatus.VALID_EXCEPTION);
		s.setExceptionInfo(new TaskStatus.ExceptionInfo[] {
				new TaskStatus.ExceptionInfo("java.io.IOException", "disk full"),
				new TaskStatus.ExceptionInfo("java.io.IOException", "retry failed") });
		Graphics2D g = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB).createGraphics();
		final List<Double> ys = new ArrayList<Double>();
		final List<String> drawn = new ArrayList<String>();
		// This recorder keeps only the exception and waiting lines, along with the y position each
		// one is drawn at.
		Recorder r = new Recorder(g) {
			@Override
			public int drawString(String t, int x, boolean bold, boolean advance) {
				if (t.startsWith("Exception") || t.startsWith("Waiting for")) {
					drawn.add(t);
					// getY is read before super.drawString, so it gives the line's own position
					// rather than the position after it.
					ys.add(getY());
				}
				return super.drawString(t, x, bold, advance);
			}
		};
		new InteractTaskStatusPainter().paint(r, new TaskStateData(null, new ArrayList<TaskStateDataEntry>(), s), null);
		g.dispose();
		// Two exception lines plus the waiting line.
		assertEquals(3, drawn.size());
		// Strictly rising y values mean each line was drawn below the one before it; two equal
		// values would mean one line printed over another. On failure, the message lists the
		// strings and their positions.
		assertTrue(drawn + " at " + ys, ys.get(0) < ys.get(1) && ys.get(1) < ys.get(2));
	}

	@Test
	public void fileTransferHostWithoutAssetDataIsShownByName() {
		FileTransferTaskStatus s = new FileTransferTaskStatus(TaskStatus.STATUS_RUNNING);
		// The host status is given nothing but an asset name.
		FileTransferTaskStatus.HostStatus h = new FileTransferTaskStatus.HostStatus();
		h.setAssetName("web02");
		s.getHostStatus().add(h);
		Graphics2D g = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB).createGraphics();
		// addDebug is replaced with a no-op, so only the destination line matters in this test.
		Recorder r = new Recorder(g) {
			@Override
			public void addDebug(TaskStatus ts, boolean advance) {
				// no task log here, so no debug link
			}
		};
		new FileTransferStatusPainter().paint(r, new TaskStateData(null, new ArrayList<TaskStateDataEntry>(), s), null);
		g.dispose();
		// With no other asset data, the host is shown by its asset name after "Dest: ".
		assertEquals("Dest: web02", find(r.lines, "Dest:"));
	}

	@Test
	public void genericPaintersDrawTheHeading() {
		TaskStatus task = new TaskStatus("copy", TaskStatus.STATUS_FAILED, new int[] { 1 });
		// With the localized description flagged valid, the generic task painter draws it after
		// "Reason: ".
		task.setValid(TaskStatus.VALID_LOCALIZED_DESCRIPTION);
		task.setLocalizedDescription("host unreachable");
		List<String> l = paint(new GenericTaskStatusPainter(), task);
		assertEquals("Reason: host unreachable", find(l, "Reason"));

		TriggerStatus trigger = new TriggerStatus("Hook", TaskStatus.STATUS_SUCCEEDED, new int[] { 1 });
		trigger.setEffectiveUser("svc");
		assertEquals("Running as: svc", find(paint(new GenericTriggerStatusPainter(), trigger), "Running as"));

		TaskStatus edge = new TaskStatus("edge-1", TaskStatus.STATUS_SUCCEEDED, new int[] { 1 });
		edge.setEdgeStatus(true);
		l = paint(new GenericEdgeStatusPainter(), edge);
		// only the heading: the status and its time
		assertEquals(2, l.size());
		// The heading is the display name SitpmUtils gives the status, followed by ": ", so this
		// case takes the status name from there instead of a literal.
		assertEquals(SitpmUtils.getNameForStatus(TaskStatus.STATUS_SUCCEEDED) + ": ", l.get(0));
	}

	@Test
	public void restartVariablesAreSentAsTheirValues() throws Exception {
		// A string attribute and an integer attribute; both come back as text.
		final Attributes a = new Attributes();
		a.setAttribute("host", "web01");
		a.setAttribute("count", 3);
		// Carries the dialog's result out of the event-thread call; it ends up null when the
		// dialog is cancelled.
		final AtomicReference<TriggerVarMap> m = new AtomicReference<TriggerVarMap>();
		// The thread that waits for the dialog and acts on it is started before go is called,
		// because invokeAndWait returns only after go does.
		Thread t = WorkflowOpsFakes.whenShown(RestartVariableDialog.class,
				new WorkflowOpsFakes.WindowAction<RestartVariableDialog>() {
					public void run(RestartVariableDialog d) {
						// rows are sorted by name: count, host
						d.jTable1.setValueAt("web02", 1, 1);
						WorkflowOpsFakes.button(d, "Restart").doClick();
					}
				}, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				m.set(RestartVariableDialog.go(null, a));
			}
		});
		// Waits at most ten seconds for the acting thread before reading the result.
		t.join(10000);
		List<TriggerVarMap.TriggerVarEntry> l = m.get().getList();
		assertEquals(2, l.size());
		assertEquals("count", l.get(0).getVarName());
		// Each entry comes back with method 1 and its value as text in value1, so the integer 3 is
		// returned as "3".
		assertEquals(1, l.get(0).getMethod());
		assertEquals("3", l.get(0).getValue1());
		assertEquals("host", l.get(1).getVarName());
		assertEquals("web02", l.get(1).getValue1());

		// A second run with the same attributes; Cancel makes go return null, which replaces the
		// earlier result.
		t = WorkflowOpsFakes.whenShown(RestartVariableDialog.class,
				new WorkflowOpsFakes.WindowAction<RestartVariableDialog>() {
					public void run(RestartVariableDialog d) {
						WorkflowOpsFakes.button(d, "Cancel").doClick();
					}
				}, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				m.set(RestartVariableDialog.go(null, a));
			}
		});
		t.join(10000);
		assertNull(m.get());
	}
}
