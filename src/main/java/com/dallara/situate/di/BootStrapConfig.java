package com.dallara.situate.di;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What SituateContainerImpl registers first: explicit interface to implementation mappings, then
 * classes whose implementation follows the naming convention (an interface X maps to XImpl, a
 * class to itself).
 */
public class BootStrapConfig {

	public BootStrapConfig() {
		this(new LinkedHashMap<String, String>(), new ArrayList<String>());
	}

	public BootStrapConfig(Map<String, String> implementations, List<String> classes) {
		this.implementations = implementations;
		this.classes = classes;
	}

	/**
	 * Interface name to implementation class name, registered in map order.
	 */
	public Map<String, String> getImplementations() {
		return implementations;
	}

	/**
	 * Class or interface names, registered in list order.
	 */
	public List<String> getClasses() {
		return classes;
	}

	private final Map<String, String> implementations;
	private final List<String> classes;
}
