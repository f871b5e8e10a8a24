package com.dallara.situate;

/**
 * The classes that Directory.list finds under a name, walked like a DirectoryEnumeration: call
 * next() before each getClassname().
 */
public class ClassEnumeration {

	private final String[] classes;
	private int current = -1;

	public ClassEnumeration(String[] classes) {
		this.classes = classes == null ? new String[0] : classes;
	}

	public boolean next() {
		if (current + 1 >= classes.length) {
			return false;
		}
		current++;
		return true;
	}

	public String getClassname() {
		return classes[current];
	}
}
