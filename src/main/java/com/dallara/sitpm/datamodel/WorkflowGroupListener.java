package com.dallara.sitpm.datamodel;

import com.dallara.wf.model.Group;

import java.util.List;

/**
 * Receives changes to a workflow group structure, identified by its root reference.
 */
public interface WorkflowGroupListener {

    /**
     * Called when the group structure changes.
     * 
     * @param reference Root of group structure
     * @param groups the groups making up the new structure
     */
    void groupStructureChanged(String reference, List<Group> groups);

    void groupAdded(String reference, Group g);

    void groupModified(String reference, Group g);

    /**
     * Only the reference is passed, since the group is already gone.
     */
    void groupDeleted(String reference);
}
