/*
 * Base endpoint type that EndpointFactory returns. Its testConnection always returns false, so
 * subclasses such as DatabaseEndpointImpl override it with a real check.
 */
package com.dallara.situate.dommgr.endpoint;

import com.dallara.situate.Acl;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.EndpointData;
import com.dallara.situate.dommgr.impl.EndpointManagerImpl;

public class TemporaryEndpoint extends EndpointManagerImpl.Endpoint {
	public TemporaryEndpoint(EndpointData data, Acl acl) {
		super(data, acl);
	}

	public boolean testConnection() throws DirectoryException {
		return false;
	}

}
