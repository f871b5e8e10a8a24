package com.dallara.wf.api;

import com.dallara.situate.domain.GroupMgr;
import com.dallara.situate.domain.GroupedObjectSupport;

import java.util.List;

/**
 * One kind of grouped server object (e.g. "asset") as workflow expressions see it: single
 * objects by name, and the members of a group.
 */
public class GroupedObject {

	private final String kind;
	private final GroupedObjectSupport objects;
	private final GroupMgr groups;

	public GroupedObject(String kind, GroupedObjectSupport objects, GroupMgr groups) {
		this.kind = kind;
		this.objects = objects;
		this.groups = groups;
	}

	/**
	 * The object with this name or id, or null.
	 */
	public Object get(String name) {
		return objects.find(name);
	}

	/**
	 * The objects with this name.
	 */
	public Object[] match(String name) {
		return objects.match(name);
	}

	/**
	 * The objects in the group ("all" for every object of the kind).
	 */
	public List getGroup(String groupName) {
		return objects.getObjects(kind, groups.getMembers(kind, groupName));
	}

	/**
	 * The objects in the group whose names match the regular expression ("/re/i" ignores case).
	 */
	public List findInGroup(String groupName, String re) {
		return objects.getObjects(kind, groups.findMembers(kind, groupName, re));
	}
}
