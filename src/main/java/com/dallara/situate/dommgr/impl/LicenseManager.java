/*
 * Directory service contract for setting the license from a string, with a boolean result, and
 * reading license details as attributes.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Attributes;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;

/**
 * Manages the product license
 *
 */
public interface LicenseManager extends DirectorySPI {
	
	public boolean setLicense(String licenseString);
	
	public Attributes getLicenseInfo() throws NotFoundException;
}
