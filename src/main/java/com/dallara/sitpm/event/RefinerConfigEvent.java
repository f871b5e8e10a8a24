/*
 * Event that hands listeners the workflow configuration object it concerns together with a
 * modified flag. Both values are fixed at construction and exposed only through getters.
 */
package com.dallara.sitpm.event;

import com.dallara.wf.WorkflowConfigObject;

import java.util.EventObject;

public class RefinerConfigEvent extends EventObject {

    private WorkflowConfigObject configObject;
    private boolean modified;

    public RefinerConfigEvent(Object source, WorkflowConfigObject configObject, boolean modified) {
        super(source);
        this.configObject = configObject;
        this.modified = modified;
    }

    public WorkflowConfigObject getConfigObject() {
        return configObject;
    }

    public boolean isModified() {
        return modified;
    }
}
