/*
 * Declares a lookup returning a log URL string for a state string.
 */
package com.dallara.sitpm.helper;

public interface DirectoryServiceHelper {
	public String getLogURL(String state) throws Exception;
}
