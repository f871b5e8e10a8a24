/*
 * Keeps an in-memory registry of what a workflow editor can offer: tasks, triggers (stored as
 * tasks), container groupings, edges, annotations, environment objects, refiners and dashboard
 * gadgets, plus an ordered list of palette names. load fills the registry with a fixed catalogue
 * and adds some entries only when the server version reaches a capability threshold. The add
 * overloads put each entry in its list and append any new palette name. populatePalette then gives
 * an editor palette every entry with a matching palette name, while the lookup methods map a class
 * name or object name to an image, shape, editor, title or task by linear scan, where the first
 * match wins.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.dashboard.GadgetPaletteInfo;
import com.dallara.situate.Capabilities;
import com.dallara.wf.WorkflowConfigObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class maintains all the kinds of tasks available to a workflow and what
 * options are available on the palette
 */
public class TaskManager {

	/**
	 * Used only for debug output while creating config objects.
	 */
	private static final Log log = LogFactory.getLog(TaskManager.class);

	/**
	 * The lists below are package-visible and are filled through the add overloads and
	 * addGrouping; each lookup scans them in insertion order, so an earlier entry hides a later
	 * one with the same key.
	 */
	ArrayList<WorkflowTask> taskList = new ArrayList<WorkflowTask>();
	ArrayList<WorkflowEdge> edgeList = new ArrayList<WorkflowEdge>();
	ArrayList<WorkflowAnnotation> annotationList = new ArrayList<WorkflowAnnotation>();
	ArrayList<EnvObj> envList = new ArrayList<EnvObj>();
	ArrayList<WorkflowTaskRefiner> refinerList = new ArrayList<WorkflowTaskRefiner>();
	ArrayList<GadgetPaletteInfo> gadgetList = new ArrayList<GadgetPaletteInfo>();
	/**
	 * Container tasks are kept apart from taskList, so populatePalette never hands them out, and
	 * isContainer, getImage, getTaskShape, getEditor and getWorkflowTask are the only methods here
	 * that search them.
	 */
	ArrayList<WorkflowTask> groups = new ArrayList<WorkflowTask>();

	// order the names
	private LinkedList<String> paletteNames = new LinkedList<String>();

	/**
	 * Constructor
	 */
	public TaskManager() {
		// Seeding these four names first fixes their order, so palette names found later by the
		// add methods come after them; for example, a gadget on a palette named "Dashboard" would
		// make getPaletteNames return Tasks, Triggers, Edges, Annotations, Dashboard.
		String p[] = new String[] { "Tasks", "Triggers", "Edges", "Annotations" };
		{
			for (String s : p) {
				paletteNames.add(s);
			}
		}
	}

	/**
	 * This method allows the palette to populate itself
	 * 
	 * @param p
	 *            The palette to populate
	 * @param name
	 *            Palette name to populate
	 */
	public void populatePalette(EditorPalette p, String name) {
		// Each kind of entry is scanned in turn and added to the palette when its palette name
		// equals the requested one, so within one palette the order is tasks, edges, annotations,
		// environment objects, then gadgets. Refiners and groupings are never offered here, and an
		// entry whose palette name is null throws NullPointerException.
		Iterator<WorkflowTask> i = taskList.iterator();
		while (i.hasNext()) {
			WorkflowTask t = i.next();
			if (t.getPaletteName().equals(name)) {
				p.addWorkflowTask(t);
			}
		}

		Iterator<WorkflowEdge> j = edgeList.iterator();
		while (j.hasNext()) {
			WorkflowEdge t = j.next();
			if (t.getPaletteName().equals(name)) {
				p.addWorkflowEdge(t);
			}
		}

		Iterator<WorkflowAnnotation> m = annotationList.iterator();
		while (m.hasNext()) {
			WorkflowAnnotation t = m.next();
			if (t.getPaletteName().equals(name)) {
				p.addWorkflowAnnotation(t);
			}
		}

		Iterator<EnvObj> k = envList.iterator();
		while (k.hasNext()) {
			EnvObj t = k.next();
			if (t.getPaletteName().equals(name)) {
				p.addEnvObj(t);
			}
		}

		Iterator<GadgetPaletteInfo> l = gadgetList.iterator();
		while (l.hasNext()) {
			GadgetPaletteInfo t = l.next();
			if (t.getPaletteName().equals(name)) {
				p.addDashboardGadget(t);
			}
		}
	}

