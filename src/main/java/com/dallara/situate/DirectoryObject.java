package com.dallara.situate;

/**
 * What an SPI resolves a name to: the domain id its federate call returned, and the SPI's own id
 * of the object (a String, a resolver info object, or null for the namespace root).
 */
public class DirectoryObject {

	private final String domainId;
	private final Object objectId;

	public DirectoryObject(String domainId, Object objectId) {
		this.domainId = domainId;
		this.objectId = objectId;
	}

	public Object getObjectId() {
		return objectId;
	}
}
