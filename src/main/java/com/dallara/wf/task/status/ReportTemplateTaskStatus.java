package com.dallara.wf.task.status;

import com.dallara.wf.TaskStatus;

/**
 * The status of a report task: whether the report was saved and where, and the warning given
 * when it ended with one.
 */
public class ReportTemplateTaskStatus extends TaskStatus {
	private static final long serialVersionUID = 1L;

	private boolean saved;
	private String dirName;
	private String warningMessage;

	public ReportTemplateTaskStatus() {
	}

	public ReportTemplateTaskStatus(int status) {
		super(status);
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	/**
	 * The directory name the report was saved under.
	 */
	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getWarningMessage() {
		return warningMessage;
	}

	public void setWarningMessage(String warningMessage) {
		this.warningMessage = warningMessage;
	}
}