	/**
	 * This method allows an image to be obtained for a task
	 * 
	 * @param cn
	 *            Classname
	 * @return Image name or null if the class isn't known
	 */
	public String getImage(String cn) {
		// Searches tasks, then edges, then environment objects, then groupings, and returns the
		// image of the first class-name match; annotations and gadgets are not searched.
		Iterator<WorkflowTask> i = taskList.iterator();
		while (i.hasNext()) {
			WorkflowTask t = i.next();
			if (t.getTaskClassname().equals(cn)) { return t.getImageName(); }
		}

		Iterator<WorkflowEdge> j = edgeList.iterator();
		while (j.hasNext()) {
			WorkflowEdge t = j.next();
			if (t.getEdgeClassname().equals(cn)) { return t.getImageName(); }
		}

		Iterator<EnvObj> k = envList.iterator();
		while (k.hasNext()) {
			EnvObj t = k.next();
			if (t.getTaskClassname().equals(cn)) { return t.getImageName(); }
		}

		Iterator<WorkflowTask> m = groups.iterator();
		while (m.hasNext()) {
			WorkflowTask g = m.next();
			if (g.getTaskClassname().equals(cn)) { return g.getImageName(); }
		}

		// The following classes aren't registered with the palette
		if (cn.equals("com.dallara.wf.trigger.SysdTrigger")) { return "/com/dallara/sitpm/graph/images/trigger-sysd.png"; }

		return null;
	}

	/**
	 * This method is used to determine the shape of a task
	 * 
	 * @param cn
	 *            Classname
	 * @return Shape
	 */
	public String getTaskShape(String cn) {
		// Only tasks and groupings carry a shape; groupings get "groupTask" in load, and a task
		// that never had setShape called returns whatever getShape gives by default.
		Iterator<WorkflowTask> i = taskList.iterator();
		while (i.hasNext()) {
			WorkflowTask t = i.next();
			if (t.getTaskClassname().equals(cn)) { return t.getShape(); }
		}

		Iterator<WorkflowTask> m = groups.iterator();
		while (m.hasNext()) {
			WorkflowTask g = m.next();
			if (g.getTaskClassname().equals(cn)) { return g.getShape(); }
		}

		return null;
	}

	/**
	 * This method adds a new task.
	 * 
	 * @param t
	 *            Task
	 */
	public void add(WorkflowTask t) {
		// A null task is ignored without error.
		if (t != null) {
			// Add palette name to the list if it doesn't yet exist
			if (!paletteNames.contains(t.getPaletteName())) {
				paletteNames.add(t.getPaletteName());
			}

			// Skip tasks whose name is already registered
			for (WorkflowTask task : taskList) {
                // Duplicates are judged by getName, not by class name, and the first task
                // registered under a name wins; the later one is dropped without notice.
                if (task.getName().equals(t.getName())) {
                    return;
                }
			}

			taskList.add(t);
		}
	}

	/**
	 * This method adds a new dashboard gadget.
	 * 
	 * @param t
	 *            Gadget
	 */
	public void add(GadgetPaletteInfo t) {
		// Add palette name to the list if it doesn't yet exist
		if (!paletteNames.contains(t.getPaletteName())) {
			paletteNames.add(t.getPaletteName());
		}
		// Unlike tasks, gadgets, annotations, environment objects and edges are not checked for
		// duplicates, so adding one twice stores it twice.
		gadgetList.add(t);
	}

	public void add(WorkflowAnnotation t) {
		// Add palette name to the list if it doesn't yet exist
		if (!paletteNames.contains(t.getPaletteName())) {
			paletteNames.add(t.getPaletteName());
		}
		annotationList.add(t);
	}

