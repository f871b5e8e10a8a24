/*
 * Gives access to the workflow manager and domain config manager, and receives calendar change
 * notices.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.wf.WorkflowMgr;

public interface DomainManager
{
    public WorkflowMgr getWorkflowMgr();

    public DomainConfigManager getConfigManager();

    public void calendarsChanged();
}
