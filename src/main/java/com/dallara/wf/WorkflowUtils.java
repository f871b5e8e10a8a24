package com.dallara.wf;

import com.dallara.wf.config.JoinConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Questions about the shape of a workflow that the run log needs: which task is a split, a join
 * or a group, where edges lead, which join closes which split, and how execution model paths nest.
 * <p>
 * An execution model path names one sequence of a run: the first element is the run, each further
 * element a thread started by a split inside the sequence before it. So [1, 2] is the second
 * thread of a split in run 1, and [1] is its parent.
 */
public class WorkflowUtils {

	public static final String SPLIT_TASK = "com.dallara.wf.task.SplitTask";
	public static final String JOIN_TASK = "com.dallara.wf.task.JoinTask";

	/**
	 * The task classes that hold other tasks.
	 */
	private static final String[] GROUP_TASKS = {
		"com.dallara.wf.task.SubstituteUserTask",
		"com.dallara.wf.task.TryCatchTask",
		"com.dallara.wf.task.TimeoutTask",
		"com.dallara.wf.task.ProvisionTask"
	};

	private WorkflowUtils() {
	}

	/**
	 * The task with the given name; null if the workflow has none.
	 */
	public static Workflow.TaskRef findTask(Workflow w, String taskName) {
		if (w == null || taskName == null) {
			return null;
		}
		for (Workflow.TaskRef t : w.getTasks()) {
			if (taskName.equals(t.getTaskName())) {
				return t;
			}
		}
		return null;
	}

	public static boolean isSplit(Workflow.TaskRef t) {
		return t != null && SPLIT_TASK.equals(t.getTaskClassname());
	}

	public static boolean isJoin(Workflow.TaskRef t) {
		return t != null && JOIN_TASK.equals(t.getTaskClassname());
	}

	/**
	 * Whether the task is a group task: one of the container classes, or a task that other tasks
	 * name as their parent.
	 */
	public static boolean isGroup(Workflow w, Workflow.TaskRef t) {
		if (t == null) {
			return false;
		}
		for (String g : GROUP_TASKS) {
			if (g.equals(t.getTaskClassname())) {
				return true;
			}
		}
		for (Workflow.TaskRef c : w.getTasks()) {
			if (t.getTaskName() != null && t.getTaskName().equals(c.getParent())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isGroup(Workflow w, String taskName) {
		return isGroup(w, findTask(w, taskName));
	}

	/**
	 * The group tasks that hold the task, innermost first.
	 */
	public static String[] findContainingTasks(Workflow w, String taskName) {
		ArrayList<String> r = new ArrayList<String>();
		Workflow.TaskRef t = findTask(w, taskName);
		while (t != null && t.getParent() != null && !r.contains(t.getParent())) {
			r.add(t.getParent());
			t = findTask(w, t.getParent());
		}
		return r.toArray(new String[0]);
	}

	/**
	 * The names of the tasks that edges leaving the task (or trigger) lead to, in edge order.
	 */
	public static String[] tasksFrom(Workflow w, String taskName) {
		ArrayList<String> r = new ArrayList<String>();
		for (Workflow.EdgeRef e : w.getEdges()) {
			if (taskName != null && taskName.equals(e.getFrom()) && e.getTo() != null && !r.contains(e.getTo())) {
				r.add(e.getTo());
			}
		}
		return r.toArray(new String[0]);
	}

	/**
	 * The name of the edge from one task to another; null if there is none.
	 */
	public static String findEdgeBetween(Workflow w, String from, String to) {
		for (Workflow.EdgeRef e : w.getEdges()) {
			if (from != null && from.equals(e.getFrom()) && to != null && to.equals(e.getTo())) {
				return e.getEdgeName();
			}
		}
		return null;
	}

	/**
	 * The name of the edge that leads from a trigger to the task, the edge a run starts on; null
	 * if no trigger leads to it.
	 */
	public static String findStartEdge(Workflow w, String taskName) {
		for (Workflow.EdgeRef e : w.getEdges()) {
			if (taskName != null && taskName.equals(e.getTo()) && findTrigger(w, e.getFrom()) != null) {
				return e.getEdgeName();
			}
		}
		return null;
	}

	/**
	 * The join that closes the split; null if none names it.
	 */
	public static String findMatchingJoin(Workflow w, String splitName) {
		if (splitName == null) {
			return null;
		}
		for (Workflow.TaskRef t : w.getTasks()) {
			if (isJoin(t) && t.getTaskConfig() instanceof JoinConfig
					&& splitName.equals(((JoinConfig) t.getTaskConfig()).getMatchingSplitTask())) {
				return t.getTaskName();
			}
		}
		return null;
	}

	/**
	 * The split the join closes; null if the join names none.
	 */
	public static String findMatchingSplit(Workflow w, String joinName) {
		Workflow.TaskRef t = findTask(w, joinName);
		if (isJoin(t) && t.getTaskConfig() instanceof JoinConfig) {
			return ((JoinConfig) t.getTaskConfig()).getMatchingSplitTask();
		}
		return null;
	}

	/**
	 * The join the task's path leads into: the first join reached by following the edges from
	 * the task, stepping over any split and join pair on the way (a split is continued from its
	 * own join). Null when the path reaches no join, that is, when the task is not inside a
	 * split.
	 */
	public static String findJoinFrom(Workflow w, String taskName) {
		Set<String> visited = new HashSet<String>();
		LinkedList<String> todo = new LinkedList<String>();
		visited.add(taskName);
		todo.addAll(next(w, taskName));

		while (!todo.isEmpty()) {
			String n = todo.removeFirst();
			if (!visited.add(n)) {
				continue;
			}
			Workflow.TaskRef t = findTask(w, n);
			if (isJoin(t)) {
				return n;
			}
			todo.addAll(next(w, n));
		}
		return null;
	}

	/**
	 * Where a path continues after a task: after a split, after its matching join.
	 */
	private static List<String> next(Workflow w, String taskName) {
		ArrayList<String> r = new ArrayList<String>();
		Workflow.TaskRef t = findTask(w, taskName);
		String from = taskName;
		if (isSplit(t)) {
			from = findMatchingJoin(w, taskName);
			if (from == null) {
				return r;
			}
		}
		for (String s : tasksFrom(w, from)) {
			r.add(s);
		}
		return r;
	}

	private static Workflow.TriggerRef findTrigger(Workflow w, String name) {
		if (name == null) {
			return null;
		}
		for (Workflow.TriggerRef t : w.getTriggers()) {
			if (name.equals(t.getTriggerName())) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The parent path: the path without its last element ([1, 2, 3] gives [1, 2], [1] gives []).
	 */
	public static int[] parentEm(int[] ep) {
		if (ep == null || ep.length == 0) {
			return new int[0];
		}
		int[] p = new int[ep.length - 1];
		System.arraycopy(ep, 0, p, 0, p.length);
		return p;
	}

	/**
	 * Whether path starts with prefix (a path contains itself): [1, 2] contains [1, 2] and
	 * [1, 2, 1], but not [1] or [1, 3].
	 */
	public static boolean containsPath(int[] prefix, int[] path) {
		if (prefix == null || path == null || path.length < prefix.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (prefix[i] != path[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether path is a sequence below parent: longer than parent and starting with it. [1, 2, 1]
	 * is below [1, 2]; [1, 2] is not below itself.
	 */
	public static boolean isSubsequence(int[] path, int[] parent) {
		return path != null && parent != null && path.length > parent.length && containsPath(parent, path);
	}
}
