/*
 * Carries a group's id, parent id, name, description and ACL as a serializable bean. The
 * four-argument constructor fills every field except the description, and toString gives the name.
 */
package com.dallara.wf.model;

import com.dallara.situate.Acl;

import java.io.Serializable;

/**
 * A group of workflows within a queue. Groups nest: the parent id names the enclosing group
 * (null or empty at the top).
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String parentId;
	private String name;
	private String description;
	/**
	 * Stored as given, so a caller that later changes this Acl object also changes the group's
	 * access rules.
	 */
	private Acl acl;

	/**
	 * Leaves every field null until its setter runs.
	 */
	public Group() {
	}

	/**
	 * The description stays null here; only setDescription sets it.
	 */
	public Group(String id, String parentId, String name, Acl acl) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.acl = acl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Acl getAcl() {
		return acl;
	}

	public void setAcl(Acl acl) {
		this.acl = acl;
	}

	@Override
	public String toString() {
		// Any code that prints a Group as text shows only its name. This is null while no name has
		// been set.
		return name;
	}
}
