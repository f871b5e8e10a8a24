/*
 * Stand-in for the native runtime's regex.XonaPattern, on java.util.regex: a pattern matches a
 * string when it is found anywhere in it; flag 1 ignores case. A pattern that does not compile
 * reports the error instead.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.regex.XonaPattern;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class XonaPatternNatives {
	static class State {
		Pattern pattern;
		String error;
	}

	static State st(XonaPattern self) {
		return Handles.of(self, "_nativePtr");
	}

	public static XonaPattern createPattern(String pattern, int flags) {
		State s = new State();
		try {
			s.pattern = Pattern.compile(pattern, (flags & XonaPattern.IGNORE_CASE) != 0 ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
		} catch (PatternSyntaxException ex) {
			s.error = ex.getDescription() + (ex.getIndex() >= 0 ? " near index " + ex.getIndex() : "");
		}
		return Handles.wrap(XonaPattern.class, s);
	}

	public static boolean isError(XonaPattern self) {
		return st(self).error != null;
	}

	public static String getErrorMessage(XonaPattern self) {
		return st(self).error;
	}

	public static boolean matches(XonaPattern self, String s) {
		State st = st(self);
		return st.pattern != null && s != null && st.pattern.matcher(s).find();
	}

	public static void close(long p) {
		Handles.free(p);
	}
}
