/*
 * Stand-in for the workflow engine (com.dallara.wf.WorkflowMgrImpl), the server part that runs
 * workflows by commanding the agents on other machines. This plain stand-in serves the workflow
 * namespaces (/workflow:, /workflowInstance:, /workflowGroup:, /workflowQueue:,
 * /workflowMgrAdmin: and /workflowInteract:) from what it was given: the submitted and approved
 * workflows kept under <install>/data/workflows/submitted|approved/<id>.xml, the workflow groups
 * and queues, the approvals, and the runs it recorded. A run ("exec") asks for its trigger's
 * prompts, works out the trigger's variables and then goes along the workflow's edges: a Command
 * task's command runs on this machine, which stands in for every agent host, and succeeds or
 * fails by its exit status; other tasks are reported as completed without executing anything on
 * an agent. Schedule triggers are analyzed but do not fire. Runs are kept in memory; the end of
 * each run is written to the audit log. The action triggers of approved workflows are registered
 * as UI actions with /uiaction:; the command of a started systemd-service workflow runs on this
 * machine until it is stopped. The project's own logic in com.dallara.wf does the real work:
 * approvals (ApprovalEngine), schedules (ScheduleAnalyzer, WorkflowAnalyzer), variables
 * (VarEngine), documents (WorkflowIoHelperImpl) and groups (GroupMgr).
 */
package com.dallara.wf;

