/*
 * Keeps a task's status per host, as a list of HostStatus pairs of host name and TaskStatus, next
 * to the status the TaskStatus base holds. The list starts empty and the setter turns null into an
 * empty list, so it is never null through these methods.
 */
package com.dallara.wf.task;

import com.dallara.wf.TaskStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The status of a task that runs on several hosts at once: one status per host.
 */
public abstract class AbstractConcurrentTaskStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	/**
	 * The status of the task on one host.
	 */
	public static class HostStatus implements Serializable {
		private static final long serialVersionUID = 1L;

		private String hostname;
		private TaskStatus taskStatus;

		public HostStatus() {
		}

		public HostStatus(String hostname, TaskStatus taskStatus) {
			this.hostname = hostname;
			this.taskStatus = taskStatus;
		}

		public String getHostname() {
			return hostname;
		}

		public void setHostname(String hostname) {
			this.hostname = hostname;
		}

		public TaskStatus getTaskStatus() {
			return taskStatus;
		}

		public void setTaskStatus(TaskStatus taskStatus) {
			this.taskStatus = taskStatus;
		}
	}

	private ArrayList<HostStatus> hostStatus = new ArrayList<HostStatus>();

	public AbstractConcurrentTaskStatus() {
	}

	public AbstractConcurrentTaskStatus(int status) {
		super(status);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		AbstractConcurrentTaskStatus s = (AbstractConcurrentTaskStatus) super.clone();
		// The copy gets its own list, so adding or removing hosts on it leaves this status alone,
		// but the HostStatus objects in both lists are the same objects.
		s.hostStatus = new ArrayList<HostStatus>(hostStatus);
		return s;
	}

	public int getHostStatusSize() {
		return hostStatus.size();
	}

	public HostStatus getHostStatus(int i) {
		// Throws IndexOutOfBoundsException unless i is from 0 to getHostStatusSize() - 1.
		return hostStatus.get(i);
	}

	/**
	 * Returns the live list, not a copy, so changes through it show in this status.
	 */
	public ArrayList<HostStatus> getHostStatus() {
		return hostStatus;
	}

	public void setHostStatus(ArrayList<HostStatus> hostStatus) {
		this.hostStatus = hostStatus != null ? hostStatus : new ArrayList<HostStatus>();
	}
}
