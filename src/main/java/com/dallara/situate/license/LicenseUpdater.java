package com.dallara.situate.license;

import com.dallara.situate.Attributes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Asks the vendor's license service for a renewed license. That service cannot be reached from
 * this installation, so no update is ever granted: every request answers with an error and no
 * license text, and the license in force stays as it is.
 */
public class LicenseUpdater
{
	private static final Log log = LogFactory.getLog(LicenseUpdater.class);

	/**
	 * The error of every answer; not an "E: " code, so callers show it as it is.
	 */
	public static final String UNREACHABLE = "The license update service cannot be reached; the current license stays in force.";

	/**
	 * Renewal for a customer account, as the console asks for it.
	 */
	public static LicenseUpdateData updateUsingCompanyId(String companyId, String key, String domain, String mac)
	{
		log.warn("License update for domain " + domain + " refused: the license update service cannot be reached");
		return new LicenseUpdateData(null, UNREACHABLE);
	}

	/**
	 * Renewal of the running license, as the server asks for it with its license request and usage
	 * statistics.
	 */
	public static LicenseUpdateData updateUsingLicense(Attributes currentLicense, Attributes request, Attributes usage)
	{
		log.warn("License update refused: the license update service cannot be reached");
		return new LicenseUpdateData(null, UNREACHABLE);
	}
}