	public void add(EnvObj t) {
		// Add palette name to the list if it doesn't yet exist
		if (!paletteNames.contains(t.getPaletteName())) {
			paletteNames.add(t.getPaletteName());
		}
		envList.add(t);
	}

	public void add(WorkflowEdge t) {
		// Add palette name to the list if it doesn't yet exist
		if (!paletteNames.contains(t.getPaletteName())) {
			paletteNames.add(t.getPaletteName());
		}
		edgeList.add(t);
	}

	public void add(WorkflowTaskRefiner wtr) {
		// Refiners are not tied to the palette name list, and no lookup in this class searches
		// them.
		refinerList.add(wtr);
	}

	/**
	 * Access method to get palette names
	 * 
	 * @return List of palette names
	 */
	public String[] getPaletteNames() {
		// Returns a new array in insertion order, so the constructor's four names always come
		// first.
		return paletteNames.toArray(new String[0]);
	}

	/**
	 * This method allows an editor to be obtained for a task
	 * 
	 * @param task
	 *            Classname of task
	 * @return Editor name
	 */
	public String getEditor(String task) {
		// Searches tasks, edges and groupings but not environment objects, so an environment class
		// name returns null.
		Iterator<WorkflowTask> i = taskList.iterator();
		while (i.hasNext()) {
			WorkflowTask w = i.next();
			if (w.getTaskClassname().equals(task)) { return w.getEditorName(); }
		}

		Iterator<WorkflowEdge> j = edgeList.iterator();
		while (j.hasNext()) {
			WorkflowEdge t = j.next();
			if (t.getEdgeClassname().equals(task)) { return t.getEditorName(); }
		}

		Iterator<WorkflowTask> l = groups.iterator();
		while (l.hasNext()) {
			WorkflowTask g = l.next();
			if (g.getTaskClassname().equals(task)) { return g.getEditorName(); }
		}

		return null;
	}

	/**
	 * This method allows a classname to be obtained that corresponds to an
	 * object name
	 * 
	 * @param task
	 *            Object name
	 * @return Classname
	 */
	public String getClassName(String task) {
		// Maps an object name back to a class name by searching tasks, edges and environment
		// objects; groupings are not searched, so a container's object name returns null.
		Iterator<WorkflowTask> i = taskList.iterator();
		while (i.hasNext()) {
			WorkflowTask w = i.next();
			if (w.getObjectName().equals(task)) { return w.getTaskClassname(); }
		}

		Iterator<WorkflowEdge> j = edgeList.iterator();
		while (j.hasNext()) {
			WorkflowEdge t = j.next();
			if (t.getObjectName().equals(task)) { return t.getEdgeClassname(); }
		}

		Iterator<EnvObj> k = envList.iterator();
		while (k.hasNext()) {
			EnvObj t = k.next();
			if (t.getObjectName().equals(task)) { return t.getTaskClassname(); }
		}

		return null;
	}

	/**
	 * This method allows an object name to be obtained that corresponds to a
	 * classname
	 * 
	 * @param task
	 *            Classname
	 * @return Object name
	 */
	public String getNameForClass(String task) {
		Iterator<WorkflowTask> i = taskList.iterator();
		while (i.hasNext()) {
			WorkflowTask w = i.next();
			// For tasks the result is the title, while edges and environment objects return their
			// object name, so the value is not always the reverse of getClassName.
			if (w.getTaskClassname().equals(task)) { return w.getTitle(); }
		}

		Iterator<WorkflowEdge> j = edgeList.iterator();
		while (j.hasNext()) {
			WorkflowEdge t = j.next();
			if (t.getEdgeClassname().equals(task)) { return t.getObjectName(); }
		}

		Iterator<EnvObj> k = envList.iterator();
		while (k.hasNext()) {
			EnvObj t = k.next();
			if (t.getTaskClassname().equals(task)) { return t.getObjectName(); }
		}

		return null;
	}

	/**
	 * This method will determine if a given classname is a container
	 * 
	 * @param task
	 *            Classname
	 * @return True if so, false if not
	 */
	public boolean isContainer(String task) {
		// True only for classes registered through addGrouping; a class in taskList with the same
		// name still counts as a container.
		Iterator<WorkflowTask> l = groups.iterator();
		while (l.hasNext()) {
			WorkflowTask g = l.next();
			if (g.getTaskClassname().equals(task)) { return true; }
		}
		return false;
	}

