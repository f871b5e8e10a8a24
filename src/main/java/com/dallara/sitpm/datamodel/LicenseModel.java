/*
 * Lets callers register and remove listeners for license changes.
 */
package com.dallara.sitpm.datamodel;

public interface LicenseModel
{
	public void addListener(LicenseModelListener l);

	public void removeListener(LicenseModelListener l);
}
