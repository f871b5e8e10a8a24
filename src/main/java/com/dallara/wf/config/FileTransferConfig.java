/*
 * Holds a source asset and path, a list of target asset names, one target path and a separately
 * set FileTransfer object. The target list starts empty, but setTargetAssets can replace it with
 * null.
 */
package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies files from a path on one asset to a path on one or more other assets.
 */
public class FileTransferConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private String sourceAsset;
	private String sourcePath;
	/**
	 * Starts empty so a new config can be appended to without a null check.
	 */
	private List<String> targetAssets = new ArrayList<String>();
	private String targetPath;

	public FileTransferConfig() {
	}

	public String getSourceAsset() {
		return sourceAsset;
	}

	public void setSourceAsset(String sourceAsset) {
		this.sourceAsset = sourceAsset;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this config.
	 */
	public List<String> getTargetAssets() {
		return targetAssets;
	}

	public void setTargetAssets(List<String> targetAssets) {
		this.targetAssets = targetAssets;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public void taskRenamed(String oldName, String newName) {
	}

	// the components of the transfer
	private com.dallara.situate.FileTransfer fileTransfer;

	public com.dallara.situate.FileTransfer getFileTransfer() {
		return fileTransfer;
	}

	public void setFileTransfer(com.dallara.situate.FileTransfer fileTransfer) {
		this.fileTransfer = fileTransfer;
	}
}
