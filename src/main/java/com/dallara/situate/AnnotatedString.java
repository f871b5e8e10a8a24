package com.dallara.situate;

import java.util.ArrayList;

/**
 * A value carrying hints beside it, such as an asset id with the asset's name as hint 0, kept
 * in one string.
 *
 * The string is the plain value when there are no hints. With hints it is
 * <code>@{hint0|hint1}value</code>; inside the braces <code>\|</code>, <code>\}</code> and
 * <code>\\</code> stand for those characters, and an empty hint is a missing one. Any string
 * not starting with <code>@{</code> reads as a plain value.
 */
public class AnnotatedString {

	private static final String START = "@{";

	private String value = null;
	private ArrayList<String> hints = new ArrayList<String>();

	public AnnotatedString() {
	}

	/**
	 * Reads an annotated string, replacing the value and all hints. Null gives a null value.
	 *
	 * @throws AnnotatedStringException when the hints are not closed with '}'
	 */
	public void setString(String s) throws AnnotatedStringException {
		hints.clear();
		value = null;
		if (s == null || !s.startsWith(START)) {
			value = s;
			return;
		}
		StringBuilder h = new StringBuilder();
		int i = START.length();
		while (true) {
			if (i >= s.length()) {
				throw new AnnotatedStringException("Missing '}' in annotated string: " + s);
			}
			char c = s.charAt(i++);
			if (c == '\\' && i < s.length()) {
				h.append(s.charAt(i++));
			} else if (c == '|' || c == '}') {
				hints.add(h.length() == 0 ? null : h.toString());
				h.setLength(0);
				if (c == '}') {
					break;
				}
			} else {
				h.append(c);
			}
		}
		if (hints.size() == 1 && hints.get(0) == null) {
			hints.clear();
		}
		value = s.substring(i);
	}

	/**
	 * The encoded string; the plain value when no hint is set.
	 */
	public String getString() {
		int n = hints.size();
		while (n > 0 && hints.get(n - 1) == null) {
			n--;
		}
		if (n == 0) {
			if (value != null && value.startsWith(START)) {
				return START + "}" + value;
			}
			return value;
		}
		StringBuilder b = new StringBuilder(START);
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				b.append('|');
			}
			String h = hints.get(i);
			if (h != null) {
				for (int j = 0; j < h.length(); j++) {
					char c = h.charAt(j);
					if (c == '|' || c == '}' || c == '\\') {
						b.append('\\');
					}
					b.append(c);
				}
			}
		}
		b.append('}');
		if (value != null) {
			b.append(value);
		}
		return b.toString();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return hint i, or null when it is not set
	 */
	public String getHint(int i) {
		return i < hints.size() ? hints.get(i) : null;
	}

	/**
	 * Sets hint i; null removes it.
	 */
	public void setHint(int i, String hint) {
		while (hints.size() <= i) {
			hints.add(null);
		}
		hints.set(i, hint);
	}
}
