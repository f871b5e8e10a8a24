/*
 * Callback contract through which AclEditorEvent notifications reach interested parties.
 */
package com.dallara.sitpm.event;

public interface AclEditorListener {

    public void aclChanged(AclEditorEvent nodeEvent);

}
