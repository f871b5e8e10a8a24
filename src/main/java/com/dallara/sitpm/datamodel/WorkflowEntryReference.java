/*
 * Presents one WorkflowEntry through WorkflowEntryInterface by forwarding every call to it, so
 * holders of a reference always see the entry's current state. Each getter returns exactly what
 * the entry returns, including its own mutable trigger lists and arrays. The two setters in the
 * interface, for editor identity and group, write straight through to the entry. Only code in this
 * package can create one, normally through WorkflowEntry.buildReference, and the reference itself
 * adds no state.
 */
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
 * A reference to a WorkflowEntry; every call is delegated to the referenced
 * WorkflowEntry.
 * 
 */
public class WorkflowEntryReference implements WorkflowEntryInterface {

    /**
     * Assigned only in the constructor; a null entry would make every forwarded call throw
     * NullPointerException.
     */
    private WorkflowEntry e;

    /**
     * Package-private, so outside callers get references only from WorkflowEntry.buildReference.
     */
    WorkflowEntryReference(WorkflowEntry e) {
        this.e = e;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getId()
     */
    public String getId() { return e.getId(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getLastRunDate()
     */
    public Date getLastRunDate() { return e.getLastRunDate(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getLastRun()
     */
    public String getLastRun() { return e.getLastRun(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getNextRunDate()
     */
    public Date getNextRunDate() { return e.getNextRunDate(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getNextRun()
     */
    public String getNextRun() { return e.getNextRun(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getApprovedDate()
     */
    public Date getApprovedDate() { return e.getApprovedDate(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getApproved()
     */
    public String getApproved() { return e.getApproved(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSubmittedDate()
     */
    public Date getSubmittedDate() { return e.getSubmittedDate(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSubmitted()
     */
    public String getSubmitted() { return e.getSubmitted(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getApprovedBy()
     */
    public String getApprovedBy() { return e.getApprovedBy(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getName()
     */
    public String getName() { return e.getName(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getState()
     */
    public int getState() { return e.getState(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getStatus()
     */
    public int getStatus() { return e.getStatus(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSubmittedBy()
     */
    public String getSubmittedBy() { return e.getSubmittedBy(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getRunBy()
     */
    public String getRunBy() { return e.getRunBy(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#containsChanges()
     */
    public boolean containsChanges() { return e.containsChanges(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getManualTriggerList()
     */
    public List<TriggerEntry> getManualTriggerList() { return e.getManualTriggerList(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getScheduleTriggerList()
     */
    public List<TriggerEntry> getScheduleTriggerList() { return e.getScheduleTriggerList(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getTriggerList()
     */
    public List<TriggerEntry> getTriggerList() { return e.getTriggerList(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#isPaused()
     */
    public boolean isPaused() { return e.isPaused(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getAcl()
     */
    public Acl getAcl() { return e.getAcl(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getKeywords()
     */
    public String getKeywords() { return e.getKeywords(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getFutureRuntimes()
     */
    public List<ScheduleDateEntry> getFutureRuntimes() {
        // Hands back the entry's own list object, so changes to it are seen by the entry and by
        // every other reference.
        return e.getFutureRuntimes();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getEditorIdentity()
     */
    public EditorIdentity getEditorIdentity() { return e.getEditorIdentity(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#setEditorIdentity(com.dallara.sitpm.EditorIdentity)
     */
    public void setEditorIdentity(EditorIdentity editorIdentity) {
        // Writes through to the entry, so every reference to the same entry sees the new identity.
        e.setEditorIdentity(editorIdentity);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getQueue()
     */
    public String getQueue() { return e.getQueue(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getParent()
     */
    public String getParent() { return e.getParent(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSuccessData()
     */
    public ExecutionTimeData getSuccessData() { return e.getSuccessData(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getFailureData()
     */
    public ExecutionTimeData getFailureData() { return e.getFailureData(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getDescription()
     */
    public String getDescription() { return e.getDescription(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#isQueued()
     */
    public boolean isQueued() { return e.isQueued(); }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() { return e.toString(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getIcon()
     */
    public XTableIconField getIcon() { return e.getIcon(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getGroup()
     */
    public String getGroup() { return e.getGroup(); }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#setGroup(java.lang. String)
     */
    public void setGroup(String group) {
        // Changes the group on the wrapped entry itself, not on this wrapper.
        e.setGroup(group);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getEditorType()
     */
    public String getEditorType() { return e.getEditorType(); }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getWorkflowDocumentVersion()
     */
    public int getWorkflowDocumentVersion() {
        // Returns -1 while the entry has no document version set.
        return e.getWorkflowDocumentVersion();
    }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#isInstance()
     */
    public boolean isInstance() {
        // Reads the entry's flag as it is now; a later setIsInstance on the entry shows up here.
        return e.isInstance();
    }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#isSystemd()
     */
    public boolean isSystemd() {
        // Calling this makes the entry cache its systemd answer, so it has the same ordering rule
        // as on the entry: the editor type must be set first.
        return e.isSystemd();
    }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSystemdEnabled()
     */
    public boolean getSystemdEnabled() {
        // Reflects the last setSystemdEnabled call on the entry, false by default.
        return e.getSystemdEnabled();
    }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowEntryInterface#getSysdActiveActions()
     */
    public String[] getSysdActiveActions() {
        // Returns the entry's own array from the comma split. It is null when no actions are set,
        // so callers must check for null before reading its length.
        return e.getSysdActiveActions();
    }

    public Attributes getAttributes() {
        // Returns the entry's unmerged attributes from setAttributes, which may be null and are
        // not what encodeJSON writes.
        return e.getAttributes();
    }
}
