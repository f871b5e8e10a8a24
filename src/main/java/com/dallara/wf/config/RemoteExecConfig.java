package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A command run as a user on one or more assets. The run succeeds on a host when the command's
 * exit status is one of the exit codes, a comma or space separated list ("0" unless set).
 */
public class RemoteExecConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private String command;
	private String user;
	private List<String> hostList = new ArrayList<String>();
	private String exitCodes = "0";
	private boolean disableLogfile;

	public RemoteExecConfig() {
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/** The user the command runs as on each host. */
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/** The assets (by name) the command runs on. */
	public List<String> getHostList() {
		return hostList;
	}

	public void setHostList(List<String> hostList) {
		this.hostList = hostList;
	}

	public String getExitCodes() {
		if (exitCodes == null) {
			return "0";
		}
		return exitCodes;
	}

	public void setExitCodes(String exitCodes) {
		this.exitCodes = exitCodes;
	}

	/** Whether the command's output is thrown away instead of kept in a log file. */
	public boolean isDisableLogfile() {
		return disableLogfile;
	}

	public void setDisableLogfile(boolean disableLogfile) {
		this.disableLogfile = disableLogfile;
	}

	public void taskRenamed(String oldName, String newName) {
	}

	// environment and argument builder of the command
	private java.util.LinkedHashMap<String, String> environment = new java.util.LinkedHashMap<String, String>();
	private ArgBuilderConfig argBuilder;

	public java.util.LinkedHashMap<String, String> getEnvironment() {
		return environment;
	}

	public void setEnvironment(java.util.LinkedHashMap<String, String> environment) {
		this.environment = environment;
	}

	public ArgBuilderConfig getArgBuilder() {
		return argBuilder;
	}

	public void setArgBuilder(ArgBuilderConfig argBuilder) {
		this.argBuilder = argBuilder;
	}
}
