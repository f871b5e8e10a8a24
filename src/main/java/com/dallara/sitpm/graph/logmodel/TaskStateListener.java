package com.dallara.sitpm.graph.logmodel;

/**
 * Callbacks come synchronously from TaskState, in listener registration order.
 */
public interface TaskStateListener
{
    /**
     * A task state data object was created.
     * 
     * @param data the created task state data
     */
    public void taskStateDataCreated(TaskStateData data);
    
    /**
     * A task state change occurred.
     * 
     * @param data the changed task state data
     */
    public void taskStateChanged(TaskStateData data);
}
