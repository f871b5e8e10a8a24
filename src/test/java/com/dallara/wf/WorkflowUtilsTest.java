/*
 * Exercises the WorkflowUtils lookups on a fork-and-join graph, then its grouping through a parent
 * task, and its int-array path helpers. sample() builds the graph that the first three tests start
 * from; groups() adds a task to it. renamingTheSplitRenamesItInTheJoin shows that the split–join
 * pairing is read from the Join task's JoinConfig, not from the edges.
 */
package com.dallara.wf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dallara.wf.config.JoinConfig;

/**
 * Splits, joins and paths as the run log walks them: Start -> A -> Split -> (B, C) -> Join -> D.
 */
public class WorkflowUtilsTest {

	static Workflow sample() {
		Workflow w = new WorkflowImpl("wf-4", "Fork");
		JoinConfig jc = new JoinConfig();
		// The Join pairs with its split only through this name in its config.
		jc.setMatchingSplitTask("Split");
		w.addTrigger(new Workflow.TriggerRef("Start", "com.dallara.wf.trigger.ManualTrigger", null));
		w.addTask(new Workflow.TaskRef("A", "com.dallara.wf.task.RemoteExec", null));
		w.addTask(new Workflow.TaskRef("Split", WorkflowUtils.SPLIT_TASK, null));
		w.addTask(new Workflow.TaskRef("B", "com.dallara.wf.task.RemoteExec", null));
		w.addTask(new Workflow.TaskRef("C", "com.dallara.wf.task.NoOpTask", null));
		w.addTask(new Workflow.TaskRef("Join", WorkflowUtils.JOIN_TASK, jc));
		w.addTask(new Workflow.TaskRef("D", "com.dallara.wf.task.NoOpTask", null));
		String[][] edges = { { "Start", "A" }, { "A", "Split" }, { "Split", "B" }, { "Split", "C" },
				{ "B", "Join" }, { "C", "Join" }, { "Join", "D" } };
		for (String[] e : edges) {
			// Edge ids are "from-to", e.g. "Split-C", which is what findEdgeBetween returns.
			w.addEdge(new Workflow.EdgeRef(e[0] + "-" + e[1], "com.dallara.wf.edge.BasicEdge", e[0], e[1], null));
		}
		return w;
	}

	@Test
	public void splitsAndJoins() {
		Workflow w = sample();
		assertTrue(WorkflowUtils.isSplit(WorkflowUtils.findTask(w, "Split")));
		assertTrue(WorkflowUtils.isJoin(WorkflowUtils.findTask(w, "Join")));
		assertEquals("Join", WorkflowUtils.findMatchingJoin(w, "Split"));
		assertEquals("Split", WorkflowUtils.findMatchingSplit(w, "Join"));
		// B lies between the split and its join, so Join is found; A comes before the split, and
		// the Split task itself gives null.
		assertEquals("Join", WorkflowUtils.findJoinFrom(w, "B"));
		assertNull(WorkflowUtils.findJoinFrom(w, "A"));
		assertNull(WorkflowUtils.findJoinFrom(w, "Split"));
		// The targets come back in the order their edges were added: B, then C.
		assertArrayEquals(new String[] { "B", "C" }, WorkflowUtils.tasksFrom(w, "Split"));
		assertEquals("Split-C", WorkflowUtils.findEdgeBetween(w, "Split", "C"));
		// A is reached by an edge from the trigger, so its start edge is "Start-A"; B is not, so
		// the result is null.
		assertEquals("Start-A", WorkflowUtils.findStartEdge(w, "A"));
		assertNull(WorkflowUtils.findStartEdge(w, "B"));
	}

	@Test
	public void renamingTheSplitRenamesItInTheJoin() {
		Workflow w = sample();
		// The rename goes only through the Join's config, and findMatchingSplit then reports
		// "Fan".
		WorkflowUtils.findTask(w, "Join").getTaskConfig().taskRenamed("Split", "Fan");
		assertEquals("Fan", WorkflowUtils.findMatchingSplit(w, "Join"));
	}

	@Test
	public void groups() {
		Workflow w = sample();
		w.addTask(new Workflow.TaskRef("Retry", "com.dallara.wf.task.TryCatchTask", null));
		// Retry becomes a group only once D names it as parent; D has no children, so it is no
		// group.
		WorkflowUtils.findTask(w, "D").setParent("Retry");
		assertTrue(WorkflowUtils.isGroup(w, "Retry"));
		assertFalse(WorkflowUtils.isGroup(w, "D"));
		assertArrayEquals(new String[] { "Retry" }, WorkflowUtils.findContainingTasks(w, "D"));
	}

	@Test
	public void paths() {
		// parentEm drops the last element: {1,2,3} gives {1,2}, and {1} gives an empty array.
		assertArrayEquals(new int[] { 1, 2 }, WorkflowUtils.parentEm(new int[] { 1, 2, 3 }));
		assertEquals(0, WorkflowUtils.parentEm(new int[] { 1 }).length);
		// The first path contains the second when the second equals it or extends it; {1,3} leaves
		// it at the second step.
		assertTrue(WorkflowUtils.containsPath(new int[] { 1, 2 }, new int[] { 1, 2 }));
		assertTrue(WorkflowUtils.containsPath(new int[] { 1, 2 }, new int[] { 1, 2, 1 }));
		assertFalse(WorkflowUtils.containsPath(new int[] { 1, 2 }, new int[] { 1, 3 }));
		// isSubsequence takes the longer path first and is strict: equal arrays give false.
		assertTrue(WorkflowUtils.isSubsequence(new int[] { 1, 2, 1 }, new int[] { 1, 2 }));
		assertFalse(WorkflowUtils.isSubsequence(new int[] { 1, 2 }, new int[] { 1, 2 }));
	}
}
