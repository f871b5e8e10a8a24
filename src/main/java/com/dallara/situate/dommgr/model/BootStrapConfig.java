package com.dallara.situate.dommgr.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What DomMgrContainerImpl registers: the directory service providers (class or interface names;
 * an interface X maps to XImpl) and the workflow tasks, each with whether one shared instance is
 * cached.
 */
public class BootStrapConfig {

	public BootStrapConfig() {
		this(new ArrayList<String>(), new LinkedHashMap<String, Boolean>());
	}

	public BootStrapConfig(List<String> serviceProviders, Map<String, Boolean> workflowTasks) {
		this.serviceProviders = serviceProviders;
		this.workflowTasks = workflowTasks;
	}

	public List<String> getServiceProviders() {
		return serviceProviders;
	}

	/**
	 * Task class name to "cache one instance".
	 */
	public Map<String, Boolean> getWorkflowTasks() {
		return workflowTasks;
	}

	private final List<String> serviceProviders;
	private final Map<String, Boolean> workflowTasks;
}
