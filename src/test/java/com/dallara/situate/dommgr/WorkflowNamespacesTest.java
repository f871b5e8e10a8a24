/*
 * Drives a whole workflow lifecycle against a running module through the directory API in one
 * test. It builds a workflow with a prompted manual trigger and two chained remote-exec tasks,
 * then submits it, checks and grants approval, executes it, answers its prompt, and polls its log.
 * The class-wide Directory is opened once in startModule and is used by both the test and stateOf,
 * so the class setup must run before either. A listener on /workflow: records this workflow's
 * events into a synchronized list, whose order is checked only at the end, after the entry is
 * deleted.
 */
package com.dallara.situate.dommgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.UserPrompt2;
import com.dallara.stub.daemon.ModuleHost;
import com.dallara.wf.ApprovalRequirement;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowImpl;
import com.dallara.wf.WorkflowLogRecord;
import com.dallara.wf.WorkflowStatus;
import com.dallara.wf.config.ManualTriggerConfig;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.reader.ExecLogReader;
import com.dallara.wf.reader.ReaderListener;
import com.dallara.wf.task.RemoteExecTaskStatus;
import com.dallara.wf.trigger.status.ManualTriggerStatus;
import com.dallara.wf.var.VarEngineImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The module's workflow namespaces (served by the workflow engine stand-in) through the directory,
 * as the console and the command-line example use them (and listen to them): a workflow is
 * submitted to /workflow:, approved, executed from its manual trigger (whose prompt is answered
 * first), and the run's log is read from /workflowInstance:, directly and through the console's
 * ExecLogReader.
 */
public class WorkflowNamespacesTest {

	/**
	 * Shared connection set by startModule; stateOf reads it too, so it is only usable after the
	 * class setup has run.
	 */
	private static Directory dir;

