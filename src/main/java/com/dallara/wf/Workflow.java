package com.dallara.wf;

import com.dallara.situate.Acl;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.wf.config.GlobalTriggerConfig;
import com.dallara.wf.io.WorkflowIoHelperImpl;

import java.io.Serializable;
import java.util.List;

/**
 * A workflow definition: its triggers, tasks, the edges between them, the refiners of task output
 * and the annotations of its drawing, plus the identity, placement (queue and group), ACL,
 * notification flags, options and enabled state that the server keeps for it. Tasks, triggers
 * and edges are named by their class name (for example "com.dallara.wf.task.RemoteExec"); the
 * engine that runs them lives on the server. Edges and configurations refer to tasks and triggers
 * by name.
 * <p>
 * The console edits, submits, exports and imports workflows, so a workflow and everything it
 * holds is serialisable, with Java serialisation and with XStream.
 */
public interface Workflow extends Serializable, JSONSupport {

	/** The document version this model writes. Newer documents open read-only in the editor. */
	public static final int CURRENT_DOCUMENT_VERSION = 7;

	/** Type of the built-in workflows shipped with the server. */
	public static final int TYPE_BUILTIN = -1;

	/** Type of the workflows users create or import. */
	public static final int TYPE_NORMAL = 1;

	/** Notify flag: tell the owner when a run succeeds. */
	public static final int NOTIFY_SUCCESS = 1;

	/** Notify flag: tell the owner when a run fails. */
	public static final int NOTIFY_FAILURE = 2;

	public String getId();

	public void setId(String id);

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	/** Comma separated keywords; "builtin" marks a built-in workflow. */
	public String getKeywords();

	public void setKeywords(String keywords);

	/** {@link #TYPE_BUILTIN} or {@link #TYPE_NORMAL}. */
	public int getType();

	public void setType(int type);

	/** The queue the workflow runs in, "Master" by default. */
	public String getQueueName();

	public void setQueueName(String queueName);

	/** The id of the workflow group within the queue that holds the workflow; "1" is the top. */
	public String getGroup();

	public void setGroup(String group);

	/** "x-workflow" (a graph of tasks) or "x-systemd" (an application unit). */
	public String getEditorType();

	public void setEditorType(String editorType);

	public int getWorkflowDocumentVersion();

	public void setWorkflowDocumentVersion(int version);

	/** The time zone schedule triggers use when their schedule names none; null for the server's. */
	public String getTimeZone();

	public void setTimeZone(String timeZone);

	/** Notification bits: {@link #NOTIFY_SUCCESS} and {@link #NOTIFY_FAILURE}. */
	public int getNotify();

	public void setNotify(int notify);

	/**
	 * Option bits. Bit 1 allows template variables and bit 2 JavaScript variables in edges and
	 * variable maps; bits 4 and 8 keep debugging records of a run.
	 */
	public int getOptions();

	public void setOptions(int options);

	/** A disabled workflow keeps its definition, but none of its triggers fire. */
	public boolean isEnabled();

	public void setEnabled(boolean enabled);

	public Acl getAcl();

	public void setAcl(Acl acl);

	/** The live list of triggers. */
	public List<TriggerRef> getTriggers();

	public void addTrigger(TriggerRef trigger);

	/** The live list of tasks. */
	public List<TaskRef> getTasks();

	public void addTask(TaskRef task);

	/** The live list of edges. */
	public List<EdgeRef> getEdges();

	public void addEdge(EdgeRef edge);

	/** The live list of refiners; each names the task whose output it refines. */
	public List<RefinerRef> getRefiners();

	public void addRefiner(RefinerRef refiner);

	/** The live list of annotations of the drawing. */
	public List<AnnotationRef> getAnnotations();

	public void addAnnotation(AnnotationRef annotation);

	/** The variables shared by all triggers of the workflow; never null. */
	public GlobalTriggerConfig getGlobalTriggerConfig();

	public void setGlobalTriggerConfig(GlobalTriggerConfig config);

	/** The approvals applied to this version of the workflow, oldest first. */
	public List<ApprovalEntry> getApprovals();

	public void addApproval(ApprovalEntry approval);

	/**
	 * A deep copy to become a new workflow: the same definition, but no id, no ACL and no
	 * approvals. The caller gives it its own id and ACL.
	 */
	public Workflow copyForNew();

	/**
	 * A trigger or a task: a vertex of the drawing, which keeps its bounds.
	 */
	public static abstract class VertexRef extends WorkflowRef {

		private static final long serialVersionUID = 1L;

		private double x;
		private double y;
		private double width;
		private double height;

		public double getX() {
			return x;
		}

		public void setX(double x) {
			this.x = x;
		}

		public double getY() {
			return y;
		}

		public void setY(double y) {
			this.y = y;
		}

		public double getWidth() {
			return width;
		}

		public void setWidth(double width) {
			this.width = width;
		}

		public double getHeight() {
			return height;
		}

		public void setHeight(double height) {
			this.height = height;
		}
	}

