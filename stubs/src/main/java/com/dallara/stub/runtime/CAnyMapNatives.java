/*
 * Stand-in for the native runtime's sel.CAnyMap: named values in insertion order, each with a
 * display hint, per handle.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Any;
import com.dallara.situate.AnyMap;
import com.dallara.situate.Attribute;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.alert.Alert;
import com.dallara.situate.sel.CAnyArray;
import com.dallara.situate.sel.CAnyMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CAnyMapNatives {
	static class State {
		final LinkedHashMap<String, Any> values = new LinkedHashMap<String, Any>();
		final HashMap<String, Integer> hints = new HashMap<String, Integer>();

		void put(String name, Any v, int hint) {
			values.put(name, v);
			hints.put(name, hint);
		}
	}

	static State st(CAnyMap self) {
		return Handles.of(self, "_nativePtr");
	}

	public static void create(CAnyMap self) {
		Handles.setPtr(self, "_nativePtr", Handles.put(new State()));
	}

	public static void close(long p) {
		Handles.free(p);
	}

	public static void setAttribute(CAnyMap self, String name, boolean v) {
		st(self).put(name, new Attribute(v), 0);
	}

	public static void setAttribute(CAnyMap self, String name, CAnyMap map) {
		st(self).put(name, Values.make(123, 0, map), 0);
	}

	public static void setAttribute(CAnyMap self, String name, int v, int hint) {
		st(self).put(name, new Attribute(v), hint);
	}

	public static void setAttribute(CAnyMap self, String name, long v, int hint) {
		st(self).put(name, new Attribute(v), hint);
	}

	public static void setAttribute(CAnyMap self, String name, float v, int hint) {
		st(self).put(name, new Attribute(v), hint);
	}

	public static void setAttribute(CAnyMap self, String name, double v, int hint) {
		st(self).put(name, new Attribute(v), hint);
	}

	public static void setAttribute(CAnyMap self, String name, String v, int hint) {
		st(self).put(name, new Attribute(v), hint);
	}

	public static void setAttribute(CAnyMap self, String name, Any v, int hint) {
		st(self).put(name, Values.copy(Values.toAny(v)), hint);
	}

	public static void setAttribute(CAnyMap self, String name, Object v, int hint) {
		st(self).put(name, Values.toAny(v), hint);
	}

	public static void setAttribute(CAnyMap self, String name, CAnyArray array) {
		st(self).put(name, Values.make(1030, 0, array), 0);
	}

	public static void setAlertAttribute(CAnyMap self, String name, Alert alert) {
		st(self).put(name, Values.make(123, 0, alert), 0);
	}

	public static Any getAttribute(CAnyMap self, String name) {
		return st(self).values.get(name);
	}

	public static int getDisplayHint(CAnyMap self, String name) {
		Integer h = st(self).hints.get(name);
		return h == null ? 0 : h;
	}

	public static String[] getAttributeNames(CAnyMap self) {
		return st(self).values.keySet().toArray(new String[0]);
	}

	public static String toJSON(CAnyMap self) throws NoJSONMappingException {
		return self.encodeJSON(JSONUtils.create()).toString();
	}

	public static void clear(CAnyMap self) {
		st(self).values.clear();
		st(self).hints.clear();
	}

	public static Object clone(CAnyMap self) {
		State s = st(self);
		State c = new State();
		for (Map.Entry<String, Any> e : s.values.entrySet()) {
			c.put(e.getKey(), Values.copy(e.getValue()), s.hints.get(e.getKey()));
		}
		return Handles.wrap(CAnyMap.class, c);
	}

	public static int size(CAnyMap self) {
		return st(self).values.size();
	}

	/**
	 * name=value pairs joined by '&', both URL-encoded.
	 */
	public static String toHTTPQuery(CAnyMap self) throws UnsupportedEncodingException {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Any> e : st(self).values.entrySet()) {
			if (b.length() > 0) {
				b.append('&');
			}
			Object v = Values.toJava(e.getValue());
			b.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
		}
		return b.toString();
	}

	public static boolean equals(CAnyMap self, Object o) {
		if (!(o instanceof AnyMap)) {
			return false;
		}
		AnyMap b = (AnyMap) o;
		State s = st(self);
		if (s.values.size() != b.size()) {
			return false;
		}
		for (Map.Entry<String, Any> e : s.values.entrySet()) {
			if (!Values.same(e.getValue(), b.getAttribute(e.getKey()))) {
				return false;
			}
		}
		return true;
	}
}
