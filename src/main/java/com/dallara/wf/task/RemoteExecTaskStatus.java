package com.dallara.wf.task;

import com.dallara.situate.AssetData;
import com.dallara.situate.task.TaskData;
import com.dallara.wf.TaskStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The status of a remote execution task: per host the asset, the process data the agent reports
 * (command, user, times, exit) and the retries made.
 */
public class RemoteExecTaskStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	/**
	 * The command on one host.
	 */
	public static class HostStatus implements Serializable {
		private static final long serialVersionUID = 1L;

		private AssetData assetData;
		private String unexpandedAsset;
		private TaskData taskData;
		private int retries;

		public AssetData getAssetData() {
			return assetData;
		}

		public void setAssetData(AssetData assetData) {
			this.assetData = assetData;
		}

		/**
		 * The asset as the task names it, before variables are expanded.
		 */
		public String getUnexpandedAsset() {
			return unexpandedAsset;
		}

		public void setUnexpandedAsset(String unexpandedAsset) {
			this.unexpandedAsset = unexpandedAsset;
		}

		public TaskData getTaskData() {
			return taskData;
		}

		public void setTaskData(TaskData taskData) {
			this.taskData = taskData;
		}

		public int getRetries() {
			return retries;
		}

		public void setRetries(int retries) {
			this.retries = retries;
		}
	}

	private ArrayList<HostStatus> hostStatus = new ArrayList<HostStatus>();

	public RemoteExecTaskStatus() {
	}

	public RemoteExecTaskStatus(int status) {
		super(status);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		RemoteExecTaskStatus s = (RemoteExecTaskStatus) super.clone();
		s.hostStatus = new ArrayList<HostStatus>(hostStatus);
		return s;
	}

	public int getHostStatusSize() {
		return hostStatus.size();
	}

	public HostStatus getHostStatus(int i) {
		return hostStatus.get(i);
	}

	public ArrayList<HostStatus> getHostStatus() {
		return hostStatus;
	}

	public void setHostStatus(ArrayList<HostStatus> hostStatus) {
		this.hostStatus = hostStatus != null ? hostStatus : new ArrayList<HostStatus>();
	}
}
