/*
 * Stand-in for the native runtime's sel.CAnyArray: a list of values per handle. Values are
 * copied in, as the runtime stored its own values.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Any;
import com.dallara.situate.AnyArray;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.sel.CAnyArray;

import java.util.ArrayList;

public class CAnyArrayNatives {
	static ArrayList<Any> list(CAnyArray self) {
		return Handles.of(self, "_nativePtr");
	}

	public static void create(CAnyArray self) {
		Handles.setPtr(self, "_nativePtr", Handles.put(new ArrayList<Any>()));
	}

	public static void close(long p) {
		Handles.free(p);
	}

	public static boolean add(CAnyArray self, Any e) {
		return list(self).add(Values.copy(Values.toAny(e)));
	}

	public static Any get(CAnyArray self, int i) {
		return list(self).get(i);
	}

	public static Any set(CAnyArray self, int i, Any a) {
		return list(self).set(i, Values.copy(Values.toAny(a)));
	}

	public static void add(CAnyArray self, CAnyArray a) {
		for (Any e : new ArrayList<Any>(list(a))) {
			list(self).add(Values.copy(e));
		}
	}

	public static void clear(CAnyArray self) {
		list(self).clear();
	}

	public static int size(CAnyArray self) {
		return list(self).size();
	}

	public static String toJSON(CAnyArray self) throws NoJSONMappingException {
		return self.encodeJSON(JSONUtils.create()).toString();
	}

	public static Object clone(CAnyArray self) {
		ArrayList<Any> l = new ArrayList<Any>();
		for (Any e : list(self)) {
			l.add(Values.copy(e));
		}
		return Handles.wrap(CAnyArray.class, l);
	}

	public static boolean equals(CAnyArray self, Object o) {
		if (!(o instanceof AnyArray)) {
			return false;
		}
		AnyArray b = (AnyArray) o;
		ArrayList<Any> l = list(self);
		if (l.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < l.size(); i++) {
			if (!Values.same(l.get(i), b.get(i))) {
				return false;
			}
		}
		return true;
	}
}
