package com.dallara.situate;

/**
 * An object that writes itself as JSON text. JSONUtils, Attribute and CAny try JSONSupport first
 * and fall back to this.
 */
public interface JSONable {
	/**
	 * @return the object as JSON text
	 * @throws NoJSONMappingException when the object has no JSON form
	 */
	public String toJSON() throws NoJSONMappingException;
}
