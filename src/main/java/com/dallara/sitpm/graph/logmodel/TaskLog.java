/*
 * Records the status updates of one workflow run and turns them into per-task state, per-path
 * sequence records and overlays on the editor pane's cells. Each status passes through
 * taskUpdated, which appends it to the raw list, files it under a SequenceInfo for its
 * execution-model path and updates the TaskState for its task. buildOrUpdateTaskState then
 * attaches or refreshes overlays. For a restart, the prior run's raw statuses are replayed with
 * the run id raised by one, then cleaned from the restart point so that the part to be rerun is
 * cleared. canRestart decides which failed statuses may serve as restart points.
 */
package com.dallara.sitpm.graph.logmodel;

import com.mxgraph.model.mxCell;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.StateCellOverlay;
import com.dallara.sitpm.graph.TaskCellOverlay;
import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowStatus;
import com.dallara.wf.WorkflowUtils;
import com.dallara.wf.config.JoinConfig;
import com.dallara.wf.config.SplitConfig;
import com.dallara.wf.task.status.SplitTaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One instance covers one run; the restart constructor needs the prior run's instance, whose raw
 * statuses it replays.
 */
public class TaskLog {

	private static final Log log = LogFactory.getLog(TaskLog.class);
	
	// maps tasks to state logs
	private final HashMap<String, TaskState> taskStates = new HashMap<String, TaskState>();
	
	// maps split names to split configs
	private final HashMap<String, SplitConfig> splitConfigs = new HashMap<String, SplitConfig>();

	// the last Workflow Task Status (i.e., the final status)
	private TaskStatus workflowTaskStatus;
	
	// need the workflow
	private Workflow w;
	
	// maps split names to their join names
	private final HashMap<String, String> joinMap = new HashMap<String, String>();

	// maps join names to their split names
	private final HashMap<String, String> splitMap = new HashMap<String, String>();

	// the editor pane, used to find cells and manage overlays
	private WorkflowEditorPane ep;
	
	// need to get sequence information
	ArrayList<SequenceInfo> seqInfo = new ArrayList<SequenceInfo>();
	
	// but we also need the raw statuses, for some counting operations
	LinkedList<TaskStatus> rawTasks = new LinkedList<TaskStatus>();
	
	/**
		Returns true if this run has debugging information.

	*/
	
	public boolean hasDebug() {
		// The mask 0xc covers the bits of value 4 and 8, so options 8 gives 8 & 12 = 8 and returns
		// true, while options 3 gives 0 and returns false.
		int options = w.getOptions();
		// either of the two debug option bits
		return (options & 0xc) != 0;
	}
	
	/**
	 * Constructor. Starts a new log.
	 * 
	 * @param ep
	 *                The editor pane component.
	 * @param w
	 *                The workflow (to get general information from).
	 * @param wts
	 *                The workflow status holding the restart information.
	 * @param priorRun
	 *                The last run in this execution.
	 */
	
	public TaskLog(WorkflowEditorPane ep, Workflow w, WorkflowStatus wts,  TaskLog priorRun) {
		// setup must come first because the replay in copyLog goes through taskUpdated and
		// buildOrUpdateTaskState, which need the workflow, the pane and the split/join maps.
		setup(ep, w);
		copyLog(wts, priorRun);
	}
	
	/**
	 * First-run constructor: the maps are filled from the workflow and no statuses exist yet.
	 */
	public TaskLog(WorkflowEditorPane ep, Workflow w) {
		setup(ep, w);		
	}
	
	/**
	 * Join names are recorded in both directions, so getTaskState can fold a join name into its
	 * split's name and buildOrUpdateTaskState can find a split's join cell.
	 */
	final void setup(WorkflowEditorPane ep, Workflow w) {
		this.w = w;
		this.ep = ep;
		for (Workflow.TaskRef t : w.getTasks()) {
			if (WorkflowUtils.isSplit(t)) {
				SplitConfig sc = (SplitConfig) t.getTaskConfig();
				splitConfigs.put(t.getTaskName(), sc);
			}
			else if (WorkflowUtils.isJoin(t)) {
				JoinConfig sc = (JoinConfig) t.getTaskConfig();
				joinMap.put(sc.getMatchingSplitTask(), t.getTaskName());
				splitMap.put(t.getTaskName(), sc.getMatchingSplitTask());
			}
		}		
	}
	