	@BeforeClass
	public static void startModule() throws Exception {
		// The module is started at most once per JVM; if it is already running, only the
		// authentication below runs.
		if (!ModuleHost.isStarted()) {
			// A fresh temp directory receives a full copy of the src/main/install template, so
			// each start begins from the template's files.
			final Path install = Files.createTempDirectory("wf-install");
			final Path template = new File("src/main/install").getAbsoluteFile().toPath();
			Files.walkFileTree(template, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult preVisitDirectory(Path d, BasicFileAttributes a) throws IOException {
					// walkFileTree visits a directory before its contents, so by the time
					// visitFile copies a file its parent already exists; relativize then resolve
					// maps, say, template/conf to install/conf.
					Files.createDirectories(install.resolve(template.relativize(d).toString()));
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException {
					// REPLACE_EXISTING lets the copy succeed even if a file of that name is
					// already present in the target.
					Files.copy(f, install.resolve(template.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
					return FileVisitResult.CONTINUE;
				}
			});
			// Set before ModuleHost.start is called, pointing situate.home at the copied install.
			System.setProperty("situate.home", install.toString());
			ModuleHost.start();
		}
		// Logs in as Administrator; the trigger status read from the log later must name this same
		// user as the one who executed it.
		dir = SituateFactory.getInstance().authenticate("demo", "localhost", "14000", "Administrator", "situate", null);
	}

	@Test
	public void submitApproveExecAndReadLog() throws Exception {
		// The timestamp suffix gives each run a distinct workflow name.
		String name = "wf-test-" + System.currentTimeMillis();
		Workflow wf = new WorkflowImpl(SituateFactory.getInstance().makeGUID(), name);

		UserPrompt2.UserPromptInfo prompt = new UserPrompt2.UserPromptInfo("who", "Who runs this?", UserPrompt2.PROMPT_TYPE_STRING, null);
		// The trigger variable who is filled by prompting (METHOD_PROMPT), so exec later leaves a
		// pending UserPrompt2 that the test answers before reading the log.
		TriggerVarMap.TriggerVarEntry var = new TriggerVarMap.TriggerVarEntry("who", VarEngineImpl.METHOD_PROMPT, null, null);
		var.setPromptInfo(prompt);
		ManualTriggerConfig mtc = new ManualTriggerConfig();
		mtc.setTriggerVarMap(new TriggerVarMap());
		mtc.getTriggerVarMap().getList().add(var);
		wf.addTrigger(new Workflow.TriggerRef("Start", Workflow.TriggerRef.MANUAL_TRIGGER, mtc));

		RemoteExecConfig rc = new RemoteExecConfig();
		rc.setCommand("echo hello");
		// The host list holds a single host, and that host's name is what getApprovalRequirements
		// later reports as the only requirement.
		rc.setHostList(new ArrayList<String>(Collections.singletonList("XonaServer")));
		wf.addTask(new Workflow.TaskRef("Hello", "com.dallara.wf.task.RemoteExec", rc));
		// Bye reuses the same config object, so both tasks target the same host with the same
		// command, and still only one requirement is expected.
		wf.addTask(new Workflow.TaskRef("Bye", "com.dallara.wf.task.RemoteExec", rc));
		// The edges chain Start to Hello to Bye, which fixes the order Hello, Bye that is checked
		// in the log.
		wf.addEdge(new Workflow.EdgeRef("e1", "com.dallara.wf.edge.BasicEdge", "Start", "Hello", null));
		wf.addEdge(new Workflow.EdgeRef("e2", "com.dallara.wf.edge.BasicEdge", "Hello", "Bye", null));

		// what listeners of /workflow: hear about this workflow: "added 0" is the submitted entry
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		// Captured as a final local so the anonymous listener can filter events down to this
		// workflow's id.
		final String wfId = wf.getId();
		dir.addListener(DirName.createFromString("/workflow:"), new DirectoryListener() {
			public void onObjectAdded(DirNameEntry e, Attributes a, Acl acl) {
				hear("added", e, a);
			}

			public void onObjectModified(DirNameEntry e, Attributes a, Acl acl) {
				hear("modified", e, a);
			}

			public void onObjectDeleted(DirNameEntry e, Attributes a) {
				hear("deleted", e, a);
			}

			// Records each event as its kind plus the entry's state; for example, an approved
			// entry being modified yields "modified 1". Events for other workflows are ignored,
			// and any exception is recorded as text so it shows up in the final assertion
			// messages.
			private void hear(String what, DirNameEntry e, Attributes a) {
				try {
					if (wfId.equals(e.getStringAttribute("id"))) {
						heard.add(what + " " + a.getAttribute("state").getInt32());
					}
				} catch (Exception ex) {
					heard.add(ex.toString());
				}
			}

			public void onConnected() {
			}

			public void onLostConnection() {
			}
		});

		// Submit returns the new entry's state; 0 must be both the returned value and the state
		// that stateOf finds in the listing.
		Object state = dir.executeWait(DirName.createFromString("/workflow:"), "submit", new Object[] { wf, false }, 20000);
		assertEquals(0, ((Integer) state).intValue());
		assertEquals(0, stateOf(wf.getId()));

		// Entries are addressed by their id attribute inside the name, for example
		// /workflow:id="<guid>".
		DirName wdn = DirName.createFromString("/workflow:id=\"" + wf.getId() + "\"");
		// Both tasks share one host, so exactly one requirement is expected, named after that
		// host.
		@SuppressWarnings("unchecked")
		List<ApprovalRequirement> required = (List<ApprovalRequirement>) dir.executeWait(wdn, "getApprovalRequirements", new Object[] { 0 }, 20000);
		assertEquals(1, required.size());
		assertEquals("XonaServer", required.get(0).getName());
		// Approve returns the requirements still unmet for the authenticated user; when it returns
		// an empty list, the entry moves to state 1.
		@SuppressWarnings("unchecked")
		List<ApprovalRequirement> unmet = (List<ApprovalRequirement>) dir.executeWait(wdn, "approve", new Object[] { true }, 20000);
		assertTrue("unmet: " + unmet, unmet.isEmpty());
		assertEquals(1, stateOf(wf.getId()));

		// exec names the trigger to fire and returns the instance id, which is then used to
		// address /workflowInstance:.
		String instance = (String) dir.executeWait(wdn, "exec", new Object[] { "Start" }, 20000);
		assertNotNull(instance);
		DirName idn = DirName.createFromString("/workflowInstance:id=\"" + instance + "\"");
		UserPrompt2 up = (UserPrompt2) dir.executeWait(idn, "getUserPrompt2", null, 20000);
		assertNotNull(up);
		assertEquals("who", up.getPrompts().get(0).getVar());
		// The prompt object is edited locally and sent back whole; once it is accepted,
		// getUserPrompt2 returns null, showing nothing is pending.
		up.getPrompts().get(0).setValue("the test");
		dir.executeWait(idn, "setUserPrompt2", new Object[] { up }, 20000);
		assertNull(dir.executeWait(idn, "getUserPrompt2", null, 20000));

		List<TaskStatus> log = new ArrayList<TaskStatus>();
		// Polling is bounded to 20 seconds. Each call asks only for records starting at index
		// log.size(), so records are appended without repeats, and a null reply ends the loop as
		// the end of the log.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			WorkflowLogRecord[] r = (WorkflowLogRecord[]) dir.executeWait(idn, "getLogEntries", new Object[] { log.size() }, 20000);
			if (r == null) {
				break;
			}
			for (WorkflowLogRecord x : r) {
				// Each record's index must equal its position in the list, so a gap or a repeat in
				// what the server returns fails here.
				assertEquals(log.size(), x.getIndex());
				log.add(x.getTaskStatus());
			}
			Thread.sleep(200);
		}

		assertTrue(log.get(0) instanceof WorkflowStatus);
		TaskStatus last = log.get(log.size() - 1);
		assertTrue(last.isWorkflowStatus());
		assertEquals(TaskStatus.STATUS_SUCCEEDED, last.getStatus());
		ManualTriggerStatus trigger = null;
		List<String> done = new ArrayList<String>();
		// If several trigger statuses appear, the last one wins. Only succeeded remote-exec
		// statuses are collected, in log order, which gives [Hello, Bye] for the chained tasks.
		for (TaskStatus ts : log) {
			if (ts instanceof ManualTriggerStatus) {
				trigger = (ManualTriggerStatus) ts;
			} else if (ts instanceof RemoteExecTaskStatus && ts.getStatus() == TaskStatus.STATUS_SUCCEEDED) {
				done.add(ts.getTaskName());
			}
		}
		assertNotNull(trigger);
		assertEquals("the test", trigger.getVariables().get("who"));
		assertEquals("Administrator", trigger.getExecutedBy());
		assertEquals(java.util.Arrays.asList("Hello", "Bye"), done);

		// the console's reader of a run's log sees the same statuses, then the end of the log
		final List<TaskStatus> read = new ArrayList<TaskStatus>();
		final CountDownLatch complete = new CountDownLatch(1);
		// The reader reports through this listener, and only logReadComplete releases the latch;
		// logReadFailed does nothing, so a failed read leaves the await to time out after 20
		// seconds and fail.
		new ExecLogReader(dir, wf.getId(), instance, new ReaderListener() {
			public void taskUpdated(TaskStatus ts) {
				read.add(ts);
			}

			public void logReadComplete() {
				complete.countDown();
			}

			public void logReadFailed(Exception ex) {
			}
		}).start();
		assertTrue(complete.await(20, TimeUnit.SECONDS));
		// Comparing against the polled log's count checks that the reader delivered every status,
		// neither more nor fewer.
		assertEquals(log.size(), read.size());

		Attributes a = dir.getAttributes(idn);
		// After the run, the instance entry reports state 5 and carries the workflow's id as its
		// parent attribute.
		assertEquals(5, a.getAttribute("state").getInt32());
		assertEquals(wf.getId(), a.getAttribute("parent").getString());

		// Once the entry is deleted, stateOf finds no match and falls back to -1.
		dir.executeWait(wdn, "delete", new Object[] { false }, 20000);
		assertEquals(-1, stateOf(wf.getId()));

		// submitted, approved (the submitted entry goes, the approved one comes), run, deleted
		end = System.currentTimeMillis() + 10000;
		while (!heard.contains("deleted 1") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// heard.get(0) throws if nothing was heard, so an empty list also fails here.
		assertEquals("added 0", heard.get(0));
		assertTrue(heard.toString(), heard.indexOf("deleted 0") < heard.indexOf("added 1"));
		assertTrue(heard.toString(), heard.contains("modified 1"));
		assertEquals("deleted 1", heard.get(heard.size() - 1));
	}

	/**
	 * The state of the workflow's entry in /workflow: (-1 when there is none).
	 */
	private static int stateOf(String id) throws Exception {
		// Scans the whole /workflow: listing; if several entries carry the id, the state of the
		// last one found is returned.
		int state = -1;
		DirectoryEnumeration de = dir.search(DirName.createFromString("/workflow:"), false, null);
		while (de.next()) {
			if (id.equals(de.getName().getStringAttribute("id"))) {
				state = de.getAttributes().getAttribute("state").getInt32();
			}
		}
		return state;
	}
}
