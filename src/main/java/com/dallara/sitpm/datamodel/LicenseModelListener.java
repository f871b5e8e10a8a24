/*
 * Receives the license attributes each time the license model reloads them.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.situate.Attributes;

public interface LicenseModelListener {
	public void licenseChanged(Attributes license);
}
