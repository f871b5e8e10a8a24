package com.dallara.situate;

import java.io.Serializable;

/**
 * A place shown in the file dialog's list: a favourite the user added (kind 1), a file system
 * root (kind 2) or the home folder (kind 3).
 */
public class FileMarker implements Serializable {

	static final long serialVersionUID = 3318220694131473651L;

	private String name;
	private String path;
	private int kind;
	private SitFile file;

	public FileMarker(String name, String path, int kind, SitFile file) {
		this.name = name;
		this.path = path;
		this.kind = kind;
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getKind() {
		return kind;
	}

	/**
	 * Only favourites (kind 1) may be renamed or removed.
	 */
	public boolean isMutable() {
		return kind == 1;
	}

	public SitFile getFile() {
		return file;
	}
}