	private void copyLog(WorkflowStatus ws, TaskLog priorRun) {
		log.debug("^^^^^^^^^^^^^^^^^^^^^^^");
		log.debug("copyLog called for restart");

		if (log.isDebugEnabled()) {
			log.debug("Prior run log is: \n" + priorRun.toString());
			log.debug("Raw status list is: ");
			for (TaskStatus t : rawTasks) {
				log.debug("    " + t.toString(1));
			}
			log.debug("Sequence Info: ");
			for (SequenceInfo si : seqInfo) {
				log.debug("    " + si);
			}
		}
		
		// The prior run's statuses are replayed in their original order, so sequences and task
		// states are rebuilt in the order the statuses first arrived.
		for (TaskStatus ts : priorRun.rawTasks) {
			try {
				TaskStatus t = (TaskStatus) ts.clone();
				
				// The first element of the execution-model path is the run id, so a prior status
				// at [2, 1, 3] is replayed as [3, 1, 3].
				int[] e = t.getExecutionModelPath();
				
				// Increase run id by one
				e[0] = e[0] + 1;

				t.setExecutionModelPath(e);
				
				log.info("TaskLog: copying forward: " + t);

				// taskUpdated has to run first, because buildOrUpdateTaskState only adds overlays
				// once getTaskState finds a state for the task.
				taskUpdated(t);

				buildOrUpdateTaskState(t);
			}
			catch (CloneNotSupportedException e) {
			}
		}
		
		int[] rp = ws.getRestartPath();
		String restartTask = ws.getRestartTask();
		
		log.debug("TaskLog: restart was: rp = " + Arrays.toString(rp) + ", task = " + restartTask);
		// The restart path gets the same run-id bump so that it lines up with the copied statuses;
		// for example, [1, 2] becomes [2, 2].
		rp[0]++;

		assert (rp != null);
		assert (restartTask != null);

		log.debug("After copy, the log is: \n" + toString());
		

		log.debug("^^^^^^^^^^^^^^^^^^^^^^^");
		log.debug("starting clean");
		
		// Outside RESTART_FAILED behavior, one clean runs from the restart point; otherwise every
		// failed sequence under the restart path is cleaned from its own last status.
		if (ws.getBehavior() != WorkflowStatus.RESTART_FAILED) {
			log.debug("Searching for failed sub sequences for only failed behavior");
			clean(rp, restartTask);			
		}
		else {
			log.debug("Searching for failed sub sequences for only failed behavior");
			
			// the restart task is expected to be a split, not a join
			Workflow.TaskRef tr = WorkflowUtils.findTask(w, restartTask);
			assert (tr != null);
			assert (WorkflowUtils.isSplit(tr));
						
			// Targets are collected before any cleaning because clean removes entries from
			// seqInfo, which the loop below is iterating.
			ArrayList<TaskStatus> sa = new ArrayList<TaskStatus>();
			
			for (SequenceInfo si : seqInfo) {
				log.debug("TaskLog: testing seq " + Arrays.toString(si.getEmPath()));
				if (si.isSubsequence(rp)) {
					log.debug("TaskLog: sequence " + Arrays.toString(si.getEmPath()) + " is a subsequence of  " + Arrays.toString(rp));
					TaskStatus s = si.getLastStatus();
					
					// Only sequences that ended in a final, unsucceeded status are restart points;
					// running or succeeded sequences are left alone.
					if (s != null && s.isFinalState() && s.getStatus() != TaskStatus.STATUS_SUCCEEDED) {
						log.debug("TaskLog: last task is restartable");					
						sa.add(s);
					}
				}
			}
			for (TaskStatus s : sa) {
				log.debug("TaskLog: calling clean: ep = " + Arrays.toString(s.getExecutionModelPath()) + ", taskName = " + s.getTaskName());
				clean(s.getExecutionModelPath(), s.getTaskName());
			}
		}
		
		
		// remove the most recent workflow status from the raw list
		
		boolean found = false;
		
		// The scan runs from the end and stops after one removal, so only the latest workflow
		// status is dropped and earlier ones stay.
		for (int j = rawTasks.size() - 1; !found && j >= 0; j--) {
			TaskStatus d = rawTasks.get(j);
			if (d.isWorkflowStatus()) {
				log.info("Workflow status purged: " + d);
				rawTasks.remove(j);
				found = true;
			}			
		}
		
		if (log.isDebugEnabled()) {
			log.debug("^^^^^^^^^^^^^^^^^^^^^^^");
			log.debug("ended clean");
			log.debug("After clean, the log is: \n" + toString());
			
			log.debug("After clean, raw status list is: ");
			for (TaskStatus t : rawTasks) {
				log.debug("    " + t.toString(1));
			}
			
			log.debug("Sequence Info: ");
			for (SequenceInfo si : seqInfo) {
				log.debug("    " + si);
			}
		}
	}
		
