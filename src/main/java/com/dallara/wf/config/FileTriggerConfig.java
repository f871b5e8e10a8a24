package com.dallara.wf.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A trigger that fires when files appear in a directory of an asset. The files are chosen by one
 * regular expression, by a set of filters, or (neither given) all of them; a file counts once it
 * is at least minSize bytes and has not changed for stableTime seconds.
 */
public class FileTriggerConfig extends TriggerConfigObject {

	private static final long serialVersionUID = 1L;

	private String asset;
	private String path;
	private String directoryName;
	private String fileRegex;
	private List<FileTriggerFilter> filters = new ArrayList<FileTriggerFilter>();
	private int minSize;
	private int stableTime;
	private boolean matchOnExisting;

	public FileTriggerConfig() {
	}

	/** The asset whose directory is watched. */
	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	/** The watched directory on the asset. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The watched directory as one "//asset/path" name, as older documents hold it; null once
	 * asset and path are set.
	 */
	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}

	/** The regular expression file names must match; null when filters (or nothing) select. */
	public String getFileRegex() {
		return fileRegex;
	}

	public void setFileRegex(String fileRegex) {
		this.fileRegex = fileRegex;
	}

	public List<FileTriggerFilter> getFilters() {
		return filters;
	}

	public void setFilters(List<FileTriggerFilter> filters) {
		this.filters = filters;
	}

	/** The smallest size in bytes a file must reach. */
	public int getMinSize() {
		return minSize;
	}

	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	/** Seconds a file must stay unchanged before it counts. */
	public int getStableTime() {
		return stableTime;
	}

	public void setStableTime(int stableTime) {
		this.stableTime = stableTime;
	}

	/** Whether files already there when the trigger starts watching count. */
	public boolean isMatchOnExisting() {
		return matchOnExisting;
	}

	public void setMatchOnExisting(boolean matchOnExisting) {
		this.matchOnExisting = matchOnExisting;
	}
}
