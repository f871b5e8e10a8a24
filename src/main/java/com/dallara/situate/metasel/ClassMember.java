package com.dallara.situate.metasel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A documented member of a class: a field (no arguments) or a function. The return type is kept
 * by name; a name starting with ':' stands for a set of variables.
 */
public class ClassMember implements Serializable {

	public ClassMember(String name, String returns, String description) {
		this.name = name;
		this.returns = returns;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	public Type getReturnType() {
		return MetaHelper.getType(returns);
	}

	/**
	 * Never null; empty for a field.
	 */
	public ArrayList<ClassMemberArg> getArgs() {
		if (args == null) {
			args = new ArrayList<ClassMemberArg>();
		}
		return args;
	}

	public void addArg(ClassMemberArg arg) {
		getArgs().add(arg);
	}

	private String name;
	private String returns;
	private String description;
	private ArrayList<ClassMemberArg> args = new ArrayList<ClassMemberArg>();
}