	/**
	 * Runs the recursive clean with a fresh visited list, then detaches overlays from each task
	 * state that has no layers left.
	 */
	private void clean(int[] epx, String taskName) {
		log.debug("TaskLog: initiating clean(ep = " + Arrays.toString(epx) + ", task = " + taskName+ ")");

		ArrayList<String> visited = new ArrayList<String>();
		
		clean(visited, epx, taskName);

		for (Map.Entry<String, TaskState> e : taskStates.entrySet()) {
			TaskState t = e.getValue();
			String tn = e.getKey();
			
			// A state with no layers has nothing to show, so each overlay it owns is removed from
			// its cell and from the state.
			if (t.getLayers() == 0) {
				TaskCellOverlay[] o = t.getOverlays();
				mxCell c = ep.findTaskCell(tn, true);
				for (int i = 0; i < o.length; i++) {
					
					// Join overlays sit on the join's cell while the state is keyed by the split,
					// so the cell is found through the matching join.
					if (o[i].isJoin()) {
						String join = WorkflowUtils.findMatchingJoin(w, tn);
						mxCell cc = ep.findTaskCell(join, false);
						
						ep.removeCellOverlay(cc, o[i]);
					}
					else {
						ep.removeCellOverlay(c, o[i]);	
					}
					
					t.removeOveralay(o[i]);					
				}
			}
		}
	}
		
	/**
	 * Collects the statuses to purge into tl through TaskState.clean calls, removes matches from
	 * the raw list, then climbs to the enclosing join one level up the path.
	 */
	private void clean(ArrayList<String> visited, int[] ep, String taskName) {
		
		boolean onlyFinal = false;
		
		ArrayList<TaskStatus> tl = new ArrayList<TaskStatus>();
		
		log.info("TaskLog: clean(VISITED, ep = " + Arrays.toString(ep) + ", task = " + taskName + ")");
		
		
		if (visited.contains(taskName)) return;
		
		Workflow.TaskRef tr = WorkflowUtils.findTask(w, taskName);
		
		// A split clears its own state, the subsequences of each branch and its join; a join
		// clears itself and its split; any other task clears only itself.
		if (WorkflowUtils.isSplit(tr)) {
			log.info("    Using split rules");
			TaskState dd = getTaskState(taskName);
			dd.clean(tl, ep);
						
			String[] t = WorkflowUtils.tasksFrom(w, taskName);
			for (int i = 0; i < t.length; i++)
				cleanAllSubsequences(tl, t[i], ep);
			
			String join = WorkflowUtils.findMatchingJoin(w, taskName);
			dd = getTaskState(join);
			dd.clean(tl, ep);
		}
		else if (WorkflowUtils.isJoin(tr)) {
			log.info("    Using join rules");
			// For a join, only final-state raw statuses are purged, so non-final statuses of the
			// same task survive.
			onlyFinal = true;
			
			TaskState dd = getTaskState(taskName);
			dd.clean(tl, ep);

			String split = ((JoinConfig) tr.getTaskConfig()).getMatchingSplitTask();
			dd = getTaskState(split);
			dd.clean(tl, ep);
		}
		else {
			log.info("    Using simple task rules");
			TaskState dd = getTaskState(taskName);
			dd.clean(tl, ep);
		}

		// Tasks that contain this one also lose their entries along the path.
		String[] cntrs = WorkflowUtils.findContainingTasks(w, taskName);
		for (int i = 0; i < cntrs.length; i++) {
			TaskState dd = getTaskState(cntrs[i]);
			dd.clean(tl, ep);
		}			
		
		// now we get sequence info.  this is actually rather complicated.
		// if we have the following sequence:
		// a: 1 2
		// b: 1 2 3 1
		// c: 1 2 3 1 1 <- failed
		// d: 2
		// e: 2 1
		// f: 2 1 1
		
		// and we say "clean 3:2", we need to also clean 2, 2 1, and 2 1 1.

		SequenceInfo[] si = findSequenceAndChildren(ep);
		// clean these
		
		for (SequenceInfo s : si) {
			// Each sequence at or under the path queues its strategy-final status for purging and
			// loses its last status, so canRestart finds nothing restartable there until new
			// statuses arrive.
			TaskStatus fs = s.getStratFinal();		
			if (fs != null) {
				log.debug("    will purge seq status: " + fs);
				tl.add(s.getStratFinal());
			}
			s.setStrategyFinal(null);
			s.setLastStatus(null);
		}
		
		// now we purge from the raw list
		
		log.debug("TaskLog: clean(): Starting raw purge. (onlyFinal = " + onlyFinal + ") Current log is:");

		for (TaskStatus t : rawTasks) {
			log.debug("    " + t.toString(1));
		}
		
		
		// Each collected status removes every raw status that isSameStatus matches: a pass stops
		// at the newest match and starts over, so three matching copies take three passes and a
		// fourth pass ends the loop.
		for (int i = tl.size() - 1; i >= 0; i--) {
			TaskStatus x = tl.get(i);
			
			// remove one at a time
			
			log.info("^^ purge: " + x.toString(1));
			boolean found;
			do {
				found = false;
				for (Iterator<TaskStatus> j = rawTasks.descendingIterator(); !found && j.hasNext(); ) {
					TaskStatus d = j.next();
					if (x.isSameStatus(d) && (!onlyFinal || d.isFinalState())) {
						log.debug("    Status purged: " + d.toString(1));
						j.remove();
						found = true;
					}
				}				
			} while (found);			
		}

		// A task feeding a join passes the clean up to that join at the parent path; recursion
		// stops once the parent path would be empty.
		String joinTask = WorkflowUtils.findJoinFrom(w, taskName);
		
		if (joinTask != null) {
			int[] newEp = WorkflowUtils.parentEm(ep);
			
			if (newEp.length >= 1) {
				clean(visited, newEp, joinTask);	
			}
		}
	}
	
