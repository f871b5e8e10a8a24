package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.common.XTableIconField;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.wf.ExecutionTimeData;
import com.dallara.wf.schedule.model.ScheduleDateEntry;

import java.util.Date;
import java.util.List;

/**
 * methods for WorkflowEntry and WorkflowEntryReference to inherit from
 * 
 * 
 */
public interface WorkflowEntryInterface {

    /**
     * Workflow has been submitted
     */
    static final int SUBMITTED = 0;

    /**
     * Workflow has been approved
     */
    static final int APPROVED = 1;

    /**
     * Workflow has been submitted and is running
     */
    static final int RUNNING = 3;

    /**
     * Workflow has been resubmitted
     */
    static final int UNCOMFIRMED = 4;

    /**
     * Workflow is in the running state and needs to be canceled.
     */
    static final int CANCELING = 7;

    /**
     * Returns an icon for <i>this</i> workflow entry, depending on the state of
     * the workflow.
     * 
     * @return xtable icon field
     */
    XTableIconField getIcon();

    /**
     * Returns the id of <i>this</i> workflow entry.
     */
    String getId();

    /**
     * Date behind getLastRun.
     */
    Date getLastRunDate();

    /**
     * Returns the date of the last date that <i>this</i> workflow entry was run.
     */
    String getLastRun();

    /**
     * In WorkflowEntry this can be a sentinel date for paused or disabled workflows instead of the
     * real next run.
     */
    Date getNextRunDate();

    /**
     * Returns the date of the next time that <i>this</i> workflow entry is to be run.
     */
    String getNextRun();

    /**
     * Date behind getApproved.
     */
    Date getApprovedDate();

    /**
     * Returns the date that <i>this</i> was approved.
     */
    String getApproved();

    /**
     * Date behind getSubmitted.
     */
    Date getSubmittedDate();

    /**
     * Returns the date that <i>this</i> was submitted.
     */
    String getSubmitted();

    /**
     * Returns the name of the user who approved <i>this</i> workflow.
     */
    String getApprovedBy();

    /**
     * Returns the name of <i>this</i> workflow.
     */
    String getName();

    /**
     * Returns the state of <i>this</i> workflow.
     */
    int getState();

    /**
     * Returns the status of <i>this</i> workflow.
     */
    int getStatus();

    /**
     * Returns the name of the user who submitted <i>this</i>
     */
    String getSubmittedBy();

    /**
     * Returns the name of the user that this workflow should be run by.
     */
    String getRunBy();

    /**
     * Returns <b>true</b> if this workflow contains resubmitted changes, helpful
     * when drawing entry to distinguish those that have changed and needs
     * approval.
     */
    boolean containsChanges();

    /**
     * Returns a list of manual triggers for <i>this</i> workflow entry.
     */
    List<TriggerEntry> getManualTriggerList();

    /**
     * Returns a list of triggers with type scheduale for <i>this</i> workflow
     * entry.
     */
    List<TriggerEntry> getScheduleTriggerList();

    /**
     * Returns a list of triggers for <i>this</i> workflow entry.
     */
    List<TriggerEntry> getTriggerList();

    /**
     * Returns true if <i>this</i> workflow is paused.
     */
    boolean isPaused();

    /**
     * Returns the Acl for <i>this</i> workflow entry.
     */
    Acl getAcl();

    /**
     * Returns any keywords for <i>this</i> entry.
     */
    String getKeywords();

    /**
     * Returns the future execution times of <i>this</i> workflow.
     * 
     * @return List<ScheduleDateEntry>
     */
    List<ScheduleDateEntry> getFutureRuntimes();

    /**
     * Returns information about the editor to use to edit <i>this</i>
     * workflow.
     */
    EditorIdentity getEditorIdentity();

    /**
     * The only editor setter on this interface apart from setGroup, so references can also set it.
     */
    void setEditorIdentity(EditorIdentity editorIdentity);

    /**
     * Return the name of the queue for <i>this</i> workflow
     * 
     * @return String queue
     */
    String getQueue();

    /**
     * The metrics used to track <i>this</i> workflow's success are stored
     * in this.
     * 
     * @return ExecutionTimeData
     */
    ExecutionTimeData getSuccessData();

    /**
     * The metrics used to track <i>this</i> workflow's failures are stored
     * in this.
     * 
     * @return ExecutionTimeData
     */
    ExecutionTimeData getFailureData();

    /**
     * Returns description for <i>this</i>
     * 
     * @return String
     */
    String getDescription();

    /**
     * Returns true if <i>this</i> is queued.
     * 
     * @return boolean
     */
    boolean isQueued();

    /**
     * WorkflowEntry gives state/name/id.
     */
    String toString();

    /**
     * Id of the workflow's group.
     */
    String getGroup();

    void setGroup(String group);

    /**
     * The value "x-systemd" marks a systemd service.
     */
    String getEditorType();

    /**
     * Returns -1 in WorkflowEntry until a version is set.
     */
    int getWorkflowDocumentVersion();

    /**
     * Is this a new systemd service instance?
     * 
     * @return true or false
     */
    boolean isInstance();

    /**
     * Is the systemd service enabled?
     * 
     * @return boolean
     */
    boolean getSystemdEnabled();

    /**
     * Is this a systemd service?
     * 
     * @return boolean
     */
    boolean isSystemd();

    /**
     * Pending systemd actions, or null when there are none.
     */
    String[] getSysdActiveActions();

    /**
     * In WorkflowEntry, these are the attributes given to setAttributes.
     */
    Attributes getAttributes();

    /**
     * Returns the parent of <i>this</i> workflow
     * 
     * @return String parent
     */
    String getParent();

}
