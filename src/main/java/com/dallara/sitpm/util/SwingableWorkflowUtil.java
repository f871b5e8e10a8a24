/*
 * Swingable workflow operations that each hand their outcome to a SwingResult callback instead of
 * returning it: loading or duplicating a workflow, recording an approval decision that yields
 * approval requirements, and confirming a set of ids in bulk.
 */
package com.dallara.sitpm.util;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.wf.ApprovalRequirement;
import com.dallara.wf.Workflow;

import java.util.List;

public interface SwingableWorkflowUtil extends Swingable {
	void load(boolean isStart, SwingResult<Workflow> workflowSwingResult);
    void duplicate(String name, SwingResult<Workflow> newWorkflowSwingResult);
	// TODO: an enum type for the result of an approve action
    void approve(boolean approved, SwingResult<List<ApprovalRequirement>> requiredApprovalsSwingResult);
    void confirmBulk(String[] ids, SwingResult<Boolean> confirmBulkSwingResult);
}
