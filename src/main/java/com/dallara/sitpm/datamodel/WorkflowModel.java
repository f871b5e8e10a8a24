/*
 * Contract for the workflow model: the list of workflow entries, and listener registration for
 * entry, admin-setting and per-group events. It also covers lookups of workflow ids, entries,
 * group names, time zones and queue names. Finally, it declares equivalence checks between entries
 * and a test of whether an entry lies within a group hierarchy.
 */
package com.dallara.sitpm.datamodel;

import java.util.ArrayList;
import java.util.List;

public interface WorkflowModel {

    public List<WorkflowEntry> getList();
    public void addListener(WorkflowModelListener l);
    public void removeListener(WorkflowModelListener l);

    public void addWorkflowMgrAdminListener(WorkflowMgrAdminModelListener l);
    public void removeWorkflowMgrAdminListener(WorkflowMgrAdminModelListener l);
    public WorkflowMgrAdminModel getWorkflowMgrAdminModel();

    public void addGroupListener(String groupName, WorkflowGroupListener l);
    public void removeGroupListener (WorkflowGroupListener l);

    public String findWorkflowId(String taskName, String queueName, String taskParameter) ;
    public WorkflowEntry getWorkflow(String id);

    public String getGroupName(String id) ;
    public ArrayList<String> getTimeZones();

    public Iterable<String> getQueueNames();
    public boolean isEquiv(WorkflowEntryInterface t, boolean checkQueue, int checkTiming) ;
    public boolean inGroupHierarchy(WorkflowEntry entry, String groupName) ;
}
