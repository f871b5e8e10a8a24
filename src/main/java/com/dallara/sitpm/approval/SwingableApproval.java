package com.dallara.sitpm.approval;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.wf.ApprovalRequirement;
import com.dallara.wf.Workflow;

import java.util.List;

/**
 * Asynchronous approval queries on a workflow object, opened with openSwingableInterface on a
 * /workflow:id="..." name. Each method returns at once and reports its list or failure through the
 * given SwingResult. ApprovalPanel treats a NotFoundException failure as a server without approval
 * support.
 */
public interface SwingableApproval extends Swingable {


    /**
     *  Returns a list of approvals for the specified workflow.
     *
     *  @param state
     *      State which can be compared to the states of the approval requirements
     *      to determine what will be returned.
     *
     *  @param sr
     *      SwingResult object which returns the list.
     */
    void getApprovers(int state, SwingResult<List<Workflow.ApprovalEntry>> sr);

    /**
     *  Returns a list of approval-requirements for the specified workflow.
     *
     *  @param state
     *      State which can be compared to the states of the approval requirements
     *      to determine what will be returned.
     *
     *  @param sr
     *      SwingResult object which returns the list.
     */
    void getApprovalRequirements(int state, SwingResult<List<ApprovalRequirement>> sr);

    /**
     *  Returns a list of approval-requirements for the specified workflow which have been
     *  met or have had all of their approvals applied to this object. Not all approvals
     *  have to be met for the associcated requirements to be listed here.
     *
     *  @param state
     *      State which can be compared to the states of the approval requirements
     *      to determine what will be returned.
     *
     *  @param sr
     *      SwingResult object which returns the list.
     */
    void getMetRequirements(int state, SwingResult<List<ApprovalRequirement>> sr);

}
