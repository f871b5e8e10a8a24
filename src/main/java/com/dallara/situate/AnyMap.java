package com.dallara.situate;

import java.util.Date;

/**
 * A name to Any map. Attributes is the pure Java implementation, sel.CAnyMap the native one. Each
 * value may carry a display hint (0 when none was given).
 */
public interface AnyMap extends JSONSupport {

	public void setAttribute(String name, int v);

	public void setAttribute(String name, long v);

	public void setAttribute(String name, float v);

	public void setAttribute(String name, double v);

	public void setAttribute(String name, boolean v);

	public void setAttribute(String name, String v);

	public void setAttribute(String name, Any v);

	public void setAttribute(String name, Date v);

	public void setAttribute(String name, Date v, int displayHint);

	public void setAttribute(String name, int v, int displayHint);

	public void setAttribute(String name, long v, int displayHint);

	public void setAttribute(String name, float v, int displayHint);

	public void setAttribute(String name, double v, int displayHint);

	public void setAttribute(String name, String v, int displayHint);

	public void setAttribute(String name, Any v, int displayHint);

	/**
	 * @return the value, or null when the map holds no value under that name
	 */
	public Any getAttribute(String name);

	public int getDisplayHint(String name);

	public String[] getAttributeNames();

	public int size();

	public void clear();

	public String toJSON() throws NoJSONMappingException;

	public Object clone();
}
