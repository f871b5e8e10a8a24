/*
 * Stand-in for the server daemon's high-availability API: a file (or a directory of files with one
 * suffix) that the daemon would copy to a standby server. The path is relative to the install
 * path. Without a standby these are plain files.
 */
package com.dallara.situate.ha;

import java.io.File;

public class CriticalFile {
	private final String path;
	private final int mode;
	private final int generations;
	private final boolean directory;
	private final String suffix;

	public CriticalFile(String path) {
		this(path, 0644, 0, false, null);
	}

	public CriticalFile(String path, int mode) {
		this(path, mode, 0, false, null);
	}

	public CriticalFile(String path, int mode, int generations) {
		this(path, mode, generations, false, null);
	}

	/**
	 * @param mode        the Unix permissions of the file
	 * @param generations how many backup copies CriticalFileOutputStream keeps
	 * @param directory   true if path names a directory whose files ending in suffix are critical
	 */
	public CriticalFile(String path, int mode, int generations, boolean directory, String suffix) {
		this.path = path;
		this.mode = mode;
		this.generations = generations;
		this.directory = directory;
		this.suffix = suffix;
	}

	public String getPath() {
		return path;
	}

	public int getMode() {
		return mode;
	}

	public int getGenerations() {
		return generations;
	}

	public boolean isDirectory() {
		return directory;
	}

	public String getSuffix() {
		return suffix;
	}

	public File getFile() {
		return new File(System.getProperty("situate.home"), path);
	}

	/**
	 * Deletes the file and its backup copies.
	 */
	public void remove() {
		File f = getFile();
		f.delete();
		for (int i = 1; new File(f.getPath() + "." + i).delete(); i++) {
		}
		CriticalFiles.remove(this);
	}
}
