package com.dallara.situate;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One component of a DirName: a class name and its keys, written
 * <code>class:key="value",key2="value2"</code>. A class with no keys (<code>class:</code>)
 * names a namespace root, or lists that class under the object before it.
 *
 * Values are double-quoted; inside the quotes <code>\"</code> and <code>\\</code> stand for a
 * quote and a backslash. Unquoted values are read up to the next ',' (or '/' inside a DirName).
 * Values are always strings; toString writes every value quoted.
 */
public class DirNameEntry implements Serializable {

	static final long serialVersionUID = 5730930961218254032L;

	private String classname;
	private LinkedHashMap<String, String> keys = new LinkedHashMap<String, String>();

	private DirNameEntry(String classname) {
		this.classname = classname;
	}

	/**
	 * Parses one entry, such as <code>asset:id="a1"</code>. Leading slashes are skipped, so
	 * <code>/ns:</code> gives the class ns with no keys.
	 *
	 * @throws NameFormatException when the colon, an '=' or a closing quote is missing
	 */
	public static DirNameEntry createFromString(String s) throws DirectoryException {
		if (s == null) {
			throw new NameFormatException(DirectoryException.E_MISSING_COLON, "null");
		}
		int i = 0;
		while (i < s.length() && s.charAt(i) == '/') {
			i++;
		}
		Parser p = new Parser(s, i, false);
		DirNameEntry e = p.entry();
		if (p.pos < s.length()) {
			throw new NameFormatException(DirectoryException.E_DELIM_NOT_FOUND, s);
		}
		return e;
	}

	/**
	 * Reads entries from a name string. Inside a DirName ('/' ends an entry) an unquoted value
	 * stops at ',' or '/'.
	 */
	static class Parser {
		final String s;
		int pos;
		final boolean inName;

		Parser(String s, int pos, boolean inName) {
			this.s = s;
			this.pos = pos;
			this.inName = inName;
		}

		boolean atEntryEnd() {
			return pos >= s.length() || (inName && s.charAt(pos) == '/');
		}

		DirNameEntry entry() throws DirectoryException {
			int colon = s.indexOf(':', pos);
			int slash = inName ? s.indexOf('/', pos) : -1;
			if (colon < 0 || (slash >= 0 && slash < colon)) {
				throw new NameFormatException(DirectoryException.E_MISSING_COLON, s);
			}
			DirNameEntry e = new DirNameEntry(s.substring(pos, colon).trim());
			pos = colon + 1;
			while (!atEntryEnd()) {
				int eq = s.indexOf('=', pos);
				if (eq < 0) {
					throw new NameFormatException(DirectoryException.E_MISSING_EQUAL, s);
				}
				String key = s.substring(pos, eq).trim();
				if (key.length() == 0 || key.indexOf(',') >= 0 || (inName && key.indexOf('/') >= 0)) {
					throw new NameFormatException(DirectoryException.E_MISSING_EQUAL, s);
				}
				pos = eq + 1;
				e.keys.put(key, value());
				if (pos < s.length() && s.charAt(pos) == ',') {
					pos++;
				} else if (!atEntryEnd()) {
					throw new NameFormatException(DirectoryException.E_DELIM_NOT_FOUND, s);
				}
			}
			return e;
		}

		String value() throws DirectoryException {
			StringBuilder b = new StringBuilder();
			if (pos < s.length() && s.charAt(pos) == '"') {
				pos++;
				while (true) {
					if (pos >= s.length()) {
						throw new NameFormatException(DirectoryException.E_UNMATCHED_QUOTE, s);
					}
					char c = s.charAt(pos++);
					if (c == '"') {
						break;
					}
					if (c == '\\' && pos < s.length() && (s.charAt(pos) == '"' || s.charAt(pos) == '\\')) {
						c = s.charAt(pos++);
					}
					b.append(c);
				}
			} else {
				while (pos < s.length() && s.charAt(pos) != ',' && !(inName && s.charAt(pos) == '/')) {
					b.append(s.charAt(pos++));
				}
			}
			return b.toString();
		}
	}

	public String getClassname() {
		return classname;
	}

	/**
	 * @return the key's value, or null when the entry has no such key
	 */
	public String getStringAttribute(String key) throws DirectoryException {
		return keys.get(key);
	}

	/**
	 * @return the key's value as a string Attribute, or null when the entry has no such key
	 */
	public Attribute getAttribute(String key) {
		String v = keys.get(key);
		return v == null ? null : new Attribute(v);
	}

	/**
	 * @return the keys in the order they were written
	 */
	public String[] getAttributeNames() {
		return keys.keySet().toArray(new String[keys.size()]);
	}

	/**
	 * <code>class:key="value",key2="value2"</code>, or <code>class:</code> without keys.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(classname).append(':');
		boolean first = true;
		for (Map.Entry<String, String> k : keys.entrySet()) {
			if (!first) {
				b.append(',');
			}
			first = false;
			b.append(k.getKey()).append("=\"");
			String v = k.getValue();
			for (int i = 0; i < v.length(); i++) {
				char c = v.charAt(i);
				if (c == '"' || c == '\\') {
					b.append('\\');
				}
				b.append(c);
			}
			b.append('"');
		}
		return b.toString();
	}

	/**
	 * Same class name and the same keys with the same values; key order does not count.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DirNameEntry)) {
			return false;
		}
		DirNameEntry o = (DirNameEntry) obj;
		return (classname == null ? o.classname == null : classname.equals(o.classname))
				&& keys.equals(o.keys);
	}

	@Override
	public int hashCode() {
		return (classname == null ? 0 : classname.hashCode()) * 31 + keys.hashCode();
	}
}