	/**
	 * A trigger: what starts a run. The class name says which kind (manual, schedule, file ...);
	 * the configuration holds its settings.
	 */
	public static class TriggerRef extends VertexRef implements JSONSupport {

		private static final long serialVersionUID = 1L;

		public static final String MANUAL_TRIGGER = "com.dallara.wf.trigger.ManualTrigger";

		private String triggerName;
		private String triggerClassname;
		private WorkflowConfigObject triggerConfig;
		// stored inverted, so that documents without the field read as enabled
		private boolean disabled;

		public TriggerRef(String triggerName, String triggerClassname, WorkflowConfigObject triggerConfig) {
			this.triggerName = triggerName;
			this.triggerClassname = triggerClassname;
			this.triggerConfig = triggerConfig;
		}

		@Override
		public String getName() {
			return triggerName;
		}

		public String getTriggerName() {
			return triggerName;
		}

		public void setTriggerName(String triggerName) {
			this.triggerName = triggerName;
		}

		public String getTriggerClassname() {
			return triggerClassname;
		}

		public void setTriggerClassname(String triggerClassname) {
			this.triggerClassname = triggerClassname;
		}

		public WorkflowConfigObject getTriggerConfig() {
			return triggerConfig;
		}

		public void setTriggerConfig(WorkflowConfigObject triggerConfig) {
			this.triggerConfig = triggerConfig;
		}

		public boolean isTriggerManual() {
			return MANUAL_TRIGGER.equals(triggerClassname);
		}

		public boolean isEnabled() {
			return !disabled;
		}

		public void setEnabled(boolean enabled) {
			this.disabled = !enabled;
		}

