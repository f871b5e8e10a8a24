package com.dallara.situate.di;

import java.io.Serializable;

/**
 * One plugin of a plugin.xml:
 * <pre>
 * &lt;plugins&gt;
 *   &lt;plugin&gt;
 *     &lt;name&gt;...&lt;/name&gt;
 *     &lt;category&gt;...&lt;/category&gt;
 *     &lt;className&gt;...&lt;/className&gt;
 *     &lt;diBehavior&gt;register&lt;/diBehavior&gt;
 *   &lt;/plugin&gt;
 * &lt;/plugins&gt;
 * </pre>
 * diBehavior "register" makes the class a container component. The archive path and its time are
 * filled in by the container from the jar that held the file.
 */
public class PluginConfig implements Serializable {

	public PluginConfig() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDiBehavior() {
		return diBehavior;
	}

	public void setDiBehavior(String diBehavior) {
		this.diBehavior = diBehavior;
	}

	/**
	 * File path of the jar the plugin came from.
	 */
	public String getArchivePath() {
		return archivePath;
	}

	public void setArchivePath(String archivePath) {
		this.archivePath = archivePath;
	}

	public long getArchiveModifiedTime() {
		return archiveModifiedTime;
	}

	public void setArchiveModifiedTime(long archiveModifiedTime) {
		this.archiveModifiedTime = archiveModifiedTime;
	}

	@Override
	public String toString() {
		return category + "/" + name + " (" + className + ")";
	}

	private String name;
	private String category;
	private String className;
	private String diBehavior;
	private String archivePath;
	private long archiveModifiedTime;
}
