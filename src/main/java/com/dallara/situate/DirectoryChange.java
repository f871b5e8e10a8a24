package com.dallara.situate;

/**
 * Tells the directory that objects of an SPI were added, deleted or modified, so that the
 * DirectoryListeners on their names hear of it. DirectoryChangeHelper is the implementation.
 */
public interface DirectoryChange {

	public void notifyDirectoryAdd(DirNameEntry dn, Attributes at, Acl acl);

	public void notifyDirectoryAddMulti(DirNameEntry[] dn, Attributes[] at, Acl[] acl);

	public void notifyDirectoryDelete(DirNameEntry dn, Attributes at);

	public void notifyDirectoryDeleteMulti(DirNameEntry[] dn, Attributes[] at);

	public void notifyDirectoryModify(DirNameEntry dn, Attributes at, Acl acl);

	public void notifyDirectoryModifyMulti(DirNameEntry[] dn, Attributes[] at, Acl[] acl);

	public void notifyDirectoryModify();
}
