/*
 * Holds one workflow definition: scalar settings with defaults, plus lists of triggers, tasks,
 * edges, refiners, annotations and approvals that callers fill through the add methods. Each list
 * getter, and the global trigger config getter, replaces a null field with an empty value before
 * returning it, so callers and encodeJSON never see null there. The enabled flag is kept inverted
 * in the disabled field. copyForNew and encodeJSON both read the whole object: the first derives a
 * copy for a new workflow, the second writes it as one JSON object.
 */
package com.dallara.wf;

import com.dallara.situate.Acl;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.wf.config.GlobalTriggerConfig;
import com.dallara.wf.io.WorkflowIoHelperImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The workflow definition as the console builds it and the server stores it. A new workflow is a
 * normal, enabled, current-version graph workflow in the "Master" queue with no parent group.
 */
public class WorkflowImpl implements Workflow {

	/**
	 * Fixed, so instances written with Java serialisation stay readable while the fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private String keywords;
	private int type = TYPE_NORMAL;
	private String queueName = "Master";
	private String group;
	private String editorType = "x-workflow";
	/**
	 * New workflows carry the current document version; the setter lets a stored value replace it.
	 */
	private int workflowDocumentVersion = CURRENT_DOCUMENT_VERSION;
	private String timeZone;
	private int notify;
	private int options;
	// stored inverted, so that documents without the field read as enabled
	private boolean disabled;
	private Acl acl;
	private ArrayList<TriggerRef> triggers = new ArrayList<TriggerRef>();
	private ArrayList<TaskRef> tasks = new ArrayList<TaskRef>();
	private ArrayList<EdgeRef> edges = new ArrayList<EdgeRef>();
	private ArrayList<RefinerRef> refiners = new ArrayList<RefinerRef>();
	private ArrayList<AnnotationRef> annotations = new ArrayList<AnnotationRef>();
	private GlobalTriggerConfig globalTriggerConfig = new GlobalTriggerConfig();
	private ArrayList<ApprovalEntry> approvals = new ArrayList<ApprovalEntry>();

	/**
	 * Sets only id and name; every other field keeps its initialiser default.
	 */
	public WorkflowImpl(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getEditorType() {
		return editorType;
	}

	public void setEditorType(String editorType) {
		this.editorType = editorType;
	}

	public int getWorkflowDocumentVersion() {
		return workflowDocumentVersion;
	}

	public void setWorkflowDocumentVersion(int version) {
		this.workflowDocumentVersion = version;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public int getNotify() {
		return notify;
	}

	public void setNotify(int notify) {
		this.notify = notify;
	}

	public int getOptions() {
		return options;
	}

	public void setOptions(int options) {
		this.options = options;
	}

	/**
	 * Negates the stored flag, so the default false of disabled reads as enabled.
	 */
	public boolean isEnabled() {
		return !disabled;
	}

	public void setEnabled(boolean enabled) {
		this.disabled = !enabled;
	}

	public Acl getAcl() {
		return acl;
	}

	public void setAcl(Acl acl) {
		this.acl = acl;
	}

	public List<TriggerRef> getTriggers() {
		// Field initialisers do not run when Java deserialisation rebuilds the object, so a list
		// absent from the stored form arrives null and is replaced here on first use.
		if (triggers == null) {
			triggers = new ArrayList<TriggerRef>();
		}
		return triggers;
	}

	/**
	 * Goes through the getter, not the field, so adding works even when the list was null.
	 */
	public void addTrigger(TriggerRef trigger) {
		getTriggers().add(trigger);
	}

	public List<TaskRef> getTasks() {
		if (tasks == null) {
			tasks = new ArrayList<TaskRef>();
		}
		return tasks;
	}

	public void addTask(TaskRef task) {
		getTasks().add(task);
	}

	public List<EdgeRef> getEdges() {
		if (edges == null) {
			edges = new ArrayList<EdgeRef>();
		}
		return edges;
	}

	public void addEdge(EdgeRef edge) {
		getEdges().add(edge);
	}

	public List<RefinerRef> getRefiners() {
		if (refiners == null) {
			refiners = new ArrayList<RefinerRef>();
		}
		return refiners;
	}

	public void addRefiner(RefinerRef refiner) {
		getRefiners().add(refiner);
	}

	public List<AnnotationRef> getAnnotations() {
		if (annotations == null) {
			annotations = new ArrayList<AnnotationRef>();
		}
		return annotations;
	}

	public void addAnnotation(AnnotationRef annotation) {
		getAnnotations().add(annotation);
	}

	public GlobalTriggerConfig getGlobalTriggerConfig() {
		// A null config, whether from the setter or from a stored form without it, is replaced by
		// a new default one, so this never returns null.
		if (globalTriggerConfig == null) {
			globalTriggerConfig = new GlobalTriggerConfig();
		}
		return globalTriggerConfig;
	}

	public void setGlobalTriggerConfig(GlobalTriggerConfig config) {
		this.globalTriggerConfig = config;
	}

	public List<ApprovalEntry> getApprovals() {
		if (approvals == null) {
			approvals = new ArrayList<ApprovalEntry>();
		}
		return approvals;
	}

	public void addApproval(ApprovalEntry approval) {
		getApprovals().add(approval);
	}

	public Workflow copyForNew() {
		// Copies through WorkflowIoHelperImpl.copy, then resets on the result the fields a new
		// workflow must not inherit.
		WorkflowImpl w = (WorkflowImpl) WorkflowIoHelperImpl.copy(this);
		// Clears the id and access list and assigns a new, empty approval list rather than
		// clearing the one that came with the copy.
		w.id = null;
		w.acl = null;
		w.approvals = new ArrayList<ApprovalEntry>();
		return w;
	}

	public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
		jb.startObject();
		jb.append("id", id);
		jb.append("name", name);
		jb.append("description", description);
		jb.append("keywords", keywords);
		jb.append("type", type);
		jb.append("queueName", queueName);
		jb.append("group", group);
		jb.append("editorType", editorType);
		jb.append("documentVersion", workflowDocumentVersion);
		jb.append("timeZone", timeZone);
		jb.append("notify", notify);
		jb.append("options", options);
		// Writes the positive enabled flag, not the inverted field; the version goes out under the
		// key documentVersion.
		jb.append("enabled", isEnabled());
		// The access list is written as its encoded form, or null when none is set.
		jb.append("acl", acl == null ? null : acl.encodedAcl);
		// Lists are read through their getters, so a null field is written as an empty list.
		jb.append("triggers", getTriggers());
		jb.append("tasks", getTasks());
		jb.append("edges", getEdges());
		jb.append("refiners", getRefiners());
		jb.append("annotations", getAnnotations());
		jb.append("approvals", getApprovals());
		jb.endObject();
		return jb;
	}

	@Override
	public String toString() {
		// The bare name, null when none is set.
		return name;
	}
}
