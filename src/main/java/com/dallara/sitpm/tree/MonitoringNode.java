/*
 * Fixed tree node whose two children, a DashboardsNode and a RulesMonitoringNode, are created
 * locally rather than fetched from the directory.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeActionSupport;

import java.util.Vector;

/**
 * Monitoring node.
 *
 */
public class MonitoringNode extends Node
{
    public MonitoringNode()
    {
	super("Monitoring", "monitor-class");
    }

    public boolean requiresRefresh()
    {
	return false;
    }

    public void load()
    {
	// Children are inserted only while the node has none, so repeated loads do not add duplicates.
	if (getChildCount() < 1) {
	    Vector<Node> nodes = new Vector<Node>();
	    nodes.add(new DashboardsNode());
	    nodes.add(new RulesMonitoringNode());
	    getDirectoryModel().insert(this, nodes);
	    clearLoadError();
	}
    }

    public void refresh(DirectoryModel model)
    {
    }

    public static NodeActionSupport getActionSupport()
    {
	return jobsActionSupport;
    }

    /**
     * buildActionDelegates is empty, so this support object starts with no actions.
     */
    private static NodeActionSupport jobsActionSupport = new NodeActionSupport() {
	    public void buildActionDelegates() {
	    }
	};
}
