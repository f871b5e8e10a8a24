/*
 * Builds the approval requirements of a workflow and checks them against its approval entries.
 * getApprovalRequirements gathers operations into a map keyed by "kind:name" and turns each key
 * into one ApprovalRequirement. getMetRequirements and getUnmetRequirements each rebuild that list
 * and split it with isMet, which asks the PermissionChecker about each approver in turn. No state
 * is kept between calls, so one instance can serve any number of workflows.
 */
package com.dallara.wf;

import com.dallara.wf.approval.ApprovalType;
import com.dallara.wf.config.FileOperationTaskConfig;
import com.dallara.wf.config.FileTransferConfig;
import com.dallara.wf.config.FileTriggerConfig;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.ReportTemplateTaskConfig;
import com.dallara.wf.config.ServiceTaskConfig;
import com.dallara.wf.config.WorkflowExecTaskConfig;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Derives the approval requirements from the configurations of a workflow's tasks and triggers:
 * a command or a service action on an asset needs Execute there, a file operation or a saved
 * report Write, a file trigger Read, a file transfer Read on its source and Write on its targets,
 * and calling another workflow needs Execute on that workflow.
 */
public class ApprovalEngineImpl implements ApprovalEngine {

	private static final Log log = LogFactory.getLog(ApprovalEngineImpl.class);

	public ApprovalEngineImpl() {
	}

	public List<ApprovalRequirement> getApprovalRequirements(Workflow w) {
		// kind and name -> operations, ordered by kind, then name
		TreeMap<String, LinkedHashSet<String>> ops = new TreeMap<String, LinkedHashSet<String>>();

		for (Workflow.TaskRef t : w.getTasks()) {
			WorkflowConfigObject c = t.getTaskConfig();
			if (c instanceof RemoteExecConfig) {
				RemoteExecConfig rc = (RemoteExecConfig) c;
				if (rc.getHostList() != null) {
					for (String host : rc.getHostList()) {
						add(ops, ApprovalType.ASSET, host, "Execute");
					}
				}
			} else if (c instanceof ServiceTaskConfig) {
				add(ops, ApprovalType.ASSET, ((ServiceTaskConfig) c).getAsset(), "Execute");
			} else if (c instanceof FileOperationTaskConfig) {
				add(ops, ApprovalType.ASSET, ((FileOperationTaskConfig) c).getAsset(), "Write");
			} else if (c instanceof FileTransferConfig) {
				FileTransferConfig fc = (FileTransferConfig) c;
				add(ops, ApprovalType.ASSET, fc.getSourceAsset(), "Read");
				if (fc.getTargetAssets() != null) {
					for (String target : fc.getTargetAssets()) {
						add(ops, ApprovalType.ASSET, target, "Write");
					}
				}
			} else if (c instanceof ReportTemplateTaskConfig) {
				ReportTemplateTaskConfig rc = (ReportTemplateTaskConfig) c;
				if (rc.isSaveToFile()) {
					add(ops, ApprovalType.ASSET, rc.getAsset(), "Write");
				}
			} else if (c instanceof WorkflowExecTaskConfig) {
				add(ops, ApprovalType.WORKFLOW, ((WorkflowExecTaskConfig) c).getWorkflowName(), "Execute");
			}
		}
		for (Workflow.TriggerRef t : w.getTriggers()) {
			if (t.getTriggerConfig() instanceof FileTriggerConfig) {
				add(ops, ApprovalType.ASSET, ((FileTriggerConfig) t.getTriggerConfig()).getAsset(), "Read");
			}
		}

		List<ApprovalRequirement> r = new ArrayList<ApprovalRequirement>();
		for (Map.Entry<String, LinkedHashSet<String>> e : ops.entrySet()) {
			String key = e.getKey();
			// Only the first colon separates the kind, because the kind is an integer and the name
			// may itself contain colons. For example, "4:db:01" gives kind 4 and name "db:01".
			int sep = key.indexOf(':');
			r.add(new ApprovalRequirement(Integer.parseInt(key.substring(0, sep)), key.substring(sep + 1),
					e.getValue().toArray(new String[0])));
		}
		if (log.isDebugEnabled()) {
			log.debug("Approval requirements of " + w.getName() + ": " + r);
		}
		return r;
	}

	public List<ApprovalRequirement> getMetRequirements(Workflow w, PermissionChecker checker) {
		List<ApprovalRequirement> met = new ArrayList<ApprovalRequirement>();
		// Both this method and getUnmetRequirements recompute the requirements, so a met list and
		// an unmet list computed together cover every requirement exactly once, provided the
		// workflow and the checker do not change between the calls.
		for (ApprovalRequirement ar : getApprovalRequirements(w)) {
			if (isMet(w, ar, checker)) {
				met.add(ar);
			}
		}
		return met;
	}

	public List<ApprovalRequirement> getUnmetRequirements(Workflow w, PermissionChecker checker) {
		List<ApprovalRequirement> unmet = new ArrayList<ApprovalRequirement>();
		for (ApprovalRequirement ar : getApprovalRequirements(w)) {
			if (!isMet(w, ar, checker)) {
				unmet.add(ar);
			}
		}
		return unmet;
	}

	/**
	 * Met when one approver may perform every operation of the requirement.
	 */
	private boolean isMet(Workflow w, ApprovalRequirement ar, PermissionChecker checker) {
		// A workflow with no approval entries meets nothing. The break stops asking the checker
		// about an approver as soon as one operation is refused and moves on to the next approver.
		for (Workflow.ApprovalEntry ae : w.getApprovals()) {
			boolean all = true;
			for (String op : ar.getOperations()) {
				if (!checker.hasPermission(ae.getUser(), ar.getKind(), ar.getName(), op)) {
					all = false;
					break;
				}
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static void add(TreeMap<String, LinkedHashSet<String>> ops, ApprovalType type, String name, String op) {
		// A task with no asset or workflow name set adds no requirement, rather than a requirement
		// for an empty name.
		if (name == null || name.length() == 0) {
			return;
		}
		String key = type.getKind() + ":" + name;
		LinkedHashSet<String> s = ops.get(key);
		if (s == null) {
			s = new LinkedHashSet<String>();
			ops.put(key, s);
		}
		s.add(op);
	}
}