	/**
	 * This method allows a task to be obtained that corresponds to a class
	 * name.
	 * 
	 * @param task
	 *            Classname
	 * @return Workflow task or null if not found
	 */
	public WorkflowTask getWorkflowTask(String task) {
		// taskList is searched before groupings, so a regular task with the same class name as a
		// container is the one returned.
		Iterator<WorkflowTask> i = taskList.iterator();
		while (i.hasNext()) {
			WorkflowTask w = i.next();
			if (w.getTaskClassname().equals(task)) { return w; }
		}

		Iterator<WorkflowTask> l = groups.iterator();
		while (l.hasNext()) {
			WorkflowTask g = l.next();
			if (g.getTaskClassname().equals(task)) { return g; }
		}

		return null;
	}

	/**
	 * Access method to get task refiners
	 * 
	 * @return List of task refiners
	 */
	public List<WorkflowTaskRefiner> getWorkflowTaskRefiners() {
		// Returns the live list, so changes the caller makes are seen by this manager.
		return refinerList;
	}

	public GadgetPaletteInfo getGadgetPaletteInfoByClass(String cls) {
		Iterator<GadgetPaletteInfo> gi = gadgetList.iterator();
		while (gi.hasNext()) {
			GadgetPaletteInfo g = gi.next();
			// Matches on the gadget's factory class; the first match is returned, or null if none
			// matches.
			if (g.getFactoryClass().equals(cls)) { return g; }
		}
		return null;
	}

	/**
	 * This method is used to create a workflow task configuration object
	 * 
	 * @param wt
	 *            Workflow task
	 * @return Workflow task config object
	 * @throws Exception
	 */
	public WorkflowConfigObject createWorkflowConfigObject(WorkflowTask wt) throws Exception {
		// A null task, or one whose config class name is null or empty, is rejected before any
		// class loading takes place.
		if (wt == null || wt.getConfigClassname() == null || "".equals(wt.getConfigClassname())) { throw new Exception(
				"Workflow task or its configuration is null"); }

		WorkflowConfigObject configObject = null;

		try {
			if(log.isDebugEnabled()){
				log.debug("Creating workflow config object: " + wt.getConfigClassname());
			}
			
			Object obj = null;
			
			if (obj == null) {
				// just create a new object
				if(log.isDebugEnabled()){
					log.debug("Workflow config object " + wt.getConfigClassname() + " not registered in dependency injection framework, factory new objct");
				}
				
				// The class is resolved through the loader that loaded this class, so the config
				// class must be visible to it.
				Class cl = this.getClass().getClassLoader().loadClass(wt.getConfigClassname());
				if (cl != null) {
					// newInstance needs an accessible no-argument constructor; the cast throws
					// ClassCastException, which is not wrapped below, if the class does not
					// implement WorkflowConfigObject.
					configObject = (WorkflowConfigObject) cl.newInstance();
				}
			} else {
				configObject = (WorkflowConfigObject) obj;
			}

			return configObject;
		} catch (ClassNotFoundException ex) {
			// Each reflection failure is rethrown as a plain Exception that names the config class
			// and keeps the original as its cause.
			throw new Exception("Unable to create workflow config object: " + wt.getConfigClassname(), ex);
		} catch (IllegalAccessException ex) {
			throw new Exception("Unable to create workflow config object: " + wt.getConfigClassname(), ex);
		} catch (InstantiationException ex) {
			throw new Exception("Unable to create workflow config object: " + wt.getConfigClassname(), ex);
		}
	}
	
	public void addGrouping(WorkflowTask g){
		// Does not record the grouping's palette name or check for duplicates, unlike
		// add(WorkflowTask).
		groups.add(g);
	}
	
	public ArrayList<WorkflowTask> getGroupings(){
		// Returns the live list, not a copy.
		return groups;
	}

