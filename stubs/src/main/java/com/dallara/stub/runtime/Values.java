/*
 * Part of the stand-in for the native runtime: the runtime's typed values (what sel.CAny,
 * sel.CAnyArray and sel.CAnyMap hold). Type codes: 1 null, 2 boolean, 3 int32, 4 int64, 5 float,
 * 6 double, 7 string, 123 object or map, 1030 array, and the objectID of a registered class for
 * its objects. MTS type 13 marks a date (int64 milliseconds).
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Any;
import com.dallara.situate.AnyArray;
import com.dallara.situate.AnyMap;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.JSONable;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.TypeException;
import com.dallara.situate.sel.CAny;
import com.dallara.situate.sel.CAnyArray;
import com.dallara.situate.sel.CAnyMap;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Values {
	/**
	 * The value behind one CAny.
	 */
	public static class Cell {
		int type;
		int mts;
		Object v;

		Cell(int type, int mts, Object v) {
			this.type = type;
			this.mts = mts;
			this.v = v;
		}
	}

	public static CAny make(int type, int mts, Object v) {
		return Handles.wrap(CAny.class, new Cell(type, mts, v));
	}

	/**
	 * A Java value as a runtime value: boxed primitives, strings and dates by their type, lists and
	 * arrays as CAnyArray, maps as CAnyMap, an Any as it is, other objects by their objectID (123
	 * without one).
	 */
	public static Any toAny(Object o) {
		if (o == null) {
			return make(1, 0, null);
		}
		if (o instanceof Any) {
			return (Any) o;
		}
		if (o instanceof Boolean) {
			return make(2, 0, o);
		}
		if (o instanceof Integer || o instanceof Short || o instanceof Byte) {
			return make(3, 0, ((Number) o).intValue());
		}
		if (o instanceof Long) {
			return make(4, 0, o);
		}
		if (o instanceof Float) {
			return make(5, 0, o);
		}
		if (o instanceof Double) {
			return make(6, 0, o);
		}
		if (o instanceof String || o instanceof Character) {
			return make(7, 1, o.toString());
		}
		if (o instanceof MultiTypeString) {
			MultiTypeString m = (MultiTypeString) o;
			return make(7, m.getType(), m.getValue());
		}
		if (o instanceof Date) {
			return make(4, 13, ((Date) o).getTime());
		}
		if (o instanceof AnyArray) {
			return make(1030, 0, o);
		}
		if (o instanceof AnyMap) {
			return make(123, 0, o);
		}
		if (o instanceof List || o instanceof Object[]) {
			CAnyArray a = new CAnyArray();
			for (Object e : o instanceof List ? (List<?>) o : java.util.Arrays.asList((Object[]) o)) {
				a.add(toAny(e));
			}
			return make(1030, 0, a);
		}
		if (o instanceof Map) {
			CAnyMap m = new CAnyMap();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				m.setAttribute(String.valueOf(e.getKey()), toAny(e.getValue()));
			}
			return make(123, 0, m);
		}
		return make(objectId(o), 0, o);
	}

	static int objectId(Object o) {
		try {
			Object id = o.getClass().getField("objectID").get(null);
			if (id instanceof Integer) {
				return (Integer) id;
			}
		} catch (ReflectiveOperationException | RuntimeException ex) {
		}
		return 123;
	}

	/**
	 * A runtime value as a Java value: null, boxed primitives, strings, AnyArray, AnyMap or the
	 * held object.
	 */
	public static Object toJava(Any a) {
		if (a == null) {
			return null;
		}
		try {
			switch (a.getType()) {
			case 1:
				return null;
			case 2:
				return a.getBoolean();
			case 3:
				return a.getInt32();
			case 4:
				return a.getInt64();
			case 5:
				return a.getFloat();
			case 6:
				return a.getDouble();
			case 7:
				return a.getString();
			case 1030:
				return a.getArray();
			default:
				AnyMap m = a.getType() == 123 ? a.getMap() : null;
				return m != null ? m : a.getObject();
			}
		} catch (TypeException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static boolean same(Any a, Any b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.getType() == b.getType() && a.getMtsType() == b.getMtsType() && Objects.equals(toJava(a), toJava(b));
	}

	public static String json(Object v) throws NoJSONMappingException {
		if (v == null) {
			return "null";
		}
		if (v instanceof String) {
			return "\"" + JSONUtils.toJSONString((String) v) + "\"";
		}
		if (v instanceof Number || v instanceof Boolean) {
			return v.toString();
		}
		if (v instanceof Any) {
			return ((Any) v).toJSON();
		}
		if (v instanceof AnyArray) {
			return ((AnyArray) v).toJSON();
		}
		if (v instanceof AnyMap) {
			return ((AnyMap) v).toJSON();
		}
		if (v instanceof JSONable) {
			return ((JSONable) v).toJSON();
		}
		if (v instanceof JSONSupport) {
			return ((JSONSupport) v).encodeJSON(JSONUtils.create()).toString();
		}
		throw new NoJSONMappingException();
	}

	/**
	 * A copy of a value, arrays and maps included.
	 */
	public static Any copy(Any a) {
		return a == null ? null : (Any) a.clone();
	}
}
