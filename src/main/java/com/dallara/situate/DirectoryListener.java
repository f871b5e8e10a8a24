package com.dallara.situate;

/**
 * Receives the changes of the objects under a name given to Directory.addListener, and the state
 * of the connection that carries them.
 */
public interface DirectoryListener {

	public void onObjectAdded(DirNameEntry dn, Attributes attrs, Acl acl);

	public void onObjectDeleted(DirNameEntry dn, Attributes attrs);

	public void onObjectModified(DirNameEntry dn, Attributes attrs, Acl acl);

	public void onConnected();

	public void onLostConnection();
}
