/*
 * Stand-in for the native runtime's sel.CAny: one typed value (Values.Cell) per handle.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.AnyArray;
import com.dallara.situate.AnyMap;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.TypeException;
import com.dallara.situate.sel.CAny;
import com.dallara.situate.sel.CAnyArray;
import com.dallara.situate.sel.CAnyMap;

public class CAnyNatives {
	static Values.Cell cell(CAny self) {
		return Handles.of(self, "_nativePtr");
	}

	private static Object typed(CAny self, int type) throws TypeException {
		Values.Cell c = cell(self);
		if (c.type != type) {
			throw new TypeException();
		}
		return c.v;
	}

	public static CAny createString(String s) {
		return Values.make(7, 1, s);
	}

	public static CAny create(CAnyArray a) {
		return Values.make(1030, 0, a);
	}

	public static CAny create(CAnyMap m) {
		return Values.make(123, 0, m);
	}

	public static void close(long p) {
		Handles.free(p);
	}

	public static int getType(CAny self) {
		return cell(self).type;
	}

	public static int getMtsType(CAny self) {
		return cell(self).mts;
	}

	public static void setMtsType(CAny self, int t) {
		cell(self).mts = t;
	}

	public static int getInt32(CAny self) throws TypeException {
		return (Integer) typed(self, 3);
	}

	public static long getInt64(CAny self) throws TypeException {
		return (Long) typed(self, 4);
	}

	public static float getFloat(CAny self) throws TypeException {
		return (Float) typed(self, 5);
	}

	public static double getDouble(CAny self) throws TypeException {
		return (Double) typed(self, 6);
	}

	public static boolean getBoolean(CAny self) throws TypeException {
		return (Boolean) typed(self, 2);
	}

	public static boolean isNull(CAny self) {
		return cell(self).type == 1;
	}

	public static String getString(CAny self) throws TypeException {
		return (String) typed(self, 7);
	}

	public static AnyArray getArray(CAny self) throws TypeException {
		return (AnyArray) typed(self, 1030);
	}

	public static AnyMap getMap(CAny self) throws TypeException {
		Object v = typed(self, 123);
		if (!(v instanceof AnyMap)) {
			throw new TypeException();
		}
		return (AnyMap) v;
	}

	public static Object getObject(CAny self) {
		return cell(self).v;
	}

	/**
	 * Empties a string, an array or a map; other values stay.
	 */
	public static void clear(CAny self) {
		Values.Cell c = cell(self);
		if (c.type == 7) {
			c.v = null;
		} else if (c.v instanceof AnyArray) {
			((AnyArray) c.v).clear();
		} else if (c.v instanceof AnyMap) {
			((AnyMap) c.v).clear();
		}
	}

	public static String toJSON(CAny self) throws NoJSONMappingException {
		Values.Cell c = cell(self);
		if (c.type == 4 && c.mts == 13) {
			return "\"" + com.dallara.situate.JSONUtils.dateToString((Long) c.v) + "\"";
		}
		return Values.json(c.v);
	}

	public static Object clone(CAny self) {
		Values.Cell c = cell(self);
		Object v = c.v;
		if (v instanceof AnyArray) {
			v = ((AnyArray) v).clone();
		} else if (v instanceof AnyMap) {
			v = ((AnyMap) v).clone();
		}
		return Values.make(c.type, c.mts, v);
	}

	public static String getClassName(CAny self) {
		Values.Cell c = cell(self);
		switch (c.type) {
		case 1:
			return "null";
		case 2:
			return "boolean";
		case 3:
			return c.mts == 13 ? "date" : "int32";
		case 4:
			return c.mts == 13 ? "date" : "int64";
		case 5:
			return "float";
		case 6:
			return "double";
		case 7:
			return "string";
		case 1030:
			return "array";
		case 123:
			return "object";
		default:
			return c.v == null ? "null" : c.v.getClass().getName();
		}
	}

	public static String getTypeName(CAny self) {
		Values.Cell c = cell(self);
		switch (c.type) {
		case 2:
			return "boolean";
		case 3:
		case 4:
			return c.mts == 13 ? "date" : "number";
		case 5:
		case 6:
			return "number";
		case 7:
			return "string";
		case 10:
			return "undefined";
		default:
			return "object";
		}
	}
}
