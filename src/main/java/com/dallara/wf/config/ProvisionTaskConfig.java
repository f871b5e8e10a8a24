/*
 * Holds a list of host names and an asset variable name. hostList starts as an empty ArrayList,
 * and both getter and setter pass the list itself, so callers share it and a setter call may leave
 * it null.
 */
package com.dallara.wf.config;

/** The settings of a Provision task, as its configuration dialog edits them. */
public class ProvisionTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private java.util.List<String> hostList = new java.util.ArrayList<String>();
	private String assetVariable;
	public ProvisionTaskConfig() {
	}
	public java.util.List<String> getHostList() {
		return hostList;
	}
	public void setHostList(java.util.List<String> hostList) {
		this.hostList = hostList;
	}
	public String getAssetVariable() {
		return assetVariable;
	}
	public void setAssetVariable(String assetVariable) {
		this.assetVariable = assetVariable;
	}
	/**
	 * Empty, so a task rename leaves both fields unchanged.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