		public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
			jb.startObject();
			jb.append("name", triggerName);
			jb.append("classname", triggerClassname);
			jb.append("config", triggerConfig == null ? null : triggerConfig.getClass().getName());
			jb.append("enabled", isEnabled());
			jb.endObject();
			return jb;
		}
	}

	/**
	 * A task: one step of a run. A task inside a group task (retry/catch, timeout, substitute
	 * user, load balance) names that group task as its parent.
	 */
	public static class TaskRef extends VertexRef implements JSONSupport {

		private static final long serialVersionUID = 1L;

		private String taskName;
		private String taskClassname;
		private WorkflowConfigObject taskConfig;
		private String refinerEncoding;
		private String parent;

		public TaskRef(String taskName, String taskClassname, WorkflowConfigObject taskConfig) {
			this.taskName = taskName;
			this.taskClassname = taskClassname;
			this.taskConfig = taskConfig;
		}

		@Override
		public String getName() {
			return taskName;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

		public String getTaskClassname() {
			return taskClassname;
		}

		public void setTaskClassname(String taskClassname) {
			this.taskClassname = taskClassname;
		}

		public WorkflowConfigObject getTaskConfig() {
			return taskConfig;
		}

		public void setTaskConfig(WorkflowConfigObject taskConfig) {
			this.taskConfig = taskConfig;
		}

		/**
		 * The character encoding of the task's output (its log file and what the refiners read);
		 * null for the platform's.
		 */
		public String getRefinerEncoding() {
			return refinerEncoding;
		}

		public void setRefinerEncoding(String refinerEncoding) {
			this.refinerEncoding = refinerEncoding;
		}

		/** The name of the group task holding this task; null at the top of the drawing. */
		public String getParent() {
			return parent;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}

		public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
			jb.startObject();
			jb.append("name", taskName);
			jb.append("classname", taskClassname);
			jb.append("config", taskConfig == null ? null : taskConfig.getClass().getName());
			jb.append("parent", parent);
			jb.endObject();
			return jb;
		}
	}

	/**
	 * An edge from a trigger or task to the task that follows it. A basic edge is taken on the
	 * outcome its condition names; an expression edge when its expression holds.
	 */
	public static class EdgeRef extends WorkflowRef implements JSONSupport {

		private static final long serialVersionUID = 1L;

		/** Condition of a basic edge: taken when the source succeeded. */
		public static final int CONDITION_SUCCESS = 0;
		/** Condition of a basic edge: taken when the source failed. */
		public static final int CONDITION_FAIL = 1;
		/** Condition of a basic edge: taken whatever the outcome. */
		public static final int CONDITION_COMPLETE = 2;

		private String edgeName;
		private String edgeClassname;
		private String from;
		private String to;
		private WorkflowConfigObject edgeConfig;
		private int condition;

		public EdgeRef(String edgeName, String edgeClassname, String from, String to, WorkflowConfigObject edgeConfig) {
			this.edgeName = edgeName;
			this.edgeClassname = edgeClassname;
			this.from = from;
			this.to = to;
			this.edgeConfig = edgeConfig;
		}

		@Override
		public String getName() {
			return edgeName;
		}

		public String getEdgeName() {
			return edgeName;
		}

		public void setEdgeName(String edgeName) {
			this.edgeName = edgeName;
		}

		public String getEdgeClassname() {
			return edgeClassname;
		}

		public void setEdgeClassname(String edgeClassname) {
			this.edgeClassname = edgeClassname;
		}

		/** The name of the trigger or task the edge leaves. */
		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		/** The name of the task the edge leads to. */
		public String getTo() {
			return to;
		}

		public void setTo(String to) {
			this.to = to;
		}

		public WorkflowConfigObject getEdgeConfigObject() {
			return edgeConfig;
		}

		public void setEdgeConfig(WorkflowConfigObject edgeConfig) {
			this.edgeConfig = edgeConfig;
		}

		/** {@link #CONDITION_SUCCESS}, {@link #CONDITION_FAIL} or {@link #CONDITION_COMPLETE}. */
		public int getCondition() {
			return condition;
		}

		public void setCondition(int condition) {
			this.condition = condition;
		}

		public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
			jb.startObject();
			jb.append("name", edgeName);
			jb.append("classname", edgeClassname);
			jb.append("from", from);
			jb.append("to", to);
			jb.append("condition", condition);
			jb.endObject();
			return jb;
		}
	}

	/**
	 * A refiner turns the output of a task into variables. Its name is the name of the task it
	 * refines, so a task may have several refiners, one per refiner class.
	 */
	public static class RefinerRef implements Serializable, Cloneable, JSONSupport {

		private static final long serialVersionUID = 1L;

		private String refinerClassname;
		private String refinerName;
		private WorkflowConfigObject refinerConfig;

		public RefinerRef(String refinerClassname, String refinerName, WorkflowConfigObject refinerConfig) {
			this.refinerClassname = refinerClassname;
			this.refinerName = refinerName;
			this.refinerConfig = refinerConfig;
		}

		public String getRefinerClassname() {
			return refinerClassname;
		}

		public void setRefinerClassname(String refinerClassname) {
			this.refinerClassname = refinerClassname;
		}

		/** The name of the task whose output this refiner reads. */
		public String getRefinerName() {
			return refinerName;
		}

		public void setRefinerName(String refinerName) {
			this.refinerName = refinerName;
		}

		public WorkflowConfigObject getRefinerConfig() {
			return refinerConfig;
		}

		public void setRefinerConfig(WorkflowConfigObject refinerConfig) {
			this.refinerConfig = refinerConfig;
		}

		/** A deep copy, configuration included. */
		@Override
		public Object clone() {
			return WorkflowIoHelperImpl.copy(this);
		}

		public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
			jb.startObject();
			jb.append("name", refinerName);
			jb.append("classname", refinerClassname);
			jb.append("config", refinerConfig == null ? null : refinerConfig.getClass().getName());
			jb.endObject();
			return jb;
		}
	}

	/**
	 * An annotation of the drawing. Its class name is the console class that draws it; vertex
	 * annotations keep their bounds here, arrows keep their ends in their configuration.
	 */
	public static class AnnotationRef implements Serializable, JSONSupport {

		private static final long serialVersionUID = 1L;

		private String id;
		private String annotationClassname;
		private AnnotationConfigObject annotationConfig;
		private int order;
		private double x;
		private double y;
		private double width;
		private double height;

		public AnnotationRef(String id, String annotationClassname, AnnotationConfigObject annotationConfig) {
			this.id = id;
			this.annotationClassname = annotationClassname;
			this.annotationConfig = annotationConfig;
		}

		public String getId() {
			return id;
		}

		public String getAnnotationClassname() {
			return annotationClassname;
		}

		public AnnotationConfigObject getAnnotationConfigObject() {
			return annotationConfig;
		}

		/** The drawing order among the annotations. */
		public int getOrder() {
			return order;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public double getX() {
			return x;
		}

		public void setX(double x) {
			this.x = x;
		}

		public double getY() {
			return y;
		}

		public void setY(double y) {
			this.y = y;
		}

		public double getWidth() {
			return width;
		}

		public void setWidth(double width) {
			this.width = width;
		}

		public double getHeight() {
			return height;
		}

		public void setHeight(double height) {
			this.height = height;
		}

		public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
			jb.startObject();
			jb.append("id", id);
			jb.append("classname", annotationClassname);
			jb.append("order", order);
			jb.endObject();
			return jb;
		}
	}

	/**
	 * One approval applied to a workflow: who approved it and when (milliseconds since the
	 * epoch).
	 */
	public static class ApprovalEntry implements Serializable, JSONSupport {

		private static final long serialVersionUID = 1L;

		private String user;
		private long timeApplied;

		public ApprovalEntry(String user, long timeApplied) {
			this.user = user;
			this.timeApplied = timeApplied;
		}

		/** The approving user's login name. */
		public String getUser() {
			return user;
		}

		public long getTimeApplied() {
			return timeApplied;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ApprovalEntry)) {
				return false;
			}
			ApprovalEntry e = (ApprovalEntry) o;
			return timeApplied == e.timeApplied && (user == null ? e.user == null : user.equals(e.user));
		}

		@Override
		public int hashCode() {
			return (user == null ? 0 : user.hashCode()) ^ (int) timeApplied;
		}

		public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
			jb.startObject();
			jb.append("user", user);
			jb.append("timeApplied", timeApplied);
			jb.endObject();
			return jb;
		}

		@Override
		public String toString() {
			return user;
		}
	}
}
