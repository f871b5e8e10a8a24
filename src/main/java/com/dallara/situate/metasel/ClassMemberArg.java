package com.dallara.situate.metasel;

import java.io.Serializable;

/**
 * One documented argument of a member function; the type is kept by name.
 */
public class ClassMemberArg implements Serializable {

	public ClassMemberArg(String name, String typeName, String description) {
		this.name = name;
		this.typeName = typeName;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return MetaHelper.getType(typeName);
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	private String name;
	private String typeName;
	private String description;
}
