package com.dallara.wf;

import com.dallara.situate.Acl;
import com.dallara.wf.model.Group;

import java.io.IOException;
import java.util.List;

/**
 * Keeps the workflow groups of each queue (what /workflowGroup: serves). A group's id is unique
 * within its queue; groups nest through their parent id.
 */
public interface GroupMgr {

	/**
	 * Reads the groups kept under the install path (data/workflows/groups.xml), if any.
	 */
	public void load(String installPath) throws IOException;

	/**
	 * Writes the groups back to where load read them from.
	 */
	public void save() throws IOException;

	public List<String> getQueues();

	/**
	 * The groups of the queue in the order they were created; empty for an unknown queue.
	 */
	public List<Group> getGroups(String queue);

	public Group getGroup(String queue, String id);

	/**
	 * Finds a group by its path of names, e.g. "Nightly/Backups".
	 */
	public Group findGroupByPath(String queue, String path);

	/**
	 * The group's path of names, e.g. "Nightly/Backups", or null for an unknown id.
	 */
	public String getPath(String queue, String id);

	/**
	 * Creates a group under the parent (null for the top) and returns it with its new id.
	 */
	public Group createGroup(String queue, String parentId, String name, String description, Acl acl);

	/**
	 * Replaces the name, description, parent and ACL of the group with the same id.
	 */
	public Group updateGroup(String queue, Group group);

	public Group setAcl(String queue, String id, Acl acl);

	/**
	 * Removes the group and every group below it, and returns them.
	 */
	public List<Group> removeGroup(String queue, String id);
}
