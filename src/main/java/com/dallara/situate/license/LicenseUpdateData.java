package com.dallara.situate.license;

import java.io.Serializable;

/**
 * The answer of a license update: either the new license text or an error code. Error codes start
 * with "E: " ("E: companyId", "E: key", "E: domain", "E: licsign", "E: billing ...");
 * callers turn the known ones into messages and show any other as it is.
 */
public class LicenseUpdateData implements Serializable
{
	public LicenseUpdateData(String license, String error)
	{
		this.license = license;
		this.error = error;
	}

	/**
	 * The new license text, or null when no license was granted.
	 */
	public String getLicense()
	{
		return license;
	}

	/**
	 * The error, or null when the update succeeded.
	 */
	public String getError()
	{
		return error;
	}

	private String license;
	private String error;
}
