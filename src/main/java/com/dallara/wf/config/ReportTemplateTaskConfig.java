package com.dallara.wf.config;

import com.dallara.situate.SitFile;
import com.dallara.wf.WorkflowConfigObject;

/**
 * Makes a report from a template, optionally with the log of the task before it, and may save it
 * to a file on an asset.
 */
public class ReportTemplateTaskConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private String template;
	private boolean makePriorTaskLogAvailable;
	private boolean saveToFile;
	private String asset;
	private String path;
	private SitFile file;

	public ReportTemplateTaskConfig() {
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public boolean isMakePriorTaskLogAvailable() {
		return makePriorTaskLogAvailable;
	}

	public void setMakePriorTaskLogAvailable(boolean makePriorTaskLogAvailable) {
		this.makePriorTaskLogAvailable = makePriorTaskLogAvailable;
	}

	public boolean isSaveToFile() {
		return saveToFile;
	}

	public void setSaveToFile(boolean saveToFile) {
		this.saveToFile = saveToFile;
	}

	/** The asset the report is saved on. */
	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	/** The file path on the asset. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The report file as older documents hold it; null once asset and path are set.
	 */
	public SitFile getFile() {
		return file;
	}

	public void setFile(SitFile file) {
		this.file = file;
	}

	public void taskRenamed(String oldName, String newName) {
	}
}