	/**
	 * Each branch of a split starts with its own visited list.
	 */
	private void cleanAllSubsequences(ArrayList<TaskStatus> tl, String fromTask, int[] ep) {
		ArrayList<String> visited = new ArrayList<String>();
		cleanAllSubsequences(visited, tl, fromTask, ep);
	}
	
	/**
	 * Removes the sequences of fromTask's statuses within ep, clears all entries of fromTask and
	 * its edges, then follows its successors.
	 */
	private void cleanAllSubsequences(ArrayList<String> visited, ArrayList<TaskStatus> tl, String fromTask, int[] ep) {
		log.debug("cleanAllSubseq: ep = " + Arrays.toString(ep) + ", from = " + fromTask);

		ArrayList<TaskStatus> sa = new ArrayList<TaskStatus>();
		for (TaskStatus s: rawTasks) {
			if (WorkflowUtils.isSubsequence(s.getExecutionModelPath(), ep) && 
					fromTask.equals(s.getTaskName())) {
				sa.add(s);
			}
		}
		
		// Removal happens after the scan because removeSequenceFor also deletes from rawTasks,
		// which the scan iterates.
		for (TaskStatus s : sa) {
			removeSequenceFor(s.getExecutionModelPath());
		}		
		
		TaskState dd = getTaskState(fromTask);
		
		if (dd != null) {
			dd.cleanAll(tl, ep);

			String[] tasks = WorkflowUtils.tasksFrom(w, fromTask);
			
			for (int i = 0; i < tasks.length; i++) {
				log.debug("Will look for edge between " + fromTask + " and " + tasks[i]);					
				// Edge statuses have their own task states keyed by edge name, so the edge to each
				// successor and the start edge into fromTask are cleared alongside.
				String edge = WorkflowUtils.findEdgeBetween(w, fromTask, tasks[i]);
				if (edge != null) {
					TaskState tts = getTaskState(edge);
					log.debug("    Edge tss is: " + tts);
					if (tts != null) {
						tts.cleanAll(tl, ep);
					}
				}

				log.debug("Will look for start edge to " + fromTask);					
				edge = WorkflowUtils.findStartEdge(w, fromTask);
				if (edge != null) {
					TaskState tts = getTaskState(edge);
					log.debug("    Start Edge tss is: " + tts);
					if (tts != null) {
						tts.cleanAll(tl, ep);
					}
				}

				// Only non-join successors whose state fully contains the path are followed; joins
				// are reached through clean via their split.
				if (!visited.contains(tasks[i])) {
					
					log.debug("cleanAllSubseq: trying to follow: " + tasks[i]);
					
					dd = getTaskState(tasks[i]);
					Workflow.TaskRef r = WorkflowUtils.findTask(w, tasks[i]);
					
					// only follow non-join tasks whose state fully contains the path,
					// to avoid cycling
					
					if (r != null && dd != null && !WorkflowUtils.isJoin(r)) {			
						if (dd.fullyContains(ep)) {
							cleanAllSubsequences(visited, tl, tasks[i], ep);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Needs an exact path match: matching sequences are dropped, and raw statuses at the path are
	 * removed only when they are strategy-final.
	 */
	public void removeSequenceFor(int[] ep) {
		log.debug("removeSeqFor: " + Arrays.toString(ep));
		
		// we need to do both
		
		for (Iterator<SequenceInfo> i = seqInfo.iterator(); i.hasNext(); ) {			
			SequenceInfo x = i.next();
			if (x.matches(ep)) {
				i.remove();
			}
		}
		
		// and now clean up status
		
		for (Iterator<TaskStatus> j = rawTasks.iterator(); j.hasNext(); ) {
			TaskStatus ss = j.next();
			if (ss.isStrategyFinal() && 
					Arrays.equals(ss.getExecutionModelPath(), ep)) {
				j.remove();
			}
		}		
	}
	
	/**
	 * Every status is appended to the raw list. Workflow statuses replace the final status;
	 * strategy-final statuses notify every task state and mark their sequence; any other status
	 * updates the state stored under its own task name, not folded through splitMap.
	 */
	public void taskUpdated(TaskStatus ts) {

		// first add to raw status
		
		rawTasks.add(ts);
		
		// workflow, trigger and edge statuses get no sequence info

		SequenceInfo s = null;
		
		if (!ts.isWorkflowStatus() && !ts.isTriggerStatus() && !ts.isEdgeStatus()) {
			s = findSequenceInfo(ts.getExecutionModelPath());
			if (s == null) {
				s = new SequenceInfo(ts.getExecutionModelPath());
				seqInfo.add(s);
			}
		}

		if (ts.isWorkflowStatus()) {
			workflowTaskStatus = ts;
		}
		else if (ts.isStrategyFinal()) {
			for (Map.Entry<String, TaskState> t : taskStates.entrySet()) {
				t.getValue().notifyStrategyFinal(ts.getExecutionModelPath());
			}
			if (s != null) s.setStrategyFinal(ts);
		}
		else {
			String taskName = ts.getTaskName();
			
			TaskState x = taskStates.get(taskName);
			if (x == null) {
				x = new TaskState();
				
				System.out.println("Adding task state for: " + ts.getTaskName());
				
				taskStates.put(ts.getTaskName(), x);
			}
			
			x.update(ts);
			
			// Group tasks never become a sequence's last status, so canRestart and isJoinFromLast
			// see the last non-group task.
			if (s != null && !WorkflowUtils.isGroup(w, ts.getTaskName()))
				s.setLastStatus(ts);
		}
	}

	public TaskStatus getWorkflowTaskStatus() {
		return workflowTaskStatus;
	}
	
	/**
	 * Returns a label for a thread lane cell.  Returns null if there is no
	 * label set.
	 */
	
	public String getStateDataLabel(TaskStateDataEntry e) {
		// Labels come only from splits of kind 2, using the split's last status as a
		// SplitTaskStatus. Thread ids start at 1: thread 3 with iterator variable f and iteration
		// list [a, b, c] gives "f = c", and thread 4 gives null.
		SplitConfig c = splitConfigs.get(e.getSplitName());
		
		if (c == null) {
			return null;
		}
		
		if (c.getKind() != 2) {
			return null;
		}
		
		int tid = e.getThreadId() - 1;
		String iv = c.getIteratorVariable();
		
		// now we need to get the TSS for the split
		
		TaskState ts = taskStates.get(e.getSplitName());
		TaskStatus x = ts.getLastTaskStatus();
		
		SplitTaskStatus ss = (SplitTaskStatus) x;
		ArrayList<String> v = ss.getIterList();
		
		if (tid >= 0 && tid < v.size()) {
			return iv + " = " + v.get(tid);
		}

		return null;
	}
	
	/**
	 * Same rule as the entry-based form, with the split name and thread id passed directly.
	 */
	public String getStateDataLabel(String splitName, int threadId) {
		SplitConfig c = splitConfigs.get(splitName);
		
		if (c == null) {
			return null;
		}
		
		if (c.getKind() != 2) {
			return null;
		}
		
		int tid = threadId - 1;
		String iv = c.getIteratorVariable();
		
		// now we need to get the TSS for the split
		
		TaskState ts = taskStates.get(splitName);
		TaskStatus x = ts.getLastTaskStatus();
		
		SplitTaskStatus ss = (SplitTaskStatus) x;
		ArrayList<String> v = ss.getIterList();
		
		if (tid >= 0 && tid < v.size()) {
			return iv + " = " + v.get(tid);
		}

		return null;
	}
	
	/**
	 * A join name resolves to its split, so a split and its join share one TaskState here.
	 */
	public TaskState getTaskState(String task) {
		String s = splitMap.get(task);
		if (s != null) task = s;
		
		return taskStates.get(task);
	}
	
	/**
	 * An edge status marks its edge as followed. The cell is looked up as a task cell first and
	 * then as an edge. A state's first status builds an overlay, plus a join-flagged one on the
	 * join cell for a split; later statuses only refresh the existing overlays.
	 */
	public void buildOrUpdateTaskState(TaskStatus ts) {

		// this method handles all of the overlay rules!

		mxCell c = null;
		
		if (ts.isEdgeStatus()) {
			c = ep.findEdge(ts.getTaskName());
			if (c != null) ep.setFollowed(c);
		}
	
		c = ep.findTaskCell(ts.getTaskName(), true);
		if (c == null) {
			// must be an edge
			c = ep.findEdge(ts.getTaskName());
		}

		TaskState tss = getTaskState(ts.getTaskName());

		if (c != null && tss != null) {

			// does the task state log already contain the cell overlay?
			TaskCellOverlay[] ol = tss.getOverlays();		
			
			// An empty overlay list means the state is new or was stripped by clean, so fresh
			// overlays are built.
			if (ol == null || ol.length == 0) {
				StateCellOverlay o = new StateCellOverlay(
						this, ep, SitpmUtils.getMediumIconForStatus(0), c, tss);
							
				tss.addOveraly(o);
				ep.addCellOverlay(c, o);
				o.update(tss);
				
				// c is the start task: does it have a join?
				String join = joinMap.get(ts.getTaskName());
				if (join != null) {
					mxCell jc = ep.findTaskCell(join, true);
					
					if (jc != null) {
						o = new StateCellOverlay(
								this, ep, SitpmUtils.getMediumIconForStatus(0), jc, tss);
						o.setJoin(true);
						tss.addOveraly(o);
						ep.addCellOverlay(jc, o);
						o.update(tss);
					}
				}					
			}
			else {
				for (int i = 0; i < ol.length; i++) {
					ol[i].update(tss);
				}				
			}
		}
	}
	
	/**
	 * A split name is replaced by its join's name, so layer ix is read from the state stored under
	 * the join.
	 */
	public TaskStateData getTaskStateData(String task, int ix) {
		String s = joinMap.get(task);
		if (s != null) {
			task = s;
			log.debug("Task " + task + " FOUND in join map");
		}
		else {
			log.debug("Task " + task + " not found in join map");
		}
		
		TaskState ts = taskStates.get(task);			
		return ts.getLayerStatus(ix);
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		
		b.append(" -- Task Log Start --\n");
		for (Map.Entry<String, TaskState> s : taskStates.entrySet())
		{
			b.append(s.getValue());
			b.append("\n");
		}
		b.append(" -- Task Log End --");

		return b.toString();
	}
	
	/**
	 * Returns the first sequence whose path matches, or null.
	 */
	public SequenceInfo findSequenceInfo(int[] emPath) {
		for (SequenceInfo s : seqInfo) { 
			if (s.matches(emPath)) return s;
		}
		
		return null;
	}
	
	/**
	 * Collects every sequence whose path falls within emPath, which covers the sequence itself and
	 * its children as in the clean example.
	 */
	public SequenceInfo[] findSequenceAndChildren(int[] emPath) {
		ArrayList<SequenceInfo> a = new ArrayList<SequenceInfo>();
		for (SequenceInfo s : seqInfo) { 
			if (WorkflowUtils.containsPath(emPath, s.getEmPath())) {
				a.add(s);
			}
		}		
		return a.toArray(new SequenceInfo[0]);
	}
	
	/**
	 * A restart point must be a known task that is not a join or group, and its status must be
	 * final and not succeeded. It also needs a strategy-final sequence whose last status belongs
	 * to this task, and isJoinFromLast must hold up the join chain.
	 */
	public boolean canRestart(TaskStatus ts) {
		log.info("canRestart() called for " + ts.toString(1) + ", ifs = " + ts.isFinalState());
		
		Workflow.TaskRef r = WorkflowUtils.findTask(w, ts.getTaskName());
		
		if (r == null) {
			log.info("    canRestart(): cannot find taskRef");
			return false;
		}
		
		if (WorkflowUtils.isJoin(r)) {
			log.info("    canRestart(): cannot restart from the join task, use split");
			return false;
		}

		
		if (WorkflowUtils.isGroup(w, r)) {
			log.info("    canRestart(): cannot restart a group task");
			return false;
		}
		
		if (ts.isFinalState() && ts.getStatus() != TaskStatus.STATUS_SUCCEEDED) {
			SequenceInfo s = findSequenceInfo(ts.getExecutionModelPath());
		
			if (s == null) {
				log.info("    canRestart(): can't find sequence");
				return false;
			}
			else if (!s.isStrategyFinal()) {
				log.info("    canRestart(): Seq is not strat final");
				return false;
			}
			else {
				TaskStatus lts = s.getLastStatus();

				log.info("    Last task in seq is: " + lts);
				
				if (lts == null || !lts.getTaskName().equals(ts.getTaskName())) {
					log.info("    canRestart(): task is not the last in the seq");
					log.info("    canRestart(): testing: " + ts);					
					log.info("    canRestart(): have: " + lts);
					
					return false;	
				}
				else {
					if (!isJoinFromLast(ts.getExecutionModelPath(), ts.getTaskName())) {
						log.info("    canRestart(): join continued after failure");
						return false;
					}
				}					
				log.info("    canRestart(): Yes we can restart");
				return true;
			}
		}
		log.info("    canRestart(): final status is not restartable");
		return false;
	}
	
	/**
	 * Returns true if the task propogates up to the top of the
	 * hierarchy when "task" is used to find a join.
	 */

	public boolean isJoinFromLast(int[] ep, String task) {
		String join = WorkflowUtils.findJoinFrom(w, task);
		
		log.debug("    isJoinLast: join = " + join);
		if (join != null) {
			String split = WorkflowUtils.findMatchingSplit(w, join);
			
			log.debug("        isJoinLast: split = " + split);
			
			int[] e = WorkflowUtils.parentEm(ep);

			log.debug("        isJoinLast: parent em = " + Arrays.toString(e));
			
			SequenceInfo s = findSequenceInfo(e);
			if (s == null) {
				log.debug("        isJoinLast: no parent seq");
				return true;
			}
			
			TaskStatus ts = s.getLastStatus();
			if (ts == null) {
				log.debug("        isJoinLast: no last status");
				return true;
			}
			
			log.debug("        isJoinLast: relevant status is: " + ts);

			// A last status with no task name blocks the restart.
			if (ts.getTaskName() == null) {
				log.debug("        isJoinLast: The task name is null, so this is probably an internal failure of the EM.  Cannot restart after that!");
				return false;
			}
			
			if (!ts.getTaskName().equals(split)) {
				log.debug("        isJoinLast: last (" + ts.getTaskName() + ") is not split");
				return false;
			}
			else if (e.length == 1) {
				return true;
			}
			else {
				log.debug("        isJoinLast: must propogate up");
				return isJoinFromLast(e, join);
			}
		}
		else
			return true;
	}
	
	/**
	 * Only logs the state at termination; nothing is changed.
	 */
	public void terminated(int run) {
		if (log.isDebugEnabled()) {
			log.debug("Run " + run + " terminated.  Log at termination is:\n" + toString());
			log.debug("Raw log is:");
			for (TaskStatus s : rawTasks) {
				log.debug("    " + s.toString(1));
			}

			log.debug("Sequence Info: ");
			for (SequenceInfo si : seqInfo) {
				log.debug("    " + si);
			}
		}
	}
}
