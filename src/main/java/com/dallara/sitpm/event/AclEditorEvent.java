/*
 * Carries an event source plus a flag reporting whether the editor's content was modified.
 */
package com.dallara.sitpm.event;

import java.util.EventObject;

public class AclEditorEvent extends EventObject {

    private boolean modified;

    public AclEditorEvent(Object source, boolean modified) {
        super(source);
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }
}
