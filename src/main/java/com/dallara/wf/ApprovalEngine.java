package com.dallara.wf;

import java.util.List;

/**
 * Works out who must approve a submitted workflow before it may run: a workflow acts on assets and
 * calls other workflows, and each of these objects must be approved for by someone allowed to
 * perform the workflow's operations on it. The approvals themselves are the workflow's
 * {@link Workflow#getApprovals() approval entries}.
 */
public interface ApprovalEngine {

	/**
	 * What the workflow needs approved: one requirement per object it acts on, with every
	 * operation it performs there, ordered by kind and name.
	 */
	public List<ApprovalRequirement> getApprovalRequirements(Workflow w);

	/**
	 * The requirements the workflow's approvals meet: those for which one approver may perform
	 * all the operations on the object.
	 */
	public List<ApprovalRequirement> getMetRequirements(Workflow w, PermissionChecker checker);

	/**
	 * The requirements still unmet; empty when the workflow may be approved.
	 */
	public List<ApprovalRequirement> getUnmetRequirements(Workflow w, PermissionChecker checker);

	/**
	 * Answers whether a user may perform an operation on an object; the workflow manager answers
	 * from the object's ACL.
	 */
	public interface PermissionChecker {

		/**
		 * @param user the approver's login name, as in the approval entry
		 * @param kind the {@link com.dallara.wf.approval.ApprovalType} number of the object
		 * @param name the object's name
		 * @param operation for example "Execute"
		 */
		public boolean hasPermission(String user, int kind, String name, String operation);
	}
}
