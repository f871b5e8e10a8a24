package com.dallara.situate;

/**
 * Hears the progress messages of a sign-in (Situate.authenticate).
 */
public interface AuthUpdateListener {
	public void authUpdate(String message, boolean secondDirectoryThread, boolean sysAdminViewMode);
}
