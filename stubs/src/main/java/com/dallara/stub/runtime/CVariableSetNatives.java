/*
 * Stand-in for the native runtime's sel.CVariableSet: a scope of variables and named subsets with
 * an optional parent scope. Lookups and assignments climb to the nearest scope that holds the
 * name; definitions are always local.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.sel.AbstractVariableSet;
import com.dallara.situate.sel.CVariableSet;
import com.dallara.situate.sel.UndefinedVariableException;

import java.util.LinkedHashMap;

public class CVariableSetNatives {
	static class Scope {
		final LinkedHashMap<String, Object> vars = new LinkedHashMap<String, Object>();
		final LinkedHashMap<String, AbstractVariableSet> subsets = new LinkedHashMap<String, AbstractVariableSet>();
		final Scope parent;

		Scope(Scope parent) {
			this.parent = parent;
		}

		Scope holding(String name) {
			for (Scope s = this; s != null; s = s.parent) {
				if (s.vars.containsKey(name)) {
					return s;
				}
			}
			return null;
		}

		Scope holdingSubset(String name) {
			for (Scope s = this; s != null; s = s.parent) {
				if (s.subsets.containsKey(name)) {
					return s;
				}
			}
			return null;
		}
	}

	static Scope scope(CVariableSet self) {
		return Handles.of(self, "_nativePtr");
	}

	public static void open(CVariableSet self, CVariableSet parent) {
		Scope s = new Scope(parent == null ? null : scope(parent));
		Handles.setPtr(self, "_nativePtr", Handles.put(s));
	}

	public static void close(long p) {
		Handles.free(p);
	}

	public static synchronized boolean isDefined(CVariableSet self, String name) {
		return scope(self).holding(name) != null;
	}

	public static synchronized void defineVariable(CVariableSet self, String name) {
		scope(self).vars.put(name, AbstractVariableSet.nullObject);
	}

	public static synchronized void defineVariable(CVariableSet self, String name, Object initial) {
		scope(self).vars.put(name, initial);
	}

	public static synchronized void setVariable(CVariableSet self, String name, Object value) throws UndefinedVariableException {
		Scope s = scope(self).holding(name);
		if (s == null) {
			throw new UndefinedVariableException(name + " undefined");
		}
		s.vars.put(name, value);
	}

	public static synchronized Object getVariable(CVariableSet self, String name) throws UndefinedVariableException {
		Scope s = scope(self).holding(name);
		if (s == null) {
			throw new UndefinedVariableException(name + " undefined");
		}
		return s.vars.get(name);
	}

	public static synchronized void unsetVariable(CVariableSet self, String name) {
		scope(self).vars.remove(name);
	}

	public static synchronized AbstractVariableSet getSubSet(CVariableSet self, String name) throws UndefinedVariableException {
		Scope s = scope(self).holdingSubset(name);
		if (s == null) {
			throw new UndefinedVariableException(name + " undefined");
		}
		return s.subsets.get(name);
	}

	public static synchronized void setSubSet(CVariableSet self, String name, AbstractVariableSet obj) throws UndefinedVariableException {
		Scope s = scope(self).holdingSubset(name);
		if (s == null) {
			throw new UndefinedVariableException(name + " undefined");
		}
		s.subsets.put(name, obj);
	}

	public static synchronized void defineSubSet(CVariableSet self, String name, AbstractVariableSet obj) {
		scope(self).subsets.put(name, obj);
	}

	public static synchronized void clear(CVariableSet self) {
		scope(self).vars.clear();
		scope(self).subsets.clear();
	}

	public static synchronized String[] getLocalVariables(CVariableSet self) {
		return scope(self).vars.keySet().toArray(new String[0]);
	}
}
