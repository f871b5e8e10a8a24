package com.dallara.sitpm.datamodel;

import com.dallara.situate.Attributes;
import com.dallara.situate.Principal;

import java.util.List;

/**
 * Source of workflow notifications, with listeners for changes.
 */
public interface WorkflowInteractModel {

    /**
     * Returns all the notifications that <i>this</i> model knows about
     * 
     * @return List<Attributes>
     */
    List<Attributes> getNotifications();

    /**
     * JSON form of the notifications.
     */
    String getJSONNotifications();

    String getJSONNotifications(Principal p);

    void addListener(WorkflowInteractModelListener l);

    void removeListener(WorkflowInteractModelListener l);

    /**
     * Checks whether the given principal applies to the given attributes.
     * 
     * @param p the principal
     * @param a the attributes to check
     * @return true if the principal applies
     */
    boolean hasPrincipal(Principal p, Attributes a);
}
