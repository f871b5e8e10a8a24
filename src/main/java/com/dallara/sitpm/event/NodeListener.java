package com.dallara.sitpm.event;

/**
 * This interface is used to define a listener that gets notified when a node changes.
 * Instances of this class are notified of changes via instances of the
 * {@link NodeEvent} class.
 */
public interface NodeListener {

    /**
     * Called when a node has changed.
     *
     * @param nodeEvent an object describing what occurred.
     */
    public void nodeChanged(NodeEvent nodeEvent);
}
