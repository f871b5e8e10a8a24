package com.dallara.situate.dommgr.impl;

import com.dallara.situate.DirectorySPI;

/**
 * Defines a service which provides access to holiday data
 *
 */
public interface HolidayDataProvider extends DirectorySPI {

	/**
	 * The services list sits in the holiday data directory; service info sits in each provider's
	 * subdirectory.
	 */
	public static final String SERVICES_FILENAME = "holiday-data-services.xml";
	public static final String SERVICE_INFO_FILENAME = "service-info.xml";

}
