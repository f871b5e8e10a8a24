package com.dallara.situate.dommgr.endpoint;

import com.dallara.situate.Acl;
import com.dallara.situate.EndpointData;

public class EndpointFactory {
	/**
	 * Get Endpoint object based on the type, setup acl and return the object
	 */
	public static TemporaryEndpoint getEndpoint(EndpointData data, Acl acl) {
		// Only type 0 builds an endpoint. Type 1 and every other type return null, so callers must
		// check the result.
		switch (data.getType()) {
		case 0:
			return new DatabaseEndpointImpl(data, acl);
		case 1:
			return null;
		}

		return null;
	}

}
