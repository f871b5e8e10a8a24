/*
 * Stand-in for the native runtime's sel.Strings: "${expression}" parts of a text are replaced by
 * the value of the expression (Expr) as a string; a scriptlet is run as a script.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Principal;
import com.dallara.situate.sel.AbstractVariableSet;
import com.dallara.situate.sel.Error;
import com.dallara.situate.sel.Location;
import com.dallara.situate.sel.Result;

public class StringsNatives {
	public static Result expand(Principal prin, String source, String code, AbstractVariableSet vs, boolean traceEnabled,
			boolean stdoutEnabled, int logLevel) {
		StringBuilder b = new StringBuilder();
		Expr.Ctx c = new Expr.Ctx(vs, prin);
		int i = 0;
		while (i < code.length()) {
			int s = code.indexOf("${", i);
			if (s < 0) {
				b.append(code, i, code.length());
				break;
			}
			b.append(code, i, s);
			int e = close(code, s + 2);
			if (e < 0) {
				return new Result(false, null, new Error(Error.SYNTAX, 0, "Unterminated ${ in text", new Location[] { new Location(source, 1, s + 1) }),
						c.getOut(), "");
			}
			try {
				b.append(Expr.str(Expr.expression(code.substring(s + 2, e)).eval(c)));
			} catch (Expr.Fail f) {
				return new Result(false, null, f.toError(source), c.getOut(), "");
			}
			i = e + 1;
		}
		return new Result(true, Values.toAny(b.toString()), null, stdoutEnabled ? c.getOut() : "", "");
	}

	public static Result expandScriptlet(Principal prin, String source, String code, AbstractVariableSet vs, boolean traceEnabled,
			boolean stdoutEnabled, int logLevel) {
		Result r = ParserNatives.run(source, code, true, vs, prin);
		return stdoutEnabled ? r : new Result(r.isSuccessful(), r.getExpressionResult(), r.getFirstError(), "", "");
	}

	/**
	 * The index of the '}' closing a "${" whose text starts at from, skipping nested braces and
	 * quoted strings; -1 if none.
	 */
	private static int close(String s, int from) {
		int depth = 0;
		char quote = 0;
		for (int i = from; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (quote != 0) {
				if (ch == '\\') {
					i++;
				} else if (ch == quote) {
					quote = 0;
				}
			} else if (ch == '"' || ch == '\'') {
				quote = ch;
			} else if (ch == '{') {
				depth++;
			} else if (ch == '}') {
				if (depth == 0) {
					return i;
				}
				depth--;
			}
		}
		return -1;
	}
}
