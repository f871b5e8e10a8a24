package com.dallara.situate.metasel;

import java.util.ArrayList;
import java.util.List;

/**
 * A documented class of the expression language: its name, description and members, in
 * documentation order.
 */
public class ClassType extends Type {

	public ClassType(String name) {
		this.name = name;
	}

	public ClassType(String name, String description) {
		this.name = name;
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	/**
	 * Never null; returns the live list.
	 */
	public List<ClassMember> getMembers() {
		if (members == null) {
			members = new ArrayList<ClassMember>();
		}
		return members;
	}

	/**
	 * @return the first member with this name, or null
	 */
	public ClassMember getMember(String memberName) {
		for (ClassMember m : getMembers()) {
			if (m.getName().equals(memberName)) {
				return m;
			}
		}
		return null;
	}

	public void addMember(ClassMember m) {
		getMembers().add(m);
	}

	private String name;
	private String description;
	private ArrayList<ClassMember> members = new ArrayList<ClassMember>();
}
