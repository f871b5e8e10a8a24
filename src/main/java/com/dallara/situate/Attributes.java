package com.dallara.situate;

import java.io.NotSerializableException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *	The attribute set of a directory object: a name to Any map in pure Java, the counterpart of
 *	the native sel.CAnyMap (as Attribute is of CAny and AttributeArray of CAnyArray).
 *
 *	Names keep the order in which they were first set. Each value may carry a display hint,
 *	0 when none was given. Dates are held as int64 with MTS type 13.
 */
public class Attributes implements AnyMap, Serializable, Cloneable {

	static final long serialVersionUID = 3405746227154853193L;

	private LinkedHashMap<String, Any> values = new LinkedHashMap<String, Any>();
	private HashMap<String, Integer> hints = new HashMap<String, Integer>();

	public Attributes() {
	}

	/**
	 * Overloads without a display hint pass displayHint 0.
	 */
	public void setAttribute(String name, int v) {
		setAttribute(name, v, 0);
	}

	public void setAttribute(String name, long v) {
		setAttribute(name, v, 0);
	}

	public void setAttribute(String name, float v) {
		setAttribute(name, v, 0);
	}

	public void setAttribute(String name, double v) {
		setAttribute(name, v, 0);
	}

	/**
	 * As in CAnyMap, boolean has no display-hint overload.
	 */
	public void setAttribute(String name, boolean v) {
		put(name, new Attribute(v), 0);
	}

	public void setAttribute(String name, String v) {
		setAttribute(name, v, 0);
	}

	public void setAttribute(String name, Any a) {
		setAttribute(name, a, 0);
	}

	/**
	 * A nested map is held as an Attribute of type 123.
	 */
	public void setAttribute(String name, Attributes map) {
		setAttribute(name, map, 0);
	}

	/**
	 * An array is held as an Attribute of its objectID (1030 for AttributeArray).
	 */
	public void setAttribute(String name, AnyArray array) {
		setAttribute(name, (Object) array, 0);
	}

	/**
	 * Stored as milliseconds since the epoch with MTS type 13. A null date throws
	 * NullPointerException.
	 */
	public void setAttribute(String name, Date a, int displayHint) {
		Attribute at = new Attribute(a.getTime());
		at.setMtsType(MultiTypeString.MTS_DATE);
		setAttribute(name, at, displayHint);
	}

	public void setAttribute(String name, Date a) {
		setAttribute(name, a, 0);
	}

	public void setAttribute(String name, int v, int displayHint) {
		put(name, new Attribute(v), displayHint);
	}

	public void setAttribute(String name, long v, int displayHint) {
		put(name, new Attribute(v), displayHint);
	}

	public void setAttribute(String name, float v, int displayHint) {
		put(name, new Attribute(v), displayHint);
	}

	public void setAttribute(String name, double v, int displayHint) {
		put(name, new Attribute(v), displayHint);
	}

	/**
	 * A null string is kept as a string attribute holding null; it writes as JSON null.
	 */
	/**
	 * A null string holds no value: the attribute is left out, as its readers expect (they test
	 * getAttribute for null, e.g. a role's members and identities).
	 */
	public void setAttribute(String name, String v, int displayHint) {
		if (v == null) {
			values.remove(name);
			hints.remove(name);
			return;
		}
		put(name, new Attribute(v), displayHint);
	}

	/**
	 * The value is held as given, not copied. A null value is held as a null attribute (type 1).
	 */
	public void setAttribute(String name, Any v, int displayHint) {
		put(name, v == null ? new Attribute() : v, displayHint);
	}

	/**
	 * Any values are held as given; other objects are wrapped the way Attribute(Object) wraps
	 * them: Attributes as type 123, objects with a public objectID field under that code.
	 *
	 * @throws IllegalArgumentException when the object cannot be held (no objectID field)
	 */
	public void setAttribute(String name, Object v, int displayHint) {
		if (v instanceof Any) {
			setAttribute(name, (Any) v, displayHint);
			return;
		}
		try {
			put(name, Attribute.createFromObject(v), displayHint);
		} catch (NotSerializableException ex) {
			throw new IllegalArgumentException("Attribute " + name + " cannot hold " + v.getClass().getName(), ex);
		}
	}

	private void put(String name, Any v, int displayHint) {
		values.put(name, v);
		if (displayHint != 0) {
			hints.put(name, Integer.valueOf(displayHint));
		} else {
			hints.remove(name);
		}
	}

	/**
	 * @return the value, or null when no value is held under that name
	 */
	public Any getAttribute(String name) {
		return values.get(name);
	}

	/**
	 * @return the hint given with the value, 0 when none was given or the name is absent
	 */
	public int getDisplayHint(String name) {
		Integer h = hints.get(name);
		return h == null ? 0 : h.intValue();
	}

	/**
	 * @return the names in the order they were first set
	 */
	public String[] getAttributeNames() {
		return values.keySet().toArray(new String[values.size()]);
	}

	public int size() {
		return values.size();
	}

	public void clear() {
		values.clear();
		hints.clear();
	}

	/**
	 * Deep copy: every value is cloned, so the copy shares no Any with this map.
	 */
	@Override
	public Attributes clone() {
		Attributes a = new Attributes();
		for (Map.Entry<String, Any> e : values.entrySet()) {
			Any v = e.getValue();
			a.values.put(e.getKey(), v == null ? null : (Any) v.clone());
		}
		a.hints.putAll(hints);
		return a;
	}

	/**
	 * Same names with equal values; display hints are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Attributes)) {
			return false;
		}
		return values.equals(((Attributes) obj).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	/**
	 * Writes keys in getAttributeNames() order, as CAnyMap does. With MTS type 13 on key "t", a
	 * second entry "t_mts": 13 follows "t"; type 0, and strings with MTS type 1, get none.
	 */
	public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
		jb.startObject();
		for (Map.Entry<String, Any> e : values.entrySet()) {
			String key = e.getKey();
			Any a = e.getValue();
			if (a != null) {
				jb.append(key, a);
			} else {
				jb.append(key, "null");
			}
			if (a != null && a.getMtsType() != 0 && !(a.getType() == 7 && a.getMtsType() == MultiTypeString.MTS_STRING)) {
				jb.append(key + "_mts", Integer.valueOf(a.getMtsType()));
			}
		}
		jb.endObject();
		return jb;
	}

	public String toJSON() throws NoJSONMappingException {
		return encodeJSON(JSONUtils.create()).toString();
	}

	/**
	 * The JSON text; a value without a JSON mapping falls back to name=value pairs.
	 */
	@Override
	public String toString() {
		try {
			return toJSON();
		} catch (NoJSONMappingException ex) {
			return "Attributes" + values;
		}
	}
}
