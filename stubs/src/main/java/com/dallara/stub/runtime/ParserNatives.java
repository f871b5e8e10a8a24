/*
 * Stand-in for the native runtime's sel.Parser: parses and runs the expression language (Expr)
 * against a variable set, returning a Result with the value, the first error, and the printed
 * output.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.MultiTypeString;
import com.dallara.situate.Principal;
import com.dallara.situate.sel.AbstractVariableSet;
import com.dallara.situate.sel.CVariableSet;
import com.dallara.situate.sel.Parser;
import com.dallara.situate.sel.ReadOnlyVariableSetException;
import com.dallara.situate.sel.Result;

public class ParserNatives {
	static class State {
		String source;
		String code;
		AbstractVariableSet vs;
		boolean scriptlet;
		int logLevel;
	}

	static State st(Parser self) {
		return Handles.of(self, "_nativePtr");
	}

	public static void open(Parser self, boolean forScriptlet) {
		State s = new State();
		s.source = (String) Handles.read(self, "source");
		s.code = (String) Handles.read(self, "code");
		s.vs = (AbstractVariableSet) Handles.read(self, "vs");
		s.scriptlet = forScriptlet;
		Handles.setPtr(self, "_nativePtr", Handles.put(s));
	}

	public static void close(long p) {
		Handles.free(p);
	}

	public static void setLogLevel(Parser self, int l) {
		st(self).logLevel = l;
	}

	public static Result executeScript(Parser self, Principal prin, AbstractVariableSet vs) {
		State s = st(self);
		return run(s.source, s.code, true, vs != null ? vs : s.vs, prin);
	}

	public static Result executeExpression(Parser self, Principal prin, AbstractVariableSet vs) {
		State s = st(self);
		return run(s.source, s.code, s.scriptlet, vs != null ? vs : s.vs, prin);
	}

	/**
	 * The code read as a JSON value (objects become maps, arrays arrays).
	 */
	public static Result parseJSON(Parser self) {
		State s = st(self);
		return run(s.source, s.code, false, new CVariableSet(), null);
	}

	public static Result parse(Parser self) {
		State s = st(self);
		return check(s.source, s.code, s.scriptlet);
	}

	public static Result parseScript(Parser self) {
		State s = st(self);
		return check(s.source, s.code, true);
	}

	public static void registerPrototype(Class<?> c) {
		Expr.prototypes.put(c.getSimpleName(), c);
	}

	public static void defineMtsString(AbstractVariableSet vs, String name, MultiTypeString value) throws ReadOnlyVariableSetException {
		vs.defineVariable(name, value);
	}

	/**
	 * The root variable set: D is bound to "$", as in every root set.
	 */
	public static CVariableSet buildRootVarSet() throws ReadOnlyVariableSetException {
		CVariableSet vs = new CVariableSet();
		vs.defineVariable("D", "$");
		return vs;
	}

	static Result run(String source, String code, boolean script, AbstractVariableSet vs, Principal prin) {
		Expr.Ctx c = new Expr.Ctx(vs, prin);
		try {
			Expr.Node n = script ? Expr.script(code) : Expr.expression(code);
			Object v = n.eval(c);
			return new Result(true, Values.toAny(v), null, c.getOut(), "");
		} catch (Expr.Fail f) {
			return new Result(false, null, f.toError(source), c.getOut(), "");
		}
	}

	static Result check(String source, String code, boolean script) {
		try {
			if (script) {
				Expr.script(code);
			} else {
				Expr.expression(code);
			}
			return new Result(true, Values.toAny(null), null, "", "");
		} catch (Expr.Fail f) {
			return new Result(false, null, f.toError(source), "", "");
		}
	}
}
