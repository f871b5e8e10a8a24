/*
 * Holds the hosts and the version an Upgrade Agent task is set up with, as a list of host names
 * and a version string.
 */
package com.dallara.wf.config;

/** The settings of an Upgrade Agent task, as its configuration dialog edits them. */
public class UpgradeAgentTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, so the getter never returns null until setHostList passes null. The
	 * getter hands out this same list, so changes to it change the configuration.
	 */
	private java.util.List<String> hostList = new java.util.ArrayList<String>();
	private String version;
	public UpgradeAgentTaskConfig() {
	}
	public java.util.List<String> getHostList() {
		return hostList;
	}
	public void setHostList(java.util.List<String> hostList) {
		this.hostList = hostList;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * No setting names a task, so a rename changes nothing here.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