    /**
     * This method loads data into the task manager.
     */
    public void load(int serverVersion) {
		// First the refiners
    	//////////////////////////
    	WorkflowTaskRefiner refiner = new WorkflowTaskRefiner("Refiners", "JSON", "com.dallara.wf.refiner.JSONRefiner", "/com/dallara/sitpm/images/set-refiner.png", 
    			"com.dallara.sitpm.graph.JSONRefinerConfig");
    	// Refiners come first, all on the "Refiners" palette; since add(WorkflowTaskRefiner) skips
    	// the palette list, that name does not appear in getPaletteNames.
    	add(refiner);

        refiner = new WorkflowTaskRefiner("Refiners", "Comma Separated", "com.dallara.wf.refiner.CSVRefiner", "/com/dallara/sitpm/images/set-refiner.png",
        		"com.dallara.sitpm.graph.CSVRefinerConfigPanel");
    	add(refiner);

        refiner = new WorkflowTaskRefiner("Refiners", "Comma Separated v2", "com.dallara.wf.refiner.CSV2Refiner", "/com/dallara/sitpm/images/set-refiner.png",
                "com.dallara.sitpm.graph.CSV2RefinerConfigPanel");
        add(refiner);
     
    	refiner = new WorkflowTaskRefiner("Refiners", "Regular Expression", "com.dallara.wf.refiner.RegexRefiner", "/com/dallara/sitpm/images/set-refiner.png", 
        		"com.dallara.sitpm.graph.RegexRefinerConfigPanel");
    	add(refiner);
    	
    	refiner = new WorkflowTaskRefiner("Refiners", "Raw Text", "com.dallara.wf.refiner.RawTextRefiner", "/com/dallara/sitpm/images/set-refiner.png", 
        		"com.dallara.sitpm.graph.RawTextRefinerConfigPanel");
    	add(refiner);

    	refiner = new WorkflowTaskRefiner("Refiners", "List of Lines", "com.dallara.wf.refiner.LineListRefiner", "/com/dallara/sitpm/images/set-refiner.png", 
        		"com.dallara.sitpm.graph.LineListRefinerConfigPanel");
    	add(refiner);
     	
    	// Now the tasks
    	// /////////////////////////

        WorkflowTask t = new WorkflowTask("Tasks", "File Xfer", "com.dallara.wf.task.FileTransferTask", "/com/dallara/sitpm/graph/images/filexfer.png", false,
                "com.dallara.sitpm.graph.FileTransferConfigDialog", null,
                "Transfer files from one asset to one or more other assets");
		// The registration order fixes both palette order and lookup precedence, and a later task
		// with a name already used would be dropped by add.
		add(t);

		t = new WorkflowTask("Tasks", "Command", "com.dallara.wf.task.RemoteExec", "/com/dallara/sitpm/graph/images/rcmd.png", false, "com.dallara.sitpm.graph.RexecConfigDialog", null,
				"Execute a command on a remote asset");
		add(t);

		// The longer constructor form takes an extra class name before the image path; Split,
		// Delay, Stop and Retry/Catch use it.
		t = new WorkflowTask("Tasks", "Split", "com.dallara.wf.task.SplitTask", "com.dallara.wf.config.SplitConfig", "/com/dallara/sitpm/graph/images/split.png", 
				false, "com.dallara.sitpm.graph.SplitTaskConfigDialog", null,
				"Split into parallel paths of execution");
		add(t);

		t = new WorkflowTask("Tasks", "Join", "com.dallara.wf.task.JoinTask", "/com/dallara/sitpm/graph/images/join.png", false, "com.dallara.sitpm.graph.JoinTaskConfigDialog", null,
				"Join parallel paths of execution");
		add(t);

		t = new WorkflowTask("Tasks", "Delay", "com.dallara.wf.task.DelayTask", "com.dallara.wf.config.DelayTaskConfig", "/com/dallara/sitpm/graph/images/delay.png", false, 
				"com.dallara.sitpm.graph.DelayConfigDialog", null, "Delay execution path by a specified amount of time");
		add(t);

		t = new WorkflowTask("Tasks", "Wait", "com.dallara.wf.task.WaitTask", "/com/dallara/sitpm/graph/images/wait.png", false, "com.dallara.sitpm.graph.WaitTaskConfigDialog", null,
				"Wait on one or more other tasks before proceeding");
		add(t);

		t = new WorkflowTask("Tasks", "Execute", "com.dallara.wf.task.WorkflowExecTask", "/com/dallara/sitpm/graph/images/workflowexec.png", false,
				"com.dallara.sitpm.graph.WorkflowExecConfigDialog", null, "Execution another workflow");
		add(t);

		t = new WorkflowTask("Tasks", "File Ops", "com.dallara.wf.task.FileOperationTask", "/com/dallara/sitpm/graph/images/fileops.png", false,
				"com.dallara.sitpm.graph.FileOpsConfigDialog", null, "Perform file operations such as remove file, create directory, change file permissions, etc");
		add(t);

		t = new WorkflowTask("Tasks", "Stop", "com.dallara.wf.task.StopTask", "com.dallara.wf.config.StopConfig", "/com/dallara/sitpm/graph/images/stop2.png", 
				false, "com.dallara.sitpm.graph.StopTaskConfigDialog", null, "Force the workflow to exit with a success or fail status");
		add(t);

		t = new WorkflowTask("Tasks", "Service", "com.dallara.wf.task.ServiceTask", "/com/dallara/sitpm/graph/images/service.png", false, "com.dallara.sitpm.graph.ServiceConfigDialog", null,
				"Manage Windows platform services");
		add(t);

		t = new WorkflowTask("Tasks", "ScheduleIt", "com.dallara.wf.task.ScheduleTaskImpl", "/com/dallara/sitpm/graph/images/schedule-it.png", false,
				"com.dallara.sitpm.graph.ScheduleTaskConfigDialog", null, "Create and schedule another workflow");
		add(t);

		t = new WorkflowTask("Tasks", "Report", "com.dallara.wf.task.ReportTemplateTask", "/com/dallara/sitpm/graph/images/report.png", false,
				"com.dallara.sitpm.graph.ReportTaskConfigDialog", null, "Create a report and save it to any asset");
		add(t);

        t = new WorkflowTask("Tasks", "Upgrade Agent", "com.dallara.wf.task.UpgradeAgentTask", "/com/dallara/sitpm/graph/images/upgradeagent.png", false,
                "com.dallara.sitpm.graph.UpgradeAgentConfigDialog", null, "Task used to upgrade agent version");
        add(t);

        t = new WorkflowTask("Tasks", "Reboot", "com.dallara.wf.task.RebootTask", "/com/dallara/sitpm/graph/images/reboot.png", false,
                "com.dallara.sitpm.graph.RebootConfigDialog", null, "Task used to reboot a computer");
        add(t);

		t = new WorkflowTask("Tasks", "No OP", "com.dallara.wf.task.NoOpTask", "/com/dallara/sitpm/graph/images/noop.png", false,
				"com.dallara.sitpm.graph.NoOpConfigDialog", null, "Task that does nothing");
		add(t);

		t = new WorkflowTask("Tasks", "Database", "com.dallara.wf.task.DatabaseTaskImpl", "/com/dallara/sitpm/graph/images/database.png", false,
				"com.dallara.sitpm.graph.DatabaseConfigDialog", null, "Operate on a Database");
		add(t);

        t = new WorkflowTask("Tasks", "Transform", "com.dallara.wf.task.TransformTaskImpl", "/com/dallara/sitpm/graph/images/transform.png", false,
                "com.dallara.sitpm.graph.TransformTaskConfigDialog", null, "Transform data");
        add(t);

        // Entries guarded by serverVersion are registered only when the server's capability value
        // is at least the given constant; otherwise they are missing from the palette and from
        // every lookup.
        if(serverVersion >= Capabilities.CAP_SYSTEMD) {
            t = new WorkflowTask("Tasks", "Application", "com.dallara.wf.task.ApplicationTask", "/com/dallara/sitpm/graph/images/application.png", false,
                    "com.dallara.sitpm.graph.ApplicationTaskConfigDialog", null, "Control Apps");
            add(t);
        }

        t = new WorkflowTask("Tasks", "Expect", "com.dallara.wf.task.ExpectTask", "/com/dallara/sitpm/graph/images/expect.png", false, "com.dallara.sitpm.graph.ExpectTaskConfigDialog", null,
				"Test a set of tasks");
		add(t);

		t = new WorkflowTask("Tasks", "E-Mail", "com.dallara.wf.task.EmailTask", "/com/dallara/sitpm/graph/images/email.png", false, "com.dallara.sitpm.graph.EmailConfigDialog", null,
				"Generate e-mail");
		add(t);

		t = new WorkflowTask("Tasks", "Interact", "com.dallara.wf.task.InteractTask", "/com/dallara/sitpm/graph/images/interact.png", false, "com.dallara.sitpm.graph.InteractConfigDialog", null,
				"Ask a user and proceed based on their response");
		add(t);

        if(serverVersion >= Capabilities.CAP_WEBSVC_ENDPOINT) {
            t = new WorkflowTask("Tasks", "WebSvc", "com.dallara.wf.task.WebsvcTask", "/com/dallara/sitpm/graph/images/websvc.png", false,
                    "com.dallara.sitpm.graph.WebsvcConfigDialog", null, "Iteract with a web service");
            add(t);
        }

        if(serverVersion >= Capabilities.CAP_SSH_ENDPOINT) {
            t = new WorkflowTask("Tasks", "SSH Send", "com.dallara.wf.task.SSHSendTask", "/com/dallara/sitpm/graph/images/websvc.png", false,
                    "com.dallara.sitpm.graph.SSHSendConfigDialog", null, "Have an SSH conversation");
            add(t);

            t = new WorkflowTask("Tasks", "SSH Expect", "com.dallara.wf.task.SSHExpectTask", "/com/dallara/sitpm/graph/images/websvc.png", false,
                    "com.dallara.sitpm.graph.SSHExpectConfigDialog", null, "Have an SSH conversation");
            add(t);
        }

		t = new WorkflowTask("Tasks", "Substitute User", "com.dallara.wf.task.SubstituteUserTask", "com/dallara/sitpm/graph/images/su.png", false, 
				"com.dallara.sitpm.graph.SubstituteUserTaskConfigDialog", null,"Change the effective user.");
		// Each grouping is given the "groupTask" shape and added through addGrouping, so it is
		// reachable through the container lookups but not through populatePalette.
		t.setShape("groupTask");
		addGrouping(t);

		t = new WorkflowTask("Tasks", "Retry/Catch", "com.dallara.wf.task.TryCatchTask", "com.dallara.wf.config.TryCatchTaskConfig", "com/dallara/sitpm/graph/images/retry.png", 
				false, "com.dallara.sitpm.graph.TryCatchTaskConfigDialog", null,"Implement retries");
		t.setShape("groupTask");
		addGrouping(t);

		t = new WorkflowTask("Tasks", "Timeout", "com.dallara.wf.task.TimeoutTask", "com/dallara/sitpm/graph/images/timeout.png", false, 
				"com.dallara.sitpm.graph.TimeoutTaskConfigDialog", null,"Interrupt the workflow when the contained tasks take too long.");
		t.setShape("groupTask");
		addGrouping(t);

		t = new WorkflowTask("Tasks", "Load Balance", "com.dallara.wf.task.ProvisionTask", "com/dallara/sitpm/graph/images/provision.png", false, 
				"com.dallara.sitpm.graph.ProvisionTaskConfigDialog", null,"Divide work among a pool of available machines.");
		t.setShape("groupTask");
		addGrouping(t);

        // Now the triggers
		// ///////////////////////////

		t = new WorkflowTask("Triggers", "Manual", "com.dallara.wf.trigger.ManualTrigger", "/com/dallara/sitpm/graph/images/manual-trigger.png", true, null, null,
				"A trigger that can start a workflow manually");
		// Triggers go on the "Triggers" palette, pass true where tasks pass false, and have no
		// editor, so getEditor returns null for them.
		add(t);

		t = new WorkflowTask("Triggers", "Schedule", "com.dallara.wf.trigger.ScheduleTrigger", "/com/dallara/sitpm/graph/images/trigger-time.png", true, null, null, 
				"A trigger that will start a workflow by a date and time");
		add(t);

		t = new WorkflowTask("Triggers", "Workflow", "com.dallara.wf.trigger.WorkflowTrigger", "/com/dallara/sitpm/graph/images/trigger-workflow.png", true, null, null,
				"A trigger that allows a workflow to be started by another workflow");
		add(t);

		t = new WorkflowTask("Triggers", "File", "com.dallara.wf.trigger.FileTrigger", "/com/dallara/sitpm/graph/images/trigger-file.png", true, null, null,
				"A trigger that fires because of a file");
		add(t);

		t = new WorkflowTask("Triggers", "Alert", "com.dallara.wf.trigger.AlertTrigger", "/com/dallara/sitpm/graph/images/trigger-alert.png", true, null, null,
				"A trigger that fires because of an alert");
		add(t);

		t = new WorkflowTask("Triggers", "Action", "com.dallara.wf.trigger.ActionTrigger", "/com/dallara/sitpm/graph/images/trigger-action.png", true, null, null,
				"Fires when a user clicks on a UI action or other software event");
		add(t);

		t = new WorkflowTask("Triggers", "Event", "com.dallara.wf.trigger.EventTrigger", "/com/dallara/sitpm/graph/images/trigger-event.png", true, null, null,
				"Fires when a particular situate event takes place");
		add(t);
      
        if(serverVersion >= Capabilities.CAP_MAIL_ENDPOINT) {
            // The e-mail trigger exists only when the server reports the mail endpoint capability.
            t = new WorkflowTask("Triggers", "E-mail", "com.dallara.wf.trigger.EmailTrigger", "/com/dallara/sitpm/graph/images/trigger-email.png", true, null, null,
                    "Fires when an email matching a given set of criteria is received");
            add(t);
        }

		// Now the edges
		// /////////////////////////
		WorkflowEdge e = new WorkflowEdge("Edges", "Basic", "com.dallara.wf.edge.BasicEdge", "/com/dallara/sitpm/graph/images/basic-edge.png",
				"com.dallara.sitpm.graph.BasicEdgeConfigDialog", "Edge to transition on workflow status: success, fail and complete");
		// The edges share the "Edges" palette and are found by getImage, getEditor, getClassName
		// and getNameForClass through their edge class name.
		add(e);
		
		e = new WorkflowEdge("Edges", "Expression", "com.dallara.wf.edge.ExpressionEdge", "/com/dallara/sitpm/graph/images/expression-edge.png",
				"com.dallara.sitpm.graph.ExpressionEdgeConfigDialog", "Edge to transition on the result of a velocity expression");
		add(e);

		// Now the annotations
		// /////////////////////////
		WorkflowAnnotation a = new WorkflowAnnotation("Annotations", "Rectangle", "com.dallara.sitpm.graph.TextBoxAnnotation",
				"/com/dallara/sitpm/graph/images/text-box-annotation.png",
				"com.dallara.sitpm.graph.TextBoxAnnotationDialog", "Rectangle with label");
		// Both annotations use the same dialog class; since getEditor does not search annotations,
		// that dialog is not returned there.
		add(a);
		
		a = new WorkflowAnnotation("Annotations", "Cloud", "com.dallara.sitpm.graph.TextCloudAnnotation",
				"/com/dallara/sitpm/graph/images/text-cloud-annotation.png",
				"com.dallara.sitpm.graph.TextBoxAnnotationDialog", "Cloud with label");
		add(a);

		// Now the dashboard gadgets
		add(new GadgetPaletteInfo("Alerts", "Live alerts of the domain", "com.dallara.sitpm.alert.AlertGadgetComponent"));
		// Gadgets take a title, a description and a factory class, the last used as the key by
		// getGadgetPaletteInfoByClass.
		add(new GadgetPaletteInfo("Parade", "Scheduled and running workflows", "com.dallara.sitpm.parade.ParadeGadgetComponent"));
	}
}
