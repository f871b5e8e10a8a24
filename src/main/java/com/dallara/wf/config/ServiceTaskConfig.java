package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

import java.io.Serializable;

/**
 * Manages a Windows service on an asset. The action is an index into Start, Stop, Pause,
 * Continue, Enable, Disable and Restart; the start type is the service's (2 automatic, 3 on
 * demand). The service configuration, when given, is applied to the service as well.
 */
public class ServiceTaskConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private String asset;
	private String service;
	private int action;
	private int startType;
	private ServiceConfig serviceConfig;

	public ServiceTaskConfig() {
	}

	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getStartType() {
		return startType;
	}

	public void setStartType(int startType) {
		this.startType = startType;
	}

	public ServiceConfig getServiceConfig() {
		return serviceConfig;
	}

	public void setServiceConfig(ServiceConfig serviceConfig) {
		this.serviceConfig = serviceConfig;
	}

	public void taskRenamed(String oldName, String newName) {
	}

	/**
	 * The settings of the service itself.
	 */
	public static class ServiceConfig implements Serializable {

		private static final long serialVersionUID = 1L;

		private String displayName;
		private String description;
		private String binaryPathName;
		private String serviceStartName;
		private String password;

		public ServiceConfig() {
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		/** The program the service runs. */
		public String getBinaryPathName() {
			return binaryPathName;
		}

		public void setBinaryPathName(String binaryPathName) {
			this.binaryPathName = binaryPathName;
		}

		/** The account the service runs as. */
		public String getServiceStartName() {
			return serviceStartName;
		}

		public void setServiceStartName(String serviceStartName) {
			this.serviceStartName = serviceStartName;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
}
