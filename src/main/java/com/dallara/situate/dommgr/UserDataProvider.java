/*
 * Looks up a user's attributes by login, reporting failures as DirectoryException.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.Attributes;
import com.dallara.situate.DirectoryException;

public interface UserDataProvider
{
	 public Attributes getUserInfo(String login) throws DirectoryException;
}
