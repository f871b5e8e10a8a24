/*
 * Records a file transfer task's progress: the source asset by name and by data, and one
 * HostStatus per destination host. Each HostStatus holds the bytes copied, the bytes to copy, the
 * start time, success and error flags, and the status of each file. Both lists start empty, and
 * their setters turn null into an empty list, so callers can loop over them without null checks.
 * clone gives the copy its own list of hosts, while the HostStatus entries stay shared.
 */
package com.dallara.wf.task;

import com.dallara.situate.AssetData;
import com.dallara.situate.FileTransferStatus;
import com.dallara.wf.TaskStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * The status of a file transfer task: the source asset and, per destination host, the bytes
 * copied so far out of the total and the status of each file transfer.
 */
public class FileTransferTaskStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	/**
	 * The transfer to one destination host.
	 */
	public static class HostStatus implements Serializable {
		private static final long serialVersionUID = 1L;

		private String assetName;
		private AssetData assetData;
		/**
		 * Both byte counts are long, so a transfer above 2 GiB still fits.
		 */
		private long totalBytes;
		/**
		 * Since 0 and 1 mark phases rather than sizes, check this before treating it as a size or
		 * dividing by it; a division of longs by 0 throws ArithmeticException.
		 */
		private long totalBytesToCopy;
		private Date started;
		/**
		 * Success and error are two separate flags, and both start false.
		 */
		private boolean success;
		private boolean error;
		/**
		 * Starts empty, and the setter keeps it non-null.
		 */
		private ArrayList<FileTransferStatus> transferStatus = new ArrayList<FileTransferStatus>();

		public String getAssetName() {
			return assetName;
		}

		public void setAssetName(String assetName) {
			this.assetName = assetName;
		}

		public AssetData getAssetData() {
			return assetData;
		}

		public void setAssetData(AssetData assetData) {
			this.assetData = assetData;
		}

		/**
		 * The bytes copied so far.
		 */
		public long getTotalBytes() {
			return totalBytes;
		}

		public void setTotalBytes(long totalBytes) {
			this.totalBytes = totalBytes;
		}

		/**
		 * The bytes to copy in all: 0 while preparing, 1 while indexing.
		 */
		public long getTotalBytesToCopy() {
			return totalBytesToCopy;
		}

		public void setTotalBytesToCopy(long totalBytesToCopy) {
			this.totalBytesToCopy = totalBytesToCopy;
		}

		public Date getStarted() {
			return started;
		}

		public void setStarted(Date started) {
			this.started = started;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public boolean isError() {
			return error;
		}

		public void setError(boolean error) {
			this.error = error;
		}

		/**
		 * Never null.
		 */
		public ArrayList<FileTransferStatus> getTransferStatus() {
			return transferStatus;
		}

		public void setTransferStatus(ArrayList<FileTransferStatus> transferStatus) {
			this.transferStatus = transferStatus != null ? transferStatus : new ArrayList<FileTransferStatus>();
		}
	}

	/**
	 * The source asset's name and its data are set through separate setters.
	 */
	private String sourceAsset;
	private AssetData sourceAssetData;
	private ArrayList<HostStatus> hostStatus = new ArrayList<HostStatus>();

	public FileTransferTaskStatus() {
	}

	public FileTransferTaskStatus(int status) {
		super(status);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		FileTransferTaskStatus s = (FileTransferTaskStatus) super.clone();
		// The copy gets its own host list, so adding or removing hosts on it leaves this status
		// alone; the HostStatus objects themselves are shared between the two.
		s.hostStatus = new ArrayList<HostStatus>(hostStatus);
		return s;
	}

	public String getSourceAsset() {
		return sourceAsset;
	}

	public void setSourceAsset(String sourceAsset) {
		this.sourceAsset = sourceAsset;
	}

	public AssetData getSourceAssetData() {
		return sourceAssetData;
	}

	public void setSourceAssetData(AssetData sourceAssetData) {
		this.sourceAssetData = sourceAssetData;
	}

	public int getHostStatusSize() {
		return hostStatus.size();
	}

	public HostStatus getHostStatus(int i) {
		// Throws IndexOutOfBoundsException unless i is from 0 to getHostStatusSize() - 1.
		return hostStatus.get(i);
	}

	public ArrayList<HostStatus> getHostStatus() {
		// Returns the live list, not a copy, so changes through it show in this status.
		return hostStatus;
	}

	public void setHostStatus(ArrayList<HostStatus> hostStatus) {
		this.hostStatus = hostStatus != null ? hostStatus : new ArrayList<HostStatus>();
	}
}
