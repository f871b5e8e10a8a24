package com.dallara.sitpm.tree;

import com.dallara.sitpm.event.NodeEvent;
import com.dallara.sitpm.event.NodeListener;
import com.dallara.situate.grouping.Group;

public class GroupNode extends Node
{
    private Group group;

    /**
     * Group node
     *
     * @param   g   Group.
     * @param   cls Class of group.
     */
    public GroupNode(Group g, String cls)
    {
		// The display name and node id are taken from the group at construction.
		super(g.getName(), cls);
		setId(g.getId());
		group = g;
    }

    /**
     * Return the <code>Group</code> this <code>groupNode</code> represents.
     *
     * @return  <code>Group</code> this <code>groupNode</code> represents.
     */
    public Group getGroup()
    {
		return group;
    }

    /**
     * Set the group
     *
     * @param   g   <code>Group</code> for the <code>GroupNode</code>.
     */
    public void setGroup(Group g)
    {
		group = g;
		// The tree entry is renamed only when the name actually differs. Listeners are then
		// notified, and members are refreshed last.
		if (!group.getName().equals(getDisplayName())) {
		    getDirectoryModel().setName(this, group.getName());
		}
		for (NodeListener nl : nodeListeners) {
			nl.nodeChanged(new NodeEvent(this, 1));
		}
		updateMembers();
    }

    public void masterGroupModified()
    {
    }

    public void updateMembers()
    {
    }

    public void addToGroup(String id)
    {
    }
}
