package com.dallara.situate.dommgr.impl;

import com.dallara.situate.DirectorySPI;
import com.dallara.situate.dommgr.AuthenticationServiceData;

/**
 * 
 * @exclude
 */
public interface AuthenticationServiceManager 
	extends DirectorySPI 
{

	/**
	 * This method is used as an internal helper method to ensure that the data
	 * exists for the methods.
	 * 
	 * @param serviceData
	 */
	void verifyAuthenticationService(AuthenticationServiceData serviceData);
}
