package com.dallara.wf.task.status;

import com.dallara.wf.TaskStatus;
import com.dallara.wf.config.FileOperationTaskConfig;

/**
 * The status of a file operation task, with the operation it carried out.
 */
public class FileOperationTaskStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	private FileOperationTaskConfig config;

	public FileOperationTaskStatus() {
	}

	public FileOperationTaskStatus(int status, FileOperationTaskConfig config) {
		super(status);
		this.config = config;
	}

	public FileOperationTaskConfig getConfig() {
		return config;
	}

	public void setConfig(FileOperationTaskConfig config) {
		this.config = config;
	}
}
