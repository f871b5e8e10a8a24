/*
 * Holds a list of host names and a wait-for-restart flag that is false by default. The getter and
 * setter pass the list itself, not a copy, so edits to the returned list change this config.
 */
package com.dallara.wf.config;

/** The settings of a Reboot task, as its configuration dialog edits them. */
public class RebootTaskConfig implements com.dallara.wf.WorkflowConfigObject {
	private static final long serialVersionUID = 1L;
	private java.util.List<String> hostList = new java.util.ArrayList<String>();
	private boolean waitForRestart;
	public RebootTaskConfig() {
	}
	public java.util.List<String> getHostList() {
		return hostList;
	}
	public void setHostList(java.util.List<String> hostList) {
		this.hostList = hostList;
	}
	public boolean isWaitForRestart() {
		return waitForRestart;
	}
	public void setWaitForRestart(boolean waitForRestart) {
		this.waitForRestart = waitForRestart;
	}
	/**
	 * Empty, so renaming a task changes nothing here.
	 */
	public void taskRenamed(String oldName, String newName) {
	}
}