import com.dallara.situate.Acl;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SitEvent;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UIAction;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.agent.SitEventHelper;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.audit.AuditLogQuery;
import com.dallara.situate.audit.AuditLogQueryResult;
import com.dallara.situate.ci.Cmdb;
import com.dallara.situate.dommgr.UserDataProvider;
import com.dallara.situate.dommgr.database.DbProvider;
import com.dallara.situate.dommgr.impl.AssetManagerImpl;
import com.dallara.situate.ha.HaNotifier;
import com.dallara.situate.sel.AbstractVariableSet;
import com.dallara.situate.sel.VariableSet;
import com.dallara.situate.task.TaskData;
import com.dallara.wf.api.ObjVariableSet;
import com.dallara.wf.config.ActionTriggerConfig;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.ScheduleTriggerConfigObject;
import com.dallara.wf.config.TriggerConfigObject;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.helper.WorkflowHelper;
import com.dallara.wf.io.WorkflowIoHelper;
import com.dallara.wf.io.WorkflowIoHelperImpl;
import com.dallara.wf.model.Group;
import com.dallara.wf.schedule.CalendarProvider;
import com.dallara.wf.schedule.Schedule;
import com.dallara.wf.schedule.ScheduleAnalyzer;
import com.dallara.wf.task.FileTransferTaskStatus;
import com.dallara.wf.task.RemoteExecTaskStatus;
import com.dallara.wf.task.WorkflowExecTaskStatus;
import com.dallara.wf.task.status.DelayTaskStatus;
import com.dallara.wf.task.status.FileOperationTaskStatus;
import com.dallara.wf.task.status.InteractTaskStatus;
import com.dallara.wf.task.status.ReportTemplateTaskStatus;
import com.dallara.wf.task.status.SplitTaskStatus;
import com.dallara.wf.task.status.SysdStatus;
import com.dallara.wf.trigger.status.EventTriggerStatus;
import com.dallara.wf.trigger.status.FileTriggerStatus;
import com.dallara.wf.trigger.status.ManualTriggerStatus;
import com.dallara.wf.trigger.status.ScheduleTriggerStatus;
import com.dallara.wf.trigger.status.TriggerStatus;
import com.dallara.wf.trigger.status.WorkflowTriggerStatus;
import com.dallara.wf.var.VarEngine;
import com.dallara.wf.var.VarEngineImpl;
import com.dallara.wf.var.log.DebugRecord;
import com.dallara.wf.var.log.RecordEntry;
import com.dallara.wf.var.log.ResultRecordEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowMgrImpl implements WorkflowMgr {
	private static final Log log = LogFactory.getLog(WorkflowMgrImpl.class);

	/** the entry state of a workflow: submitted, not yet approved */
	static final int SUBMITTED = 0;
	/** the entry state of a workflow: approved */
	static final int APPROVED = 1;

	/** the entry states of a run, as the console reads them */
	static final int RUN_RUNNING = 3;
	static final int RUN_FAILED = 4;
	static final int RUN_SUCCEEDED = 5;
	static final int RUN_CANCELED = 6;

	/** audit level bit of a finished run (within the console's 0xF000 workflow mask) */
	static final int AUDIT_RUN = 0x1000;

	static final String[] KEYS_RUN = { "workflow", "workflowId", "workflowInstanceId", "status", "trigger",
			"executedBy", "timeApproved", "approvedBy", "timeSubmitted", "submittedBy", "startTime", "timeZone" };

	static final String TOP_GROUP = "1";
	static final String MASTER = "Master";
	static final int PAGE = 100;
	static final int FUTURE_RUNTIMES = 5;

	private final WorkflowFactory factory;
	private final CalendarProvider calendarProvider;
	private final AssetManagerImpl assetMgr;
	private final ScheduleAnalyzer scheduleAnalyzer;
	private final ApprovalEngine approvalEngine;
	private final WorkflowIoHelper ioHelper;
	private final AuditLogger auditLogger;
	private final GroupMgr groupMgr;
	private final VarEngine varEngine;
	private ModuleClassLoader mcl;
	private String domain;
	private int daysOfJobsToKeep = 30;
	private Cmdb cmdb;
	private ObjVariableSet objects;

	private File submittedDir;
	private File approvedDir;
	private File submittersFile;
	/** the output of Command tasks, one folder per run */
	private File taskLogs;
	/** workflow id -> submitting user and time ("user\ttime") */
	private final Properties submitters = new Properties();

	private final ConcurrentHashMap<String, Workflow> submitted = new ConcurrentHashMap<String, Workflow>();
	private final ConcurrentHashMap<String, Workflow> approved = new ConcurrentHashMap<String, Workflow>();
	/** the recorded runs, oldest first */
	private final LinkedHashMap<String, Run> runs = new LinkedHashMap<String, Run>();
	/** workflow id -> statistics of its successful and failed runs */
	private final ConcurrentHashMap<String, ExecutionTimeData[]> times = new ConcurrentHashMap<String, ExecutionTimeData[]>();
	private final ConcurrentHashMap<String, Boolean> paused = new ConcurrentHashMap<String, Boolean>();
	/** systemd-service workflow id -> its command as last started */
	private final ConcurrentHashMap<String, Service> services = new ConcurrentHashMap<String, Service>();

	private final PermissionChecker checker = new PermissionChecker();

	private WorkflowSpi workflowSpi;
	private InstanceSpi instanceSpi;
	private GroupSpi groupSpi;
	private QueueSpi queueSpi;
	private AdminSpi adminSpi;
	private InteractSpi interactSpi;

	public WorkflowMgrImpl(WorkflowFactory factory, CalendarProvider calendarProvider, AssetManagerImpl assetMgr,
			ScheduleAnalyzer scheduleAnalyzer, ApprovalEngine approvalEngine, WorkflowIoHelper ioHelper,
			AuditLogger auditLogger, GroupMgr groupMgr, VarEngine varEngine, ModuleClassLoader mcl) {
		this.factory = factory;
		this.calendarProvider = calendarProvider;
		this.assetMgr = assetMgr;
		this.scheduleAnalyzer = scheduleAnalyzer;
		this.approvalEngine = approvalEngine;
		this.ioHelper = ioHelper;
		this.auditLogger = auditLogger;
		this.groupMgr = groupMgr;
		this.varEngine = varEngine;
		this.mcl = mcl;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setDaysOfJobsToKeep(int daysOfJobsToKeep) {
		this.daysOfJobsToKeep = daysOfJobsToKeep;
	}

	// ----------------------------------------------------------------------
	// WorkflowMgr
	// ----------------------------------------------------------------------

	public void setCmdbManager(Cmdb cmdb) {
		this.cmdb = cmdb;
	}

	public void startup(String installPath, ModuleClassLoader mcl, DomainConfigHelper config, ObjVariableSet objects,
			DbProvider db, HaNotifier notifier, UserDataProvider users) throws Exception {
		this.mcl = mcl;
		this.objects = objects;
		if (domain == null) {
			domain = config.getDomain();
		}
		File dir = new File(new File(installPath, "data"), "workflows");
		submittedDir = new File(dir, "submitted");
		approvedDir = new File(dir, "approved");
		submittersFile = new File(dir, "submitted-by.properties");
		taskLogs = new File(installPath, "tasklogs");
		submittedDir.mkdirs();
		approvedDir.mkdirs();
		load(submittedDir, submitted);
		load(approvedDir, approved);
		if (submittersFile.exists()) {
			InputStream in = new FileInputStream(submittersFile);
			try {
				submitters.load(in);
			} finally {
				in.close();
			}
		}
		groupMgr.load(installPath);
		for (String id : approved.keySet()) {
			service(id);
		}
		for (String q : getQueueNames()) {
			ensureQueue(q);
		}

		WorkflowAnalyzer wa = mcl.getContainer().getComponent(WorkflowAnalyzer.class);
		if (wa != null) {
			wa.setScheduleAnalyzer(scheduleAnalyzer);
			wa.setWorkflows(approved.values());
		}
		log.info("Workflow engine (stand-in) started: " + submitted.size() + " submitted, " + approved.size()
				+ " approved workflows");
	}

	private void load(File dir, Map<String, Workflow> into) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String n = files[i].getName();
			if (!n.endsWith(".xml")) {
				continue;
			}
			try {
				InputStream in = new FileInputStream(files[i]);
				try {
					into.put(n.substring(0, n.length() - 4), ioHelper.load(in));
				} finally {
					in.close();
				}
			} catch (IOException ex) {
				log.error("Unable to read workflow " + files[i], ex);
			}
		}
	}

	public void federate() throws Exception {
		workflowSpi = new WorkflowSpi();
		instanceSpi = new InstanceSpi();
		groupSpi = new GroupSpi();
		queueSpi = new QueueSpi();
		adminSpi = new AdminSpi();
		interactSpi = new InteractSpi();
		workflowSpi.federate("workflow");
		instanceSpi.federate("workflowInstance");
		groupSpi.federate("workflowGroup");
		queueSpi.federate("workflowQueue");
		adminSpi.federate("workflowMgrAdmin");
		interactSpi.federate("workflowInteract");
	}

	public void shutdown() {
		for (Service s : services.values()) {
			destroy(s.process);
		}
		log.info("Workflow engine (stand-in) stopped: " + getActiveList().size() + " runs active");
	}

	public synchronized List<WorkflowInstance> getActiveList() {
		List<WorkflowInstance> l = new ArrayList<WorkflowInstance>();
		for (Run r : runs.values()) {
			if (!r.isEnded()) {
				l.add(r.inst);
			}
		}
		return l;
	}

	public synchronized List<WorkflowInstance> getRecentList() {
		List<WorkflowInstance> l = new ArrayList<WorkflowInstance>();
		for (Run r : runs.values()) {
			if (r.isEnded()) {
				l.add(r.inst);
			}
		}
		return l;
	}

	public synchronized List<WorkflowInstance> getUnconfirmedList() {
		List<WorkflowInstance> l = new ArrayList<WorkflowInstance>();
		for (Run r : runs.values()) {
			if (r.isEnded() && !r.confirmed) {
				l.add(r.inst);
			}
		}
		return l;
	}

	/**
	 * The calendars changed: the coming runtimes of approved workflows with schedules change too.
	 */
	public void calendarsChanged() {
		for (Workflow w : approved.values()) {
			if (!schedules(w).isEmpty()) {
				workflowChanged(w.getId(), APPROVED, false);
			}
		}
	}

	public Attributes getStatistics() {
		Attributes a = new Attributes();
		a.setAttribute("Submitted Workflows", submitted.size());
		a.setAttribute("Approved Workflows", approved.size());
		a.setAttribute("Active Workflows", getActiveList().size());
		a.setAttribute("Unconfirmed Workflows", getUnconfirmedList().size());
		a.setAttribute("Recent Workflows", getRecentList().size());
		return a;
	}

	public void collectPersistentStatistics() {
		mcl.addStatRow(5001, 0, "workflows", new Object[] { submitted.size(), approved.size(),
				getActiveList().size(), getUnconfirmedList().size() });
	}

	// ----------------------------------------------------------------------
	// Stored workflows
	// ----------------------------------------------------------------------

	private File file(int state, String id) throws IOException {
		File base = (state == SUBMITTED ? submittedDir : approvedDir).getCanonicalFile();
		File f = new File(base, id + ".xml").getCanonicalFile();
		if (!f.getParentFile().equals(base)) {
			throw new IOException("Invalid workflow id: " + id);
		}
		return f;
	}

	private void store(int state, Workflow w) throws IOException {
		File f = file(state, w.getId());
		File tmp = new File(f.getParentFile(), "." + f.getName());
		Writer out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8);
		try {
			WorkflowIoHelperImpl.store(w, out);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(f)) {
			f.delete();
			if (!tmp.renameTo(f)) {
				throw new IOException("Unable to write " + f);
			}
		}
		(state == SUBMITTED ? submitted : approved).put(w.getId(), w);
		if (state == APPROVED) {
			uiActions(w.getId());
			service(w.getId());
		}
	}

	private void remove(int state, String id) throws IOException {
		(state == SUBMITTED ? submitted : approved).remove(id);
		file(state, id).delete();
		if (state == APPROVED) {
			uiActions(id);
			service(id);
		}
	}

	/**
	 * Deletes a workflow in the state and tells the listeners of /workflow: the workflow goes, or
	 * its other copy (submitted or approved) changed.
	 */
	void delete(Workflow w, int state) throws IOException {
		String id = w.getId();
		Attributes a = workflowAttributes(w, state);
		remove(state, id);
		workflowSpi.changes.notifyDirectoryDelete(workflowSpi.entry(id), a);
		if (submitted.containsKey(id)) {
			workflowChanged(id, SUBMITTED, false);
		} else if (!approved.containsKey(id)) {
			setSubmitter(id, null);
		}
	}

	/**
	 * The command of a systemd-service workflow ("x-systemd"), its start task's, on this machine.
	 */
	static class Service {
		final Process process;
		/** its process data: running, then exited */
		volatile TaskData data;
		/** stopped by the user */
		volatile boolean stopped;

		Service(Process process, TaskData data) {
			this.process = process;
			this.data = data;
		}
	}

	/**
	 * Starts the command of an approved systemd-service workflow that the user started, unless it
	 * runs, on this machine (which stands in for the service's asset) with its output under
	 * <install>/tasklogs/<workflow>.log, its headers in <workflow>-header.log (out of the service's
	 * Logs list); stops it once the workflow is stopped or no longer approved.
	 * Listeners of /workflow: hear when it exits.
	 */
	void service(final String id) {
		Workflow w = approved.get(id);
		Service s = services.get(id);
		boolean start = w != null && "x-systemd".equals(w.getEditorType()) && w.isEnabled();
		if (s != null && s.process.isAlive() && !start) {
			s.stopped = true;
			destroy(s.process);
		}
		Workflow.TaskRef t = WorkflowUtils.findTask(w, "start_task");
		if (!start || (s != null && s.process.isAlive()) || t == null || !(t.getTaskConfig() instanceof RemoteExecConfig)) {
			return;
		}
		RemoteExecConfig c = (RemoteExecConfig) t.getTaskConfig();
		try {
			TaskData td = new TaskData(id, t.getTaskName(), c.getCommand(), null, System.getProperty("user.name"), null,
					true, false);
			File out = new File(new File(taskLogs, id + ".log"), "start_task-" + System.currentTimeMillis() + ".log");
			final Service n = new Service(start(c.getCommand(), c.getHostList().isEmpty() ? "" : c.getHostList().get(0),
					out, td), td);
			services.put(id, n);
			n.process.onExit().thenRun(new Runnable() {
				public void run() {
					try {
						n.data = exited(n.data, n.process.exitValue(), n.stopped);
					} catch (Exception ex) {
						log.error("Unable to read the exit of service " + id, ex);
					}
					workflowChanged(id, APPROVED, false);
				}
			});
		} catch (Exception ex) {
			log.error("Unable to start service " + w.getName(), ex);
		}
	}

	/**
	 * Registers with /uiaction: the UI action of each enabled action trigger of the approved
	 * workflow (its menu entry on the objects of the trigger's class, which runs the trigger),
	 * after removing the ones it had; a workflow no longer approved keeps none. One workflow at a
	 * time: each call rewrites the actions of a class that other workflows' calls also rewrite.
	 */
	synchronized void uiActions(String id) {
		try {
			Directory dir = SituateFactory.getInstance().getInitialDirectory();
			DirName root = DirName.createFromString("/uiaction:");
			LinkedHashSet<String> items = new LinkedHashSet<String>();
			DirectoryEnumeration de = dir.search(root, false, null);
			while (de.next()) {
				items.add(string(de.getAttributes(), "cls") + "\t" + string(de.getAttributes(), "itemId"));
			}
			for (String item : items) {
				String[] k = item.split("\t");
				UIAction[] had = (UIAction[]) dir.executeWait(root, "find", new Object[] { k[0], k[1] }, 10000);
				List<UIAction> l = new ArrayList<UIAction>();
				for (UIAction a : had) {
					if (!id.equals(a.getWorkflowId())) {
						l.add(a);
					}
				}
				if (l.size() < had.length) {
					dir.executeWait(root, "update", new Object[] { k[0], k[1], l.toArray(new UIAction[l.size()]) }, 10000);
				}
			}
			Workflow w = approved.get(id);
			for (Workflow.TriggerRef tr : w == null ? new ArrayList<Workflow.TriggerRef>() : w.getTriggers()) {
				if (w.isEnabled() && tr.isEnabled() && tr.getTriggerConfig() instanceof ActionTriggerConfig) {
					ActionTriggerConfig c = (ActionTriggerConfig) tr.getTriggerConfig();
					String oc = c.getObjectClass() == null ? "asset" : c.getObjectClass();
					String cls = oc.split("-")[0];
					dir.executeWait(root, "createAction", new Object[] { new UIAction(c.getActionName(), makeId(),
							c.getDescription(), cls, oc.contains("group") ? "groups" : cls, id, tr.getTriggerName(), null,
							w.getAcl(), 0) }, 10000);
				}
			}
		} catch (Exception ex) {
			log.error("Unable to register the UI actions of workflow " + id, ex);
		}
	}

	private synchronized void setSubmitter(String id, String user) throws IOException {
		if (user == null) {
			submitters.remove(id);
		} else {
			submitters.setProperty(id, user + "\t" + System.currentTimeMillis());
		}
		OutputStream out = new FileOutputStream(submittersFile);
		try {
			submitters.store(out, "submitting user and time of each workflow");
		} finally {
			out.close();
		}
	}

	/**
	 * The stored version in the given state, else the other one; null if there is none.
	 */
	Workflow get(int state, String id) {
		Workflow w = (state == SUBMITTED ? submitted : approved).get(id);
		if (w == null) {
			w = (state == SUBMITTED ? approved : submitted).get(id);
		}
		return w;
	}

	int stateOf(Workflow w) {
		return approved.get(w.getId()) == w ? APPROVED : SUBMITTED;
	}

	private Workflow getOrFail(int state, String id) throws NotFoundException {
		Workflow w = id == null ? null : get(state, id);
		if (w == null) {
			throw new NotFoundException("No workflow " + id);
		}
		return w;
	}

	private Workflow findApprovedByName(String name) {
		for (Workflow w : approved.values()) {
			if (w.getName() != null && w.getName().equals(name)) {
				return w;
			}
		}
		return null;
	}

	static String queueOf(Workflow w) {
		return w.getQueueName() == null || w.getQueueName().length() == 0 ? MASTER : w.getQueueName();
	}

	static String userOf(Principal p) {
		return p == null ? null : p.getSituateUser().getName();
	}

	private String makeId() {
		return SituateFactory.getInstance().makeGUID();
	}

	/**
	 * Enables or disables a workflow together with all of its triggers.
	 */
	private static void setEnabled(Workflow w, boolean enabled) {
		w.setEnabled(enabled);
		for (Workflow.TriggerRef tr : w.getTriggers()) {
			tr.setEnabled(enabled);
		}
	}

	private void event(String cls, String guid, String status, String workflowId, String triggerName, Principal p) {
		SitEventHelper.broadcastEvent(new SitEvent(domain, guid, cls, status, workflowId, triggerName, p, null));
	}

	/**
	 * Stores a submitted workflow: placed in its queue, given the caller's default ACL if it has
	 * none, without the approvals of an earlier version. With approve set it is approved at once
	 * if nothing else needs approval. Returns the state it ends in.
	 */
	Integer submit(Principal caller, Workflow w, boolean approve, boolean disable) throws Exception {
		if (w.getId() == null || w.getId().length() == 0) {
			w.setId(makeId());
		}
		WorkflowIoHelperImpl.fixWorkflow(w, null, null);
		if (w.getAcl() == null) {
			w.setAcl(WorkflowHelper.createDefaultAcl(caller, null));
		}
		w.getApprovals().clear();
		if (disable) {
			w.setEnabled(false);
		}
		Workflow old = approved.get(w.getId());
		if (old != null) {
			Acl.hasPermission(caller, old.getAcl(), "Write", null);
		}
		boolean existed = submitted.containsKey(w.getId());
		store(SUBMITTED, w);
		setSubmitter(w.getId(), userOf(caller));
		ensureQueue(queueOf(w));
		workflowChanged(w.getId(), SUBMITTED, !existed);
		if (old != null) {
			workflowChanged(w.getId(), APPROVED, false);
		}
		if (approve && approve(caller, w, !disable).isEmpty()) {
			return APPROVED;
		}
		return SUBMITTED;
	}

	/**
	 * Applies the caller's approval to the submitted workflow. When no requirement is left unmet
	 * the workflow becomes the approved version (enabled or not as asked); otherwise the unmet
	 * requirements are returned.
	 */
	List<ApprovalRequirement> approve(Principal caller, Workflow w, boolean enable) throws Exception {
		w.addApproval(new Workflow.ApprovalEntry(userOf(caller), System.currentTimeMillis()));
		List<ApprovalRequirement> unmet = new ArrayList<ApprovalRequirement>(approvalEngine.getUnmetRequirements(w, checker));
		if (!unmet.isEmpty()) {
			store(SUBMITTED, w);
			workflowChanged(w.getId(), SUBMITTED, false);
			return unmet;
		}
		Attributes gone = workflowAttributes(w, SUBMITTED);
		boolean existed = approved.containsKey(w.getId());
		w.setEnabled(enable);
		store(APPROVED, w);
		remove(SUBMITTED, w.getId());
		workflowSpi.changes.notifyDirectoryDelete(workflowSpi.entry(w.getId()), gone);
		workflowChanged(w.getId(), APPROVED, !existed);
		event("WORKFLOWAPPROVED", null, null, w.getId(), null, caller);
		log.info("Workflow " + w.getName() + " (" + w.getId() + ") approved by " + userOf(caller));
		return unmet;
	}

	/**
	 * A copy of a stored workflow as a new submitted workflow of the caller; disabled unless
	 * enabled is set.
	 */
	Workflow copy(Principal caller, Workflow src, String id, String name, String queue, String group, boolean enabled)
			throws Exception {
		Workflow w = src.copyForNew();
		w.setId(id);
		w.setName(name);
		w.setAcl(WorkflowHelper.createDefaultAcl(caller, null));
		WorkflowIoHelperImpl.fixWorkflow(w, queue, group);
		if (!enabled) {
			w.setEnabled(false);
		}
		boolean existed = submitted.containsKey(id);
		store(SUBMITTED, w);
		setSubmitter(id, userOf(caller));
		workflowChanged(id, SUBMITTED, !existed);
		return w;
	}

	/**
	 * The name the console gives copies: name_copy, then name_copy2, name_copy3 ... until unused.
	 */
	private String copyName(String name) {
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (Workflow w : submitted.values()) {
			names.add(w.getName());
		}
		for (Workflow w : approved.values()) {
			names.add(w.getName());
		}
		String n = name + "_copy";
		for (int i = 2; names.contains(n); i++) {
			n = name + "_copy" + i;
		}
		return n;
	}

	/**
	 * Tells listeners of /workflow: that a stored version was added or modified.
	 */
	void workflowChanged(String id, int state, boolean added) {
		Workflow w = (state == SUBMITTED ? submitted : approved).get(id);
		if (w == null || workflowSpi == null) {
			return;
		}
		if (added) {
			workflowSpi.changes.notifyDirectoryAdd(workflowSpi.entry(id), workflowAttributes(w, state), w.getAcl());
		} else {
			workflowSpi.changes.notifyDirectoryModify(workflowSpi.entry(id), workflowAttributes(w, state), w.getAcl());
		}
	}

	/**
	 * The attributes of a stored workflow as the console reads them.
	 */
	Attributes workflowAttributes(Workflow w, int state) {
		Attributes a = new Attributes();
		String id = w.getId();
		a.setAttribute("id", id);
		put(a, "name", w.getName());
		a.setAttribute("type", w.getType());
		a.setAttribute("queue", queueOf(w));
		a.setAttribute("state", state);
		put(a, "keywords", w.getKeywords());
		put(a, "description", w.getDescription());
		put(a, "group", w.getGroup());
		put(a, "timeZone", w.getTimeZone());
		put(a, "editorType", w.getEditorType());
		a.setAttribute("documentVersion", w.getWorkflowDocumentVersion());
		a.setAttribute("containsChanges", state == SUBMITTED && approved.containsKey(id) ? 1 : 0);
		a.setAttribute("isQueued", 0);
		a.setAttribute("triggerList", triggerList(w));
		if ("x-systemd".equals(w.getEditorType())) {
			a.setAttribute("systemdEnabled", w.isEnabled() ? 1 : 0);
			// the states: 1 running, 2 stopped (or asked to stop), 3 failed (exited with a code the task doesn't expect)
			Workflow.TaskRef t = WorkflowUtils.findTask(w, "start_task");
			RemoteExecConfig c = t != null && t.getTaskConfig() instanceof RemoteExecConfig
					? (RemoteExecConfig) t.getTaskConfig() : new RemoteExecConfig();
			Service sv = services.get(id);
			a.setAttribute("sysdExpectedState", w.isEnabled() ? 1 : 2);
			a.setAttribute("sysdActualState", sv == null || sv.stopped ? 2 : sv.process.isAlive() ? 1
					: exitCodeOk(c, sv.process.exitValue()) ? 2 : 3);
			a.setAttribute("sysdLogDir", new File(taskLogs, id + ".log").getPath());
			if (!c.getHostList().isEmpty()) {
				String host = c.getHostList().get(0);
				a.setAttribute("sysdAssetName", host);
				String assetId = assetMgr.getIdByName(host);
				a.setAttribute("sysdAssetId", assetId != null ? assetId : host);
			}
		}
		putApproval(a, w);
		Run last = lastRun(id);
		if (last != null) {
			a.setAttribute("lastRun", last.inst.getTimeStarted().getTime());
			if (last.inst.getTimeStopped() != null) {
				a.setAttribute("lastRunStop", last.inst.getTimeStopped().getTime());
			}
			put(a, "runBy", last.inst.getRunBy());
		}
		ExecutionTimeData[] t = times.get(id);
		if (t != null && t[0].getSampleCount() > 0) {
			a.setAttribute("successData", t[0].toAttributeString());
		}
		if (t != null && t[1].getSampleCount() > 0) {
			a.setAttribute("failureData", t[1].toAttributeString());
		}
		if (state == APPROVED && w.isEnabled()) {
			putFutureRuntimes(a, w);
		}
		return a;
	}

	/**
	 * Who submitted the workflow and the last approval applied to it.
	 */
	private void putApproval(Attributes a, Workflow w) {
		String s = submitters.getProperty(w.getId());
		if (s != null) {
			int tab = s.indexOf('\t');
			a.setAttribute("submittedBy", s.substring(0, tab));
			a.setAttribute("timeSubmitted", Long.parseLong(s.substring(tab + 1)));
		}
		List<Workflow.ApprovalEntry> ap = w.getApprovals();
		if (!ap.isEmpty()) {
			put(a, "approvedBy", ap.get(ap.size() - 1).getUser());
			a.setAttribute("timeApproved", ap.get(ap.size() - 1).getTimeApplied());
		}
	}

	private static void put(Attributes a, String name, String value) {
		if (value != null) {
			a.setAttribute(name, value);
		}
	}

	/**
	 * The triggers as the console parses them: name:enabled:type:default:runAsManual:danger:
	 * description:acl::::timeZone, one per trigger, separated by ";".
	 */
	static String triggerList(Workflow w) {
		StringBuilder b = new StringBuilder();
		for (Workflow.TriggerRef tr : w.getTriggers()) {
			TriggerType type = TriggerType.getTypeFromClassname(tr.getTriggerClassname());
			if (type == null) {
				continue;
			}
			boolean def = false;
			boolean manual = false;
			int danger = -1;
			String descr = "";
			String tz = "";
			if (tr.getTriggerConfig() instanceof TriggerConfigObject) {
				TriggerConfigObject c = (TriggerConfigObject) tr.getTriggerConfig();
				def = c.isDefault();
				danger = c.getDangerLevel() == null ? -1 : c.getDangerLevel().getLevel();
				descr = c.getDescription() == null ? "" : c.getDescription();
			}
			if (tr.getTriggerConfig() instanceof ScheduleTriggerConfigObject) {
				ScheduleTriggerConfigObject c = (ScheduleTriggerConfigObject) tr.getTriggerConfig();
				manual = c.allowRunAsManual();
				if (c.getSchedule() != null && c.getSchedule().getTimeZoneID() != null) {
					tz = c.getSchedule().getTimeZoneID();
				}
			}
			if (b.length() > 0) {
				b.append(';');
			}
			b.append(encode(tr.getTriggerName())).append(':').append(w.isEnabled() && tr.isEnabled());
			b.append(':').append(type.ordinal()).append(':').append(def ? 't' : 'f');
			b.append(':').append(manual ? 't' : 'f').append(':').append(danger);
			b.append(':').append(encode(descr)).append("::::").append(':').append(tz);
		}
		return b.toString();
	}

	/**
	 * The field encoding of the trigger list: ";" as char 14 and ":" as char 15.
	 */
	private static String encode(String s) {
		return s == null ? "" : s.replace(';', (char) 14).replace(':', (char) 15);
	}

	// ----------------------------------------------------------------------
	// Schedules
	// ----------------------------------------------------------------------

	/**
	 * The enabled schedule triggers of the workflow, by trigger name.
	 */
	static Map<String, Schedule> schedules(Workflow w) {
		Map<String, Schedule> m = new LinkedHashMap<String, Schedule>();
		for (Workflow.TriggerRef tr : w.getTriggers()) {
			if (tr.isEnabled() && tr.getTriggerConfig() instanceof ScheduleTriggerConfigObject) {
				Schedule s = ((ScheduleTriggerConfigObject) tr.getTriggerConfig()).getSchedule();
				if (s != null) {
					m.put(tr.getTriggerName(), s);
				}
			}
		}
		return m;
	}

	static TimeZone zoneOf(Workflow w) {
		return w.getTimeZone() != null ? TimeZone.getTimeZone(w.getTimeZone()) : TimeZone.getDefault();
	}

	/**
	 * nextRun, futureRuntimes and futureRuntimesTriggerNames: the next few runtimes of the
	 * workflow's schedule triggers, as the schedule analyzer works them out.
	 */
	private void putFutureRuntimes(Attributes a, Workflow w) {
		final Map<Date, String> next = new HashMap<Date, String>();
		TreeSet<Date> dates = new TreeSet<Date>();
		Date now = new Date();
		for (Map.Entry<String, Schedule> e : schedules(w).entrySet()) {
			for (Date d : scheduleAnalyzer.getNextRuntimes(e.getValue(), zoneOf(w), now, FUTURE_RUNTIMES)) {
				dates.add(d);
				next.put(d, e.getKey());
			}
		}
		if (dates.isEmpty()) {
			return;
		}
		StringBuilder t = new StringBuilder();
		StringBuilder n = new StringBuilder();
		int i = 0;
		for (Date d : dates) {
			if (i++ == FUTURE_RUNTIMES) {
				break;
			}
			t.append(t.length() > 0 ? ";" : "").append(d.getTime());
			n.append(n.length() > 0 ? ";" : "").append(next.get(d));
		}
		a.setAttribute("nextRun", dates.first().getTime());
		a.setAttribute("futureRuntimes", t.toString());
		a.setAttribute("futureRuntimesTriggerNames", n.toString());
	}

	/**
	 * The coming runs of the approved, enabled workflows in the query's window, as audit entries
	 * of class WorkflowInstance in state FUTURE, filtered as the query's attributes say.
	 */
	AuditLogQueryResult searchFutureRuntimes(AuditLogQuery q) throws Exception {
		q.computeDates(new Date());
		Attributes f = q.getAttributes();
		String name = string(f, "name");
		boolean exact = bool(f, "exactMatch", true);
		boolean cs = bool(f, "caseSensitive", true);
		String wid = string(f, "workflowId");
		String group = string(f, "group");
		String queue = string(f, "queueName");
		boolean groupNull = f.getAttribute("requireGroupNull") != null;

		final boolean asc = q.isAscending();
		List<AuditLogEntry> l = new ArrayList<AuditLogEntry>();
		for (Workflow w : approved.values()) {
			if (!w.isEnabled() || (wid != null && !wid.equals(w.getId())) || (queue != null && !queue.equals(queueOf(w)))
					|| (group != null && !group.equals(w.getGroup())) || (groupNull && w.getGroup() != null)
					|| !matches(w.getName(), name, exact, cs)) {
				continue;
			}
			Attributes wa = new Attributes();
			putApproval(wa, w);
			for (Map.Entry<String, Schedule> e : schedules(w).entrySet()) {
				String tz = e.getValue().getTimeZone(zoneOf(w)).getID();
				for (Date d : scheduleAnalyzer.getRuntimes(e.getValue(), zoneOf(w), q.getStart(), q.getEnd())) {
					String[] v = { w.getName(), w.getId(), "", "FUTURE", e.getKey(), "", text(wa, "timeApproved"),
							text(wa, "approvedBy"), text(wa, "timeSubmitted"), text(wa, "submittedBy"),
							Long.toString(d.getTime()), tz };
					l.add(new AuditLogEntry(makeId(), AUDIT_RUN | 1, d, d, w.getId(), w.getName(), w.getGroup(),
							"WorkflowInstance", null, KEYS_RUN, v, "Scheduled run of " + w.getName(), null, null, null));
				}
			}
		}
		Collections.sort(l, new Comparator<AuditLogEntry>() {
			public int compare(AuditLogEntry x, AuditLogEntry y) {
				return asc ? x.getDate().compareTo(y.getDate()) : y.getDate().compareTo(x.getDate());
			}
		});
		int from = 0;
		try {
			from = q.getAfter() == null ? 0 : Integer.parseInt(q.getAfter());
		} catch (NumberFormatException ex) {
			from = 0;
		}
		from = Math.min(from, l.size());
		int to = q.getLimit() > 0 ? Math.min(l.size(), from + q.getLimit()) : l.size();
		AuditLogQueryResult r = new AuditLogQueryResult(new ArrayList<AuditLogEntry>(l.subList(from, to)),
				to == l.size(), to, l.size());
		r.setDates(q.getStart(), q.getEnd());
		return r;
	}

	private static String string(Attributes a, String name) throws Exception {
		Any v = a.getAttribute(name);
		return v == null ? null : v.getString();
	}

	private static boolean bool(Attributes a, String name, boolean def) throws Exception {
		Any v = a.getAttribute(name);
		return v == null ? def : v.getBoolean();
	}

	private static String text(Attributes a, String name) throws Exception {
		Any v = a.getAttribute(name);
		return v == null ? "" : v.getType() == 4 ? Long.toString(v.getInt64()) : v.getString();
	}

	/**
	 * A name matches an empty or missing pattern, else equals it or (not exact) contains it.
	 */
	static boolean matches(String name, String pattern, boolean exact, boolean caseSensitive) {
		if (pattern == null || pattern.length() == 0) {
			return true;
		}
		if (name == null) {
			return false;
		}
		if (!caseSensitive) {
			name = name.toLowerCase();
			pattern = pattern.toLowerCase();
		}
		return exact ? name.equals(pattern) : name.contains(pattern);
	}

	// ----------------------------------------------------------------------
	// Queues and groups
	// ----------------------------------------------------------------------

	/**
	 * Master, then every queue that holds workflows or groups.
	 */
	ArrayList<String> getQueueNames() {
		LinkedHashSet<String> s = new LinkedHashSet<String>();
		s.add(MASTER);
		s.addAll(groupMgr.getQueues());
		for (Workflow w : submitted.values()) {
			s.add(queueOf(w));
		}
		for (Workflow w : approved.values()) {
			s.add(queueOf(w));
		}
		return new ArrayList<String>(s);
	}

	/**
	 * Gives a queue its top group (id "1", the queue itself in the console), owned by the
	 * domain's Administrator and Administrators.
	 */
	synchronized void ensureQueue(String queue) throws IOException {
		if (groupMgr.getGroup(queue, TOP_GROUP) != null) {
			return;
		}
		String sit = "sit-" + domain;
		Group g = groupMgr.createGroup(queue, null, queue, null, new Acl("s`Administrator@" + sit + "/u`Administrators@"
				+ sit + "/g```A,owner@BUILTIN/u,Read,Write,Execute`A,groupowner@BUILTIN/g,Read,Write,Execute"
				+ "`A,everyone@BUILTIN/g,Read"));
		g.setId(TOP_GROUP);
		groupMgr.save();
		if (groupSpi != null) {
			groupSpi.changed(queue, g, true);
		}
	}

	boolean isPaused(String queue) {
		Boolean p = paused.get(queue);
		return p != null && p;
	}

	/**
	 * Pauses or resumes a queue; runs that waited for it go on.
	 */
	void setPause(String queue, boolean pause) {
		paused.put(queue, pause);
		Attributes a = new Attributes();
		a.setAttribute("paused", pause);
		queueSpi.changes.notifyDirectoryModify(queueSpi.entry(queue), a, queueSpi.acl(queue));
		if (!pause) {
			for (Run r : runList()) {
				if (r.queued && queue.equals(queueOf(r.w))) {
					r.queued = false;
					r.schedule();
				}
			}
		}
	}

	// ----------------------------------------------------------------------
	// Runs
	// ----------------------------------------------------------------------

	synchronized List<Run> runList() {
		return new ArrayList<Run>(runs.values());
	}

	synchronized Run getRun(String id) throws NotFoundException {
		Run r = id == null ? null : runs.get(id);
		if (r == null) {
			throw new NotFoundException("No workflow instance " + id);
		}
		return r;
	}

	private synchronized Run lastRun(String workflowId) {
		Run last = null;
		for (Run r : runs.values()) {
			if (r.w.getId().equals(workflowId)) {
				last = r;
			}
		}
		return last;
	}

	/**
	 * Starts a run of the approved workflow from the named trigger (the default or first manual
	 * trigger when none is named). Variables come from the caller (a variable set or answered
	 * prompts); the trigger's prompts that they leave open are asked before the run proceeds.
	 */
	String exec(Principal caller, String workflowId, String triggerName, AbstractVariableSet vars, UserPrompt2 up)
			throws Exception {
		Workflow w = approved.get(workflowId);
		if (w == null && (w = ServiceControl.workflow(workflowId, up, domain)) != null) {
			// the built-in asks the given prompts itself, filled in
			up = null;
		}
		if (w == null) {
			throw new NotFoundException("Workflow " + workflowId + " is not approved");
		}
		Acl.hasPermission(caller, w.getAcl(), "Execute", null);
		Workflow.TriggerRef tr = findTrigger(w, triggerName);
		if (tr == null) {
			throw new NotFoundException("Workflow " + w.getName() + " has no trigger " + triggerName);
		}
		VariableSet passed = new VariableSet();
		if (vars != null) {
			for (String n : vars.getVariables()) {
				passed.defineVariable(n, vars.getVariable(n));
			}
		}
		answer(passed, up);
		Run r = new Run(makeId(), w, tr, caller, passed);
		synchronized (this) {
			runs.put(r.id, r);
		}
		r.begin();
		return r.id;
	}

	static Workflow.TriggerRef findTrigger(Workflow w, String name) {
		Workflow.TriggerRef manual = null;
		for (Workflow.TriggerRef tr : w.getTriggers()) {
			if (name != null && name.length() > 0) {
				if (name.equals(tr.getTriggerName())) {
					return tr;
				}
			} else if (tr.getTriggerConfig() instanceof TriggerConfigObject
					&& ((TriggerConfigObject) tr.getTriggerConfig()).isDefault()) {
				return tr;
			} else if (manual == null && tr.isTriggerManual()) {
				manual = tr;
			}
		}
		return name != null && name.length() > 0 ? null : manual;
	}

	/**
	 * Defines the values of answered prompts (the given value, else the default).
	 */
	static void answer(VariableSet vs, UserPrompt2 up) throws Exception {
		if (up == null || up.getPrompts() == null) {
			return;
		}
		for (UserPrompt2.UserPromptInfo p : up.getPrompts()) {
			if (p.getVar() != null) {
				vs.defineVariable(p.getVar(), p.getValue() != null ? p.getValue() : p.getDefaultValue());
			}
		}
	}

	/**
	 * The tasks that the edges leaving a trigger or task lead to, given how it ended: a basic
	 * edge is taken on the outcome its condition names, other edges whatever the outcome.
	 */
	static List<String> next(Workflow w, String from, boolean succeeded) {
		List<String> l = new ArrayList<String>();
		for (Workflow.EdgeRef e : w.getEdges()) {
			int c = "com.dallara.wf.edge.BasicEdge".equals(e.getEdgeClassname()) ? e.getCondition()
					: Workflow.EdgeRef.CONDITION_COMPLETE;
			if (from.equals(e.getFrom()) && (c == Workflow.EdgeRef.CONDITION_COMPLETE
					|| (c == Workflow.EdgeRef.CONDITION_SUCCESS) == succeeded)) {
				l.add(e.getTo());
			}
		}
		return l;
	}

	/**
	 * The tasks no edge leads to, which a run reports after the others.
	 */
	static List<String> unreached(Workflow w) {
		List<String> l = new ArrayList<String>();
		for (Workflow.TaskRef t : w.getTasks()) {
			l.add(t.getTaskName());
		}
		for (Workflow.EdgeRef e : w.getEdges()) {
			l.remove(e.getTo());
		}
		return l;
	}

	/**
	 * A new status of the kind the console shows for the task class.
	 */
	static TaskStatus taskStatus(Workflow.TaskRef t) {
		String c = t.getTaskClassname() == null ? "" : t.getTaskClassname();
		if (c.endsWith(".RemoteExec")) {
			return new RemoteExecTaskStatus();
		} else if (c.endsWith(".FileTransferTask")) {
			return new FileTransferTaskStatus();
		} else if (c.endsWith(".WorkflowExecTask")) {
			return new WorkflowExecTaskStatus();
		} else if (c.endsWith(".DelayTask")) {
			return new DelayTaskStatus();
		} else if (c.endsWith(".InteractTask")) {
			return new InteractTaskStatus();
		} else if (c.endsWith(".SplitTask")) {
			return new SplitTaskStatus();
		} else if (c.endsWith(".ReportTemplateTask")) {
			return new ReportTemplateTaskStatus();
		} else if (c.endsWith(".FileOperationTask")) {
			return new FileOperationTaskStatus();
		}
		return new TaskStatus();
	}

	/**
	 * A new status of the kind the console shows for the trigger class.
	 */
	static TriggerStatus triggerStatus(Workflow.TriggerRef t) {
		TriggerType type = TriggerType.getTypeFromClassname(t.getTriggerClassname());
		if (type == TriggerType.MANUAL) {
			return new ManualTriggerStatus();
		} else if (type == TriggerType.SCHEDULE) {
			return new ScheduleTriggerStatus();
		} else if (type == TriggerType.FILE) {
			return new FileTriggerStatus();
		} else if (type == TriggerType.EVENT) {
			return new EventTriggerStatus();
		} else if (type == TriggerType.WORKFLOW) {
			return new WorkflowTriggerStatus();
		}
		return new TriggerStatus();
	}

	/**
	 * Drops confirmed runs that ended more than daysOfJobsToKeep days ago.
	 */
	private synchronized void prune() {
		long limit = System.currentTimeMillis() - daysOfJobsToKeep * 24L * 3600L * 1000L;
		for (java.util.Iterator<Run> i = runs.values().iterator(); i.hasNext();) {
			Run r = i.next();
			if (r.confirmed && r.isEnded() && r.inst.getTimeStopped().getTime() < limit) {
				i.remove();
			}
		}
	}

	/**
	 * One run of a workflow: its header (a WorkflowInstance), its log of statuses, the prompt it
	 * waits for, its variables and debug records. A restart adds a further run (the first element
	 * of the execution model path) to the same log.
	 */
	class Run {
		final String id;
		final Workflow w;
		final Workflow.TriggerRef trigger;
		final Principal caller;
		final WorkflowInstance inst;
		final ArrayList<TaskStatus> records = new ArrayList<TaskStatus>();
		final LinkedHashMap<String, DebugRecord> debug = new LinkedHashMap<String, DebugRecord>();
		VariableSet passed;
		VariableSet vars;
		UserPrompt2 pending;
		volatile boolean queued;
		volatile boolean canceled;
		/** the commands of the Command task running */
		volatile List<Process> processes;
		boolean confirmed;
		int run = 1;
		String restartTask;

		Run(String id, Workflow w, Workflow.TriggerRef trigger, Principal caller, VariableSet passed) {
			this.id = id;
			this.w = w;
			this.trigger = trigger;
			this.caller = caller;
			this.passed = passed;
			inst = new WorkflowInstance(id, w, trigger.getTriggerName(), userOf(caller));
		}

		synchronized boolean isEnded() {
			return inst.getTimeStopped() != null;
		}

		synchronized void record(TaskStatus ts) {
			ts.setExecutionModelPath(new int[] { run });
			ts.setTime(new Date());
			records.add(ts);
		}

		WorkflowStatus workflowStatus(int status) {
			WorkflowStatus ws = new WorkflowStatus(w, id, status, new int[] { run });
			ws.setStartedBy(inst.getRunBy());
			return ws;
		}

		/**
		 * Records the start and asks for the prompts the passed variables leave open.
		 */
		void begin() {
			UserPrompt2 up = new UserPrompt2();
			addPrompts(up, w.getGlobalTriggerConfig().getTriggerVarMap());
			if (trigger.getTriggerConfig() instanceof TriggerConfigObject) {
				addPrompts(up, ((TriggerConfigObject) trigger.getTriggerConfig()).getTriggerVarMap());
			}
			boolean waiting = !up.getPrompts().isEmpty();
			synchronized (this) {
				pending = waiting ? up : null;
				record(workflowStatus(waiting ? TaskStatus.STATUS_INITIAL : TaskStatus.STATUS_RUNNING));
			}
			instanceSpi.changes.notifyDirectoryAdd(instanceSpi.entry(id), instanceAttributes(this), w.getAcl());
			workflowChanged(w.getId(), APPROVED, false);
			if (!waiting) {
				schedule();
			}
		}

		private void addPrompts(UserPrompt2 up, TriggerVarMap m) {
			if (m == null) {
				return;
			}
			for (TriggerVarMap.TriggerVarEntry e : m.getList()) {
				if (e.getMethod() == VarEngineImpl.METHOD_PROMPT && e.getPromptInfo() != null
						&& !passed.isDefined(e.getVarName())) {
					UserPrompt2.UserPromptInfo p = (UserPrompt2.UserPromptInfo) e.getPromptInfo().clone();
					if (p.getVar() == null) {
						p.setVar(e.getVarName());
					}
					up.addPrompt(p);
				}
			}
		}

		synchronized UserPrompt2 getPending() {
			return pending;
		}

		/**
		 * The prompt was answered: the run proceeds with the answers.
		 */
		void answered(UserPrompt2 up) throws Exception {
			synchronized (this) {
				if (pending == null) {
					return;
				}
				answer(passed, up);
				pending = null;
				record(workflowStatus(TaskStatus.STATUS_RUNNING));
			}
			schedule();
		}

		void schedule() {
			ThreadPool.queueWork(new Runnable() {
				public void run() {
					proceed();
				}
			});
		}

		void cancel() {
			boolean waiting;
			synchronized (this) {
				if (isEnded()) {
					return;
				}
				canceled = true;
				waiting = pending != null || queued;
				pending = null;
			}
			List<Process> l = processes;
			for (int i = 0; l != null && i < l.size(); i++) {
				destroy(l.get(i));
			}
			if (waiting) {
				end(TaskStatus.STATUS_CANCELED, null);
			}
		}

		/**
		 * Works out the trigger's variables and reports the tasks, unless the run was canceled
		 * or its queue is paused (then it waits for the queue).
		 */
		void proceed() {
			if (isEnded()) {
				return;
			}
			if (canceled) {
				end(TaskStatus.STATUS_CANCELED, null);
				return;
			}
			if (isPaused(queueOf(w))) {
				queued = true;
				instanceChanged(this);
				// a resume that came meanwhile either saw this run queued (and went on with it)
				// or did not (this run goes on)
				if (isPaused(queueOf(w)) || !queued) {
					return;
				}
				queued = false;
			}
			try {
				LinkedList<String> todo = new LinkedList<String>();
				if (restartTask == null) {
					vars = new VariableSet(objects);
					boolean dbg = (w.getOptions() & 0xc) != 0;
					DebugRecord gd = dbg ? new DebugRecord("Global") : null;
					DebugRecord td = dbg ? new DebugRecord(trigger.getTriggerName()) : null;
					varEngine.applyTriggerVariables(caller, "Global", w.getGlobalTriggerConfig().getTriggerVarMap(),
							passed, vars, gd);
					TriggerVarMap tm = trigger.getTriggerConfig() instanceof TriggerConfigObject
							? ((TriggerConfigObject) trigger.getTriggerConfig()).getTriggerVarMap() : null;
					varEngine.applyTriggerVariables(caller, trigger.getTriggerName(), tm, passed, vars, td);
					if (dbg) {
						synchronized (this) {
							debug.put(gd.getSource(), gd);
							debug.put(td.getSource(), td);
						}
					}
					TriggerStatus ts = triggerStatus(trigger);
					ts.setTaskName(trigger.getTriggerName());
					ts.setStatus(TaskStatus.STATUS_SUCCEEDED);
					ts.setVariables(variables());
					ts.setEffectiveUser(inst.getRunBy());
					if (ts instanceof ManualTriggerStatus) {
						((ManualTriggerStatus) ts).setExecutedBy(inst.getRunBy());
					}
					record(ts);
					todo.addAll(next(w, trigger.getTriggerName(), true));
					todo.addAll(unreached(w));
				} else {
					todo.add(restartTask);
				}
				// each task reached runs once; a failure no edge goes on from ends the run, failed
				LinkedHashSet<String> ran = new LinkedHashSet<String>();
				boolean failed = false;
				while (!todo.isEmpty() && !canceled && !failed) {
					Workflow.TaskRef t = WorkflowUtils.findTask(w, todo.removeFirst());
					if (t == null || !ran.add(t.getTaskName())) {
						continue;
					}
					boolean ok = true;
					if (t.getTaskConfig() instanceof RemoteExecConfig && t.getTaskClassname().endsWith(".RemoteExec")) {
						ok = command(t, (RemoteExecConfig) t.getTaskConfig());
					} else {
						TaskStatus ts = taskStatus(t);
						ts.setTaskName(t.getTaskName());
						ts.setStatus(TaskStatus.STATUS_RUNNING);
						record(ts);
						ts = taskStatus(t);
						ts.setTaskName(t.getTaskName());
						ts.setStatus(TaskStatus.STATUS_SUCCEEDED);
						ts.setDescription("Not executed on an agent: the workflow engine is a stand-in");
						Exception refused = ServiceControl.apply(w, trigger.getTriggerName(), t, vars, ts);
						record(ts);
						if (refused != null) {
							throw refused;
						}
					}
					List<String> n = next(w, t.getTaskName(), ok);
					if (!ok && n.isEmpty()) {
						// the run's sequence ends here: the log offers a restart from this task
						failed = true;
						TaskStatus sf = new TaskStatus(t.getTaskName(), TaskStatus.STATUS_FAILED, null);
						sf.setStrategyFinal(true);
						record(sf);
					}
					todo.addAll(n);
				}
				end(canceled ? TaskStatus.STATUS_CANCELED : failed ? TaskStatus.STATUS_FAILED : TaskStatus.STATUS_SUCCEEDED, null);
			} catch (Exception ex) {
				log.error("Run " + id + " of workflow " + w.getName() + " failed", ex);
				end(TaskStatus.STATUS_FAILED, ex);
			}
		}

		/**
		 * Runs a Command task: its command runs on this machine, which stands in for each of the
		 * task's hosts, as this process's user, its output kept in a task log (with a header
		 * beside it) under <install>/tasklogs/<run>. The running status names the logs, the final
		 * one the exit statuses; true when every exit status is one of the task's exit codes.
		 */
		boolean command(Workflow.TaskRef t, RemoteExecConfig c) throws Exception {
			RemoteExecTaskStatus ts = new RemoteExecTaskStatus(TaskStatus.STATUS_RUNNING);
			ts.setTaskName(t.getTaskName());
			String cmd = varEngine.expand(caller, t.getTaskName(), c.getCommand(), vars, null);
			List<Process> l = new ArrayList<Process>();
			for (String h : c.getHostList()) {
				AnnotatedString as = new AnnotatedString();
				as.setString(varEngine.expand(caller, t.getTaskName(), h, vars, null));
				String host = as.getValue();
				AssetData ad = assetMgr.getAsset(host);
				if (ad == null) {
					ad = assetMgr.getAssetById(host);
				}
				if (ad == null) {
					ad = new AssetData();
					ad.setId(host);
					ad.setName(host);
				}
				File out = c.isDisableLogfile() ? null : new File(new File(taskLogs, id),
						t.getTaskName().replaceAll("[^A-Za-z0-9_-]", "_") + "-" + run + "-" + l.size() + ".log");
				TaskData td = new TaskData(id, t.getTaskName(), cmd, null, System.getProperty("user.name"), null, true,
						c.isDisableLogfile());
				l.add(start(cmd, ad.getName(), out, td));
				processes = l;
				RemoteExecTaskStatus.HostStatus hs = new RemoteExecTaskStatus.HostStatus();
				hs.setAssetData(ad);
				hs.setUnexpandedAsset(h);
				hs.setTaskData(td);
				ts.getHostStatus().add(hs);
			}
			record(ts);
			if (canceled) {
				cancel();
			}
			ArrayList<RemoteExecTaskStatus.HostStatus> hl = new ArrayList<RemoteExecTaskStatus.HostStatus>();
			boolean ok = true;
			for (int i = 0; i < l.size(); i++) {
				int code = l.get(i).waitFor();
				RemoteExecTaskStatus.HostStatus hs = ts.getHostStatus(i);
				TaskData td = exited(hs.getTaskData(), code, canceled);
				ok &= !canceled && exitCodeOk(c, code);
				RemoteExecTaskStatus.HostStatus e = new RemoteExecTaskStatus.HostStatus();
				e.setAssetData(hs.getAssetData());
				e.setUnexpandedAsset(hs.getUnexpandedAsset());
				e.setTaskData(td);
				hl.add(e);
			}
			processes = null;
			RemoteExecTaskStatus end = new RemoteExecTaskStatus(ok ? TaskStatus.STATUS_SUCCEEDED
					: canceled ? TaskStatus.STATUS_CANCELED : TaskStatus.STATUS_FAILED);
			end.setTaskName(t.getTaskName());
			end.setHostStatus(hl);
			record(end);
			return ok;
		}

		/**
		 * The run's variables as text.
		 */
		synchronized HashMap<String, String> variables() {
			HashMap<String, String> m = new HashMap<String, String>();
			for (String n : vars == null ? new String[0] : vars.getLocalVariables()) {
				try {
					Object v = vars.getVariable(n);
					m.put(n, v instanceof Any ? ((Any) v).getString() : String.valueOf(v));
				} catch (Exception ex) {
					m.put(n, null);
				}
			}
			return m;
		}

		/**
		 * Records the final status and tells the listeners, the audit log and the module's event
		 * listeners how the run ended.
		 */
		void end(int status, Exception ex) {
			WorkflowStatus ws = workflowStatus(status);
			if (ex != null) {
				ws.setException(ex);
			}
			synchronized (this) {
				if (isEnded()) {
					return;
				}
				record(ws);
				inst.setTimeStopped(ws.getTime());
				inst.setState(status);
				confirmed = false;
			}
			long runtime = inst.getTimeStopped().getTime() - inst.getTimeStarted().getTime();
			ExecutionTimeData[] t = times.get(w.getId());
			if (t == null) {
				t = new ExecutionTimeData[] { new ExecutionTimeData(), new ExecutionTimeData() };
				times.put(w.getId(), t);
			}
			if (status == TaskStatus.STATUS_SUCCEEDED) {
				t[0].addSample(runtime);
			} else if (status == TaskStatus.STATUS_FAILED) {
				t[1].addSample(runtime);
			}
			instanceChanged(this);
			workflowChanged(w.getId(), APPROVED, false);

			String s = status == TaskStatus.STATUS_SUCCEEDED ? "COMPLETE"
					: status == TaskStatus.STATUS_CANCELED ? "CANCELED" : "FAILED";
			Attributes wa = new Attributes();
			putApproval(wa, w);
			try {
				String[] v = { w.getName(), w.getId(), id, s, trigger.getTriggerName(), inst.getRunBy(),
						text(wa, "timeApproved"), text(wa, "approvedBy"), text(wa, "timeSubmitted"),
						text(wa, "submittedBy"), Long.toString(inst.getTimeStarted().getTime()), zoneOf(w).getID() };
				int level = AUDIT_RUN | (status == TaskStatus.STATUS_SUCCEEDED ? 1 : status == TaskStatus.STATUS_CANCELED ? 2 : 3);
				auditLogger.log(level, inst.getTimeStopped(), inst.getTimeStarted(), id, w.getName(), w.getGroup(),
						"WorkflowInstance", inst.getRunBy(), KEYS_RUN, v, null,
						"Workflow " + w.getName() + " " + TaskStatus.nameForStatus(status).toLowerCase(), ex, null);
			} catch (Exception e) {
				log.error("Unable to audit run " + id, e);
			}
			event("WORKFLOWINSTANCE", id, TaskStatus.nameForStatus(status).toUpperCase(), w.getId(),
					trigger.getTriggerName(), caller);
			prune();
		}

		/**
		 * Restarts an ended run from a task: a further run in the same log, with the run's
		 * variables, changed by the given variable map.
		 */
		void restart(Principal p, String emPath, String taskName, int behavior, TriggerVarMap tvm) throws Exception {
			boolean wasConfirmed;
			synchronized (this) {
				if (!isEnded()) {
					throw new IllegalStateException("Workflow instance " + id + " is still running");
				}
				VariableSet nv = new VariableSet(objects);
				varEngine.applyTriggerVariables(p, taskName, tvm, vars, nv, null);
				vars = nv;
				run++;
				restartTask = taskName;
				canceled = false;
				wasConfirmed = confirmed;
				confirmed = false;
				inst.setTimeStopped(null);
				inst.setState(TaskStatus.STATUS_RUNNING);
				WorkflowStatus ws = workflowStatus(TaskStatus.STATUS_RUNNING);
				ws.setStartedBy(userOf(p));
				ws.setRestartPath(TaskStatus.parseExecutionModelPath(emPath));
				ws.setRestartTask(taskName);
				ws.setBehavior(behavior);
				record(ws);
			}
			if (wasConfirmed) {
				instanceSpi.changes.notifyDirectoryAdd(instanceSpi.entry(id), instanceAttributes(this), w.getAcl());
			} else {
				instanceChanged(this);
			}
			schedule();
		}

		synchronized WorkflowLogRecord[] logEntries(int next) {
			if (next >= records.size() && isEnded()) {
				return null;
			}
			List<WorkflowLogRecord> l = new ArrayList<WorkflowLogRecord>();
			for (int i = Math.max(next, 0); i < records.size(); i++) {
				l.add(new WorkflowLogRecord(i, records.get(i)));
			}
			return l.toArray(new WorkflowLogRecord[l.size()]);
		}

		/**
		 * The entry state of the run as the console reads it.
		 */
		synchronized int entryState() {
			if (!isEnded()) {
				return RUN_RUNNING;
			}
			return inst.isSucceeded() ? RUN_SUCCEEDED : inst.isCanceled() ? RUN_CANCELED : RUN_FAILED;
		}
	}

	/**
	 * Starts a command on this machine, as this process's user, its output kept in the log file
	 * (with a header where the log view reads it: at its path with each ".log" made "-header.log")
	 * or, without one, thrown away; the process data tells it runs.
	 */
	static Process start(String cmd, String host, File out, TaskData td) throws Exception {
		ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", cmd).redirectErrorStream(true);
		if (out == null) {
			pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		} else {
			out.getParentFile().mkdirs();
			File header = new File(out.getPath().replace(".log", "-header.log"));
			header.getParentFile().mkdirs();
			Files.write(header.toPath(),
					("Command: " + cmd + "\nAsset: " + host + "\nUser: " + System.getProperty("user.name")
							+ "\nStarted: " + new Date() + "\n").getBytes(StandardCharsets.UTF_8));
			pb.redirectOutput(out);
		}
		Process p = pb.start();
		td.setTimeStarted(System.currentTimeMillis() / 1000);
		td.setExitCondition(TaskData.EXIT_COND_RUNNING);
		set(td, "pid", (int) p.pid());
		set(td, "logfile", out == null ? null : out.getPath());
		return p;
	}

	/**
	 * Ends a command's process and every process it started, children first.
	 */
	static void destroy(Process p) {
		p.descendants().forEach(ProcessHandle::destroy);
		p.destroy();
	}

	/**
	 * The process data of a command that exited: its running data with the exit status.
	 */
	static TaskData exited(TaskData running, int code, boolean canceled) throws Exception {
		TaskData td = (TaskData) running.clone();
		td.setExitCondition(TaskData.EXIT_COND_EXITED);
		td.setCanceled(canceled);
		set(td, "exitStatus", code);
		set(td, "timeExited", System.currentTimeMillis() / 1000);
		return td;
	}

	static boolean exitCodeOk(RemoteExecConfig c, int code) {
		return Arrays.asList(c.getExitCodes().split("[ ,]+")).contains(Integer.toString(code));
	}

	/**
	 * Sets a field of the process data that the agent reports: only the agent fills these.
	 */
	static void set(TaskData td, String field, Object value) throws Exception {
		java.lang.reflect.Field f = TaskData.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(td, value);
	}

	void instanceChanged(Run r) {
		instanceSpi.changes.notifyDirectoryModify(instanceSpi.entry(r.id), instanceAttributes(r), r.w.getAcl());
	}

	/**
	 * The attributes of a run as the console reads them; the workflow's own plus the run's.
	 */
	Attributes instanceAttributes(Run r) {
		Workflow w = r.w;
		Attributes a = new Attributes();
		a.setAttribute("id", r.id);
		put(a, "name", w.getName());
		a.setAttribute("parent", w.getId());
		a.setAttribute("type", w.getType());
		a.setAttribute("queue", queueOf(w));
		put(a, "keywords", w.getKeywords());
		put(a, "description", w.getDescription());
		put(a, "group", w.getGroup());
		put(a, "timeZone", w.getTimeZone());
		put(a, "editorType", w.getEditorType());
		a.setAttribute("documentVersion", w.getWorkflowDocumentVersion());
		putApproval(a, w);
		a.setAttribute("state", r.entryState());
		a.setAttribute("trigger", r.trigger.getTriggerName());
		a.setAttribute("triggerName", r.trigger.getTriggerName());
		put(a, "runBy", r.inst.getRunBy());
		a.setAttribute("lastRun", r.inst.getTimeStarted().getTime());
		if (r.inst.getTimeStopped() != null) {
			a.setAttribute("lastRunStop", r.inst.getTimeStopped().getTime());
		}
		a.setAttribute("isQueued", r.queued ? 1 : 0);
		return a;
	}

	/**
	 * The runs started between start and end (either may be null) whose workflow name contains
	 * the text, by start time, one page from offset on.
	 */
	WorkflowSearchInfo searchRuns(String text, Date start, Date end, int offset, boolean caseSensitive,
			final boolean ascending) {
		List<Run> l = new ArrayList<Run>();
		for (Run r : runList()) {
			Date d = r.inst.getTimeStarted();
			if ((start == null || !d.before(start)) && (end == null || !d.after(end))
					&& matches(r.w.getName(), text, false, caseSensitive)) {
				l.add(r);
			}
		}
		Collections.sort(l, new Comparator<Run>() {
			public int compare(Run x, Run y) {
				int c = x.inst.getTimeStarted().compareTo(y.inst.getTimeStarted());
				return ascending ? c : -c;
			}
		});
		int from = Math.max(0, Math.min(offset, l.size()));
		int to = Math.min(l.size(), from + PAGE);
		Attributes[] a = new Attributes[to - from];
		for (int i = from; i < to; i++) {
			a[i - from] = instanceAttributes(l.get(i));
		}
		return new WorkflowSearchInfo(a, from, l.size());
	}

	// ----------------------------------------------------------------------
	// Approvals
	// ----------------------------------------------------------------------

	/**
	 * Answers the approval engine from the objects' ACLs: the approver, signed in as a service
	 * user, must be granted the operation on the asset or the approved workflow.
	 */
	class PermissionChecker implements ApprovalEngine.PermissionChecker {
		public boolean hasPermission(String user, int kind, String name, String operation) {
			try {
				Principal p = mcl.loginServiceUser(user);
				if (p == null) {
					return false;
				}
				Acl acl = null;
				if (kind == com.dallara.wf.approval.ApprovalType.ASSET.getKind()) {
					String asset = assetMgr.getAssetById(name) != null ? name : assetMgr.getIdByName(name);
					acl = asset == null ? null : assetMgr.getAcl(p, new DirectoryObject(null, asset));
				} else if (kind == com.dallara.wf.approval.ApprovalType.WORKFLOW.getKind()) {
					Workflow w = findApprovedByName(name);
					acl = w == null ? null : w.getAcl();
				}
				if (acl == null && !p.containsSituateGroup("Administrators")) {
					return false;
				}
				return Acl.hasPermission(p, acl, operation, null);
			} catch (DirectoryException ex) {
				return false;
			}
		}
	}

	// ----------------------------------------------------------------------
	// The namespaces
	// ----------------------------------------------------------------------

	/**
	 * What every workflow namespace shares: its domain id, change helper and entry names.
	 */
	abstract class Spi implements DirectorySPI {
		String domainId;
		String ns;
		DirectoryChangeHelper changes;

		void federate(String ns) {
			this.ns = ns;
			Directory dir = SituateFactory.getInstance().getInitialDirectory();
			domainId = dir.federate(this, ns, true);
			changes = dir.getChangeHelper(domainId);
		}

		DirNameEntry entry(String id) {
			try {
				return DirNameEntry.createFromString(ns + ":id=\"" + id + "\"");
			} catch (DirectoryException ex) {
				throw new IllegalArgumentException(ex);
			}
		}

		public DirectoryObject resolve(Principal caller, DirectoryObject from, DirNameEntry dn) throws DirectoryException {
			return new DirectoryObject(domainId, dn.getStringAttribute("id"));
		}

		public Attributes getAttributes(Principal caller, DirectoryObject object) throws DirectoryException {
			return object.getObjectId() == null ? new Attributes() : attributes(object.getObjectId());
		}

		public Acl getAcl(Principal caller, DirectoryObject object) throws DirectoryException {
			return object.getObjectId() == null ? new Acl() : acl(object.getObjectId());
		}

		abstract Attributes attributes(Object id) throws DirectoryException;

		abstract Acl acl(Object id) throws DirectoryException;
	}

	/**
	 * /workflow: the stored workflows, one entry per stored version (a submitted change of an
	 * approved workflow has an entry of its own, in state 0).
	 */
	class WorkflowSpi extends Spi {
		public void search(Principal caller, SearchHelper helper, DirectoryObject from, DirNameEntry pattern,
				DirectoryEnumeration results) throws DirectoryException {
			String queue = pattern == null ? null : pattern.getStringAttribute("queue");
			if ("default".equals(queue)) {
				queue = MASTER;
			}
			for (int state = SUBMITTED; state <= APPROVED; state++) {
				for (Workflow w : (state == SUBMITTED ? submitted : approved).values()) {
					if (queue == null || queue.equals(queueOf(w))) {
						results.append(entry(w.getId()), workflowAttributes(w, state), w.getAcl());
					}
				}
			}
		}

		Attributes attributes(Object id) throws DirectoryException {
			Workflow w = getOrFail(APPROVED, (String) id);
			return workflowAttributes(w, stateOf(w));
		}

		Acl acl(Object id) throws DirectoryException {
			return getOrFail(APPROVED, (String) id).getAcl();
		}

		public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args)
				throws Exception {
			String id = (String) object.getObjectId();
			if (id == null) {
				if ("submit".equals(operation)) {
					return submit(caller, (Workflow) args[0], (Boolean) args[1], args.length > 2 && (Boolean) args[2]);
				} else if ("executeActionWorkflow".equals(operation)) {
					return exec(caller, (String) args[0], (String) args[1], null, (UserPrompt2) args[2]);
				} else if ("duplicate".equals(operation)) {
					Workflow src = getOrFail(APPROVED, (String) args[0]);
					return copy(caller, src, makeId(), copyName(src.getName()), queueOf(src), src.getGroup(), true).getId();
				} else if ("searchFutureRuntimes".equals(operation)) {
					return searchFutureRuntimes((AuditLogQuery) args[0]);
				} else if ("findDependencies".equals(operation)) {
					// the uses in every stored version, each use once
					Map<String, Dependency> l = new LinkedHashMap<String, Dependency>();
					for (int state = SUBMITTED; state <= APPROVED; state++) {
						for (Workflow w : (state == SUBMITTED ? submitted : approved).values()) {
							for (Dependency d : ((DependencyQuery) args[0]).find(w)) {
								l.put(d.getWorkflowId() + "\t" + d.getWhere() + "\t" + d.getDescription(), d);
							}
						}
					}
					return l.values().toArray(new Dependency[l.size()]);
				}
				throw new NotImplementedException();
			}
			if ("load".equals(operation)) {
				return getOrFail(args.length > 0 && (Boolean) args[0] ? SUBMITTED : APPROVED, id);
			} else if ("exec".equals(operation)) {
				return exec(caller, id, (String) args[0], args.length > 1 ? (AbstractVariableSet) args[1] : null, null);
			} else if ("isRunning".equals(operation)) {
				int n = 0;
				for (Run r : runList()) {
					if (r.w.getId().equals(id) && !r.isEnded()) {
						n++;
					}
				}
				return n;
			} else if ("delete".equals(operation)) {
				int state = args.length > 0 && (Boolean) args[0] ? SUBMITTED : APPROVED;
				Workflow w = (state == SUBMITTED ? submitted : approved).get(id);
				if (w == null) {
					throw new NotFoundException("No workflow " + id);
				}
				Acl.hasPermission(caller, w.getAcl(), "Write", null);
				delete(w, state);
				return null;
			} else if ("enableWorkflow".equals(operation) || "enableTrigger".equals(operation)) {
				Workflow w = getOrFail(APPROVED, id);
				Acl.hasPermission(caller, w.getAcl(), "Write", null);
				boolean enable = (Boolean) args[0];
				if (args.length > 1) {
					Workflow.TriggerRef tr = findTrigger(w, (String) args[1]);
					if (tr == null) {
						throw new NotFoundException("Workflow " + w.getName() + " has no trigger " + args[1]);
					}
					tr.setEnabled(enable);
					if (enable) {
						w.setEnabled(true);
					}
				} else {
					setEnabled(w, enable);
				}
				int state = stateOf(w);
				store(state, w);
				workflowChanged(id, state, false);
				if (enable) {
					event("WORKFLOWTRIGGERENABLED", null, null, id, args.length > 1 ? (String) args[1] : null, caller);
				}
				return 0;
			} else if ("getSysdStatus".equals(operation)) {
				Service sv = services.get(id);
				return new SysdStatus(getOrFail(APPROVED, id), sv != null ? sv.data : new TaskData());
			} else if ("approve".equals(operation)) {
				Workflow w = submitted.get(id);
				if (w == null) {
					getOrFail(APPROVED, id);
					return new ArrayList<ApprovalRequirement>();
				}
				return approve(caller, w, args.length == 0 || (Boolean) args[0]);
			} else if ("duplicate".equals(operation)) {
				Workflow src = getOrFail(APPROVED, id);
				return copy(caller, src, makeId(), (String) args[0], queueOf(src), src.getGroup(), true);
			} else if ("getApprovers".equals(operation)) {
				return new ArrayList<Workflow.ApprovalEntry>(getOrFail(state(args), id).getApprovals());
			} else if ("getApprovalRequirements".equals(operation)) {
				return new ArrayList<ApprovalRequirement>(approvalEngine.getApprovalRequirements(getOrFail(state(args), id)));
			} else if ("getMetRequirements".equals(operation)) {
				return new ArrayList<ApprovalRequirement>(approvalEngine.getMetRequirements(getOrFail(state(args), id), checker));
			}
			throw new NotImplementedException();
		}

		private int state(Object[] args) {
			return args.length > 0 && (Integer) args[0] == APPROVED ? APPROVED : SUBMITTED;
		}
	}

	/**
	 * /workflowInstance: the runs; the search lists those not yet confirmed.
	 */
	class InstanceSpi extends Spi {
		public void search(Principal caller, SearchHelper helper, DirectoryObject from, DirNameEntry pattern,
				DirectoryEnumeration results) throws DirectoryException {
			for (Run r : runList()) {
				if (!r.confirmed || !r.isEnded()) {
					results.append(entry(r.id), instanceAttributes(r), r.w.getAcl());
				}
			}
		}

		Attributes attributes(Object id) throws DirectoryException {
			return instanceAttributes(getRun((String) id));
		}

		Acl acl(Object id) throws DirectoryException {
			return getRun((String) id).w.getAcl();
		}

		public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args)
				throws Exception {
			String id = (String) object.getObjectId();
			if (id == null) {
				if ("search".equals(operation)) {
					return searchRuns((String) args[0], (Date) args[1], (Date) args[2], (Integer) args[3],
							(Boolean) args[4], (Boolean) args[5]);
				} else if ("confirmBulk".equals(operation)) {
					for (String i : (String[]) args[0]) {
						Run r = getRun(i);
						Acl.hasPermission(caller, r.w.getAcl(), "Write", null);
						synchronized (r) {
							if (!r.isEnded() || r.confirmed) {
								continue;
							}
							r.confirmed = true;
						}
						changes.notifyDirectoryDelete(entry(r.id), instanceAttributes(r));
					}
					prune();
					return Boolean.TRUE;
				}
				throw new NotImplementedException();
			}
			Run r = getRun(id);
			if ("getLogEntries".equals(operation)) {
				return r.logEntries((Integer) args[0]);
			} else if ("getUserPrompt2".equals(operation)) {
				return r.getPending();
			} else if ("setUserPrompt2".equals(operation)) {
				r.answered((UserPrompt2) args[0]);
				return null;
			} else if ("cancel".equals(operation)) {
				Acl.hasPermission(caller, r.w.getAcl(), "Execute", null);
				r.cancel();
				return null;
			} else if ("load".equals(operation)) {
				return r.w;
			} else if ("restart".equals(operation)) {
				Acl.hasPermission(caller, r.w.getAcl(), "Execute", null);
				r.restart(caller, (String) args[0], (String) args[1], (Integer) args[2], (TriggerVarMap) args[3]);
				return r.id;
			} else if ("getRestartVariables".equals(operation)) {
				Attributes a = new Attributes();
				for (Map.Entry<String, String> e : r.variables().entrySet()) {
					put(a, e.getKey(), e.getValue());
				}
				return a;
			} else if ("getDebugRecord".equals(operation)) {
				synchronized (r) {
					DebugRecord d = r.debug.get((String) args[2]);
					return d != null ? d : new DebugRecord((String) args[2]);
				}
			} else if ("getStartupDebugRecords".equals(operation)) {
				synchronized (r) {
					// the log view reads evaluated values only here; passed values show in each
					// source's own record (getDebugRecord)
					List<DebugRecord> l = new ArrayList<DebugRecord>();
					for (DebugRecord d : r.debug.values()) {
						DebugRecord s = new DebugRecord(d.getSource());
						for (RecordEntry e : d.getRecords()) {
							if (e instanceof ResultRecordEntry) {
								s.add(e);
							}
						}
						l.add(s);
					}
					return l.toArray(new DebugRecord[l.size()]);
				}
			}
			throw new NotImplementedException();
		}
	}

	/**
	 * /workflowGroup: the workflow groups of each queue, id "1" being the queue itself.
	 */
	class GroupSpi extends Spi {
		DirNameEntry entry(String queue, String id) {
			try {
				return DirNameEntry.createFromString(ns + ":id=\"" + id + "\",queue=\"" + queue + "\"");
			} catch (DirectoryException ex) {
				throw new IllegalArgumentException(ex);
			}
		}

		Attributes attributes(Group g) {
			Attributes a = new Attributes();
			put(a, "name", g.getName());
			put(a, "parentId", g.getParentId());
			put(a, "description", g.getDescription());
			return a;
		}

		void changed(String queue, Group g, boolean added) {
			if (added) {
				changes.notifyDirectoryAdd(entry(queue, g.getId()), attributes(g), g.getAcl());
			} else {
				changes.notifyDirectoryModify(entry(queue, g.getId()), attributes(g), g.getAcl());
			}
		}

		public DirectoryObject resolve(Principal caller, DirectoryObject from, DirNameEntry dn) throws DirectoryException {
			String id = dn.getStringAttribute("id");
			String queue = dn.getStringAttribute("queue");
			return new DirectoryObject(domainId, id == null ? null : new String[] { queue == null ? MASTER : queue, id });
		}

		public void search(Principal caller, SearchHelper helper, DirectoryObject from, DirNameEntry pattern,
				DirectoryEnumeration results) throws DirectoryException {
			for (String q : getQueueNames()) {
				for (Group g : groupMgr.getGroups(q)) {
					results.append(entry(q, g.getId()), attributes(g), g.getAcl());
				}
			}
		}

		Group group(Object id) throws NotFoundException {
			String[] k = (String[]) id;
			Group g = groupMgr.getGroup(k[0], k[1]);
			if (g == null) {
				throw new NotFoundException("No workflow group " + k[1] + " in queue " + k[0]);
			}
			return g;
		}

		Attributes attributes(Object id) throws DirectoryException {
			return attributes(group(id));
		}

		Acl acl(Object id) throws DirectoryException {
			return group(id).getAcl();
		}

		@SuppressWarnings("unchecked")
		public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args)
				throws Exception {
			if (object.getObjectId() == null) {
				throw new NotImplementedException();
			}
			String queue = ((String[]) object.getObjectId())[0];
			Group g = group(object.getObjectId());
			if ("get".equals(operation)) {
				return g;
			} else if ("create".equals(operation)) {
				Acl.hasPermission(caller, g.getAcl(), "Write", null);
				Group n = (Group) args[1];
				Acl acl = n != null && n.getAcl() != null ? n.getAcl() : g.getAcl();
				Group c = groupMgr.createGroup(queue, g.getId(), (String) args[0], n == null ? null : n.getDescription(), acl);
				groupMgr.save();
				changed(queue, c, true);
				return c;
			} else if ("update".equals(operation)) {
				Acl.hasPermission(caller, g.getAcl(), "Write", null);
				Group n = (Group) args[0];
				n.setId(g.getId());
				changed(queue, groupMgr.updateGroup(queue, n), false);
				groupMgr.save();
				return null;
			} else if ("setAcl".equals(operation)) {
				Acl.hasAclPermission(caller, g.getAcl());
				changed(queue, groupMgr.setAcl(queue, g.getId(), new Acl((String) args[0])), false);
				groupMgr.save();
				return null;
			} else if ("delete".equals(operation)) {
				if (TOP_GROUP.equals(g.getId())) {
					throw new PermissionDeniedException(PermissionDeniedException.topLevelGroup);
				}
				Acl.hasPermission(caller, g.getAcl(), "Write", null);
				List<String> ids = new ArrayList<String>();
				for (Group x : groupMgr.removeGroup(queue, g.getId())) {
					ids.add(x.getId());
					changes.notifyDirectoryDelete(entry(queue, x.getId()), attributes(x));
				}
				groupMgr.save();
				// the workflows of the removed groups are deleted with them
				for (int state = SUBMITTED; state <= APPROVED; state++) {
					for (Workflow w : (state == SUBMITTED ? submitted : approved).values()) {
						if (queue.equals(queueOf(w)) && ids.contains(w.getGroup())) {
							delete(w, state);
						}
					}
				}
				return null;
			} else if ("addGroupMembers".equals(operation)) {
				// the named workflows of the queue that are in no group move into this one
				Acl.hasPermission(caller, g.getAcl(), "Write", null);
				int n = 0;
				for (String name : (List<String>) args[0]) {
					for (int state = SUBMITTED; state <= APPROVED; state++) {
						for (Workflow w : (state == SUBMITTED ? submitted : approved).values()) {
							String wg = w.getGroup();
							if (name.equals(w.getName()) && queue.equals(queueOf(w))
									&& (wg == null || wg.length() == 0 || TOP_GROUP.equals(wg))) {
								w.setGroup(g.getId());
								store(state, w);
								workflowChanged(w.getId(), state, false);
								n++;
							}
						}
					}
				}
				return n;
			} else if ("copyWorkflowIntoGroup".equals(operation)) {
				Acl.hasPermission(caller, g.getAcl(), "Write", null);
				Workflow src = getOrFail(APPROVED, (String) args[0]);
				Acl.hasPermission(caller, src.getAcl(), "Read", null);
				String target = (String) args[1];
				if (target != null && target.length() > 0) {
					Acl.hasPermission(caller, getOrFail(APPROVED, target).getAcl(), "Write", null);
				} else {
					target = makeId();
				}
				copy(caller, src, target, src.getName(), queue, g.getId(), (Boolean) args[3]);
				return 0;
			}
			throw new NotImplementedException();
		}
	}

	/**
	 * /workflowQueue: the queues and whether each is paused.
	 */
	class QueueSpi extends Spi {
		@Override
		DirNameEntry entry(String queue) {
			try {
				return DirNameEntry.createFromString(ns + ":name=\"" + queue + "\"");
			} catch (DirectoryException ex) {
				throw new IllegalArgumentException(ex);
			}
		}

		public DirectoryObject resolve(Principal caller, DirectoryObject from, DirNameEntry dn) throws DirectoryException {
			return new DirectoryObject(domainId, dn.getStringAttribute("name"));
		}

		public void search(Principal caller, SearchHelper helper, DirectoryObject from, DirNameEntry pattern,
				DirectoryEnumeration results) throws DirectoryException {
			for (String q : getQueueNames()) {
				results.append(entry(q), attributes(q), acl(q));
			}
		}

		Attributes attributes(Object id) {
			Attributes a = new Attributes();
			a.setAttribute("paused", isPaused((String) id));
			return a;
		}

		Acl acl(Object id) {
			Group g = groupMgr.getGroup((String) id, TOP_GROUP);
			return g == null ? new Acl() : g.getAcl();
		}

		public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args)
				throws Exception {
			String queue = (String) object.getObjectId();
			if (queue != null && "setPause".equals(operation)) {
				setPause(queue, (Boolean) args[0]);
				return null;
			}
			throw new NotImplementedException();
		}
	}

	/**
	 * /workflowMgrAdmin: the engine's state (entry timerQueueState: log level and time zone) and
	 * its queue names.
	 */
	class AdminSpi extends Spi {
		public void search(Principal caller, SearchHelper helper, DirectoryObject from, DirNameEntry pattern,
				DirectoryEnumeration results) throws DirectoryException {
			results.append(entry("timerQueueState"), attributes("timerQueueState"), new Acl());
		}

		Attributes attributes(Object id) throws DirectoryException {
			if (!"timerQueueState".equals(id)) {
				throw new NotFoundException();
			}
			Attributes a = new Attributes();
			a.setAttribute("loglevel", org.apache.log4j.Logger.getLogger("com.dallara.wf").getEffectiveLevel().toInt());
			a.setAttribute("timeZone", TimeZone.getDefault().getID());
			return a;
		}

		Acl acl(Object id) {
			return new Acl();
		}

		public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args)
				throws Exception {
			if (object.getObjectId() == null && "getQueueNames".equals(operation)) {
				return getQueueNames();
			}
			throw new NotImplementedException();
		}
	}

	/**
	 * /workflowInteract: the interactions running workflows wait for. Tasks are not executed
	 * here, so none ever waits.
	 */
	class InteractSpi extends Spi {
		public void search(Principal caller, SearchHelper helper, DirectoryObject from, DirNameEntry pattern,
				DirectoryEnumeration results) throws DirectoryException {
		}

		Attributes attributes(Object id) throws DirectoryException {
			throw new NotFoundException();
		}

		Acl acl(Object id) throws DirectoryException {
			throw new NotFoundException();
		}

		public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args)
				throws Exception {
			throw new NotImplementedException();
		}
	}
}
