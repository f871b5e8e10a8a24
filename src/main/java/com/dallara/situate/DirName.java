package com.dallara.situate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The path to a directory object: DirNameEntry parts joined by '/'.
 *
 * <ul>
 * <li><code>/</code> is the domain root, <code>/ns:</code> a namespace root.</li>
 * <li><code>/ns:key="value"</code> an object; entries chain with '/':
 * <code>/workflow:id="w"/task:name="t"</code>.</li>
 * <li><code>//</code> starts at a host or asset:
 * <code>//host:id="h"/filesystem:name="/"/directory:name="tmp"/file:name="x.txt"</code>.</li>
 * <li>A trailing <code>ns:</code> under an object lists its children of that class, and keys on
 * the last entry act as a search filter.</li>
 * </ul>
 */
public class DirName implements Serializable {

	static final long serialVersionUID = 2906357232915766347L;

	private ArrayList<DirNameEntry> entries = new ArrayList<DirNameEntry>();
	private boolean domainLeadingSlash = false;

	public DirName() {
	}

	/**
	 * Parses a name such as <code>/workflow:id="x"</code> or <code>//host:id="h"/file:</code>.
	 * Empty parts (a doubled or trailing '/') are skipped.
	 *
	 * @throws NameFormatException when an entry lacks its colon or '=', or a quote is not closed
	 */
	public static DirName createFromString(String s) throws DirectoryException {
		if (s == null) {
			throw new NameFormatException(DirectoryException.E_MISSING_COLON, "null");
		}
		DirName dn = new DirName();
		int pos = 0;
		if (s.startsWith("//")) {
			dn.domainLeadingSlash = true;
			pos = 2;
		}
		DirNameEntry.Parser p = new DirNameEntry.Parser(s, pos, true);
		while (p.pos < s.length()) {
			if (s.charAt(p.pos) == '/') {
				p.pos++;
				continue;
			}
			dn.entries.add(p.entry());
		}
		return dn;
	}

	/**
	 * Turns a file link into the name of that file on its asset. <code>file://h1/var/log/x.log</code>
	 * gives <code>//host:id="h1"/filesystem:name="/"/directory:name="var"/directory:name="log"/file:name="x.log"</code>.
	 * A first path part that is a drive (<code>C:</code>) names a Windows file system instead of
	 * <code>/</code>.
	 *
	 * @throws NameFormatException when the link does not start with <code>file://</code> and an asset
	 */
	public static DirName fromFileURL(String url) throws DirectoryException {
		if (url == null || !url.startsWith("file://")) {
			throw new NameFormatException(DirectoryException.E_MISSING_HOSTNAME, String.valueOf(url));
		}
		String rest = url.substring("file://".length());
		int slash = rest.indexOf('/');
		String asset = slash < 0 ? rest : rest.substring(0, slash);
		String path = slash < 0 ? "/" : rest.substring(slash);
		if (asset.length() == 0) {
			throw new NameFormatException(DirectoryException.E_MISSING_HOSTNAME, url);
		}
		return createFromString(assetPathName(asset, path, false));
	}

	/**
	 * The name string of a path on an asset. Parts before the last are directories, the last is a
	 * file, or a directory when lastIsDirectory is set; an empty path names the root file system.
	 * Backslashes count as separators too.
	 */
	static String assetPathName(String asset, String path, boolean lastIsDirectory) {
		StringBuilder b = new StringBuilder(hostName(asset));
		StringTokenizer t = new StringTokenizer(path, "/\\");
		ArrayList<String> parts = new ArrayList<String>();
		while (t.hasMoreTokens()) {
			parts.add(t.nextToken());
		}
		int i = 0;
		if (!parts.isEmpty() && isDrive(parts.get(0))) {
			b.append("/filesystem:name=").append(quote(parts.get(0)));
			i = 1;
		} else {
			b.append("/filesystem:name=\"/\"");
		}
		for (; i < parts.size(); i++) {
			boolean last = i == parts.size() - 1;
			b.append(last && !lastIsDirectory ? "/file:name=" : "/directory:name=").append(quote(parts.get(i)));
		}
		return b.toString();
	}

	/**
	 * <code>//host:id="asset"</code>
	 */
	static String hostName(String asset) {
		return "//host:id=" + quote(asset);
	}

	static boolean isDrive(String part) {
		return part.length() == 2 && part.charAt(1) == ':' && Character.isLetter(part.charAt(0));
	}

	private static String quote(String v) {
		StringBuilder b = new StringBuilder("\"");
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '"' || c == '\\') {
				b.append('\\');
			}
			b.append(c);
		}
		return b.append('"').toString();
	}

	public void append(DirNameEntry e) {
		entries.add(e);
	}

	public DirNameEntry get(int i) {
		return entries.get(i);
	}

	public int getSize() {
		return entries.size();
	}

	/**
	 * With the flag set the name is written from a host, starting with <code>//</code>.
	 */
	public void setDomainLeadingSlash(boolean v) {
		domainLeadingSlash = v;
	}

	/**
	 * <code>/</code> (or <code>//</code>) followed by the entries joined with '/'.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(domainLeadingSlash ? "//" : "/");
		for (int i = 0; i < entries.size(); i++) {
			if (i > 0) {
				b.append('/');
			}
			b.append(entries.get(i).toString());
		}
		return b.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DirName)) {
			return false;
		}
		DirName o = (DirName) obj;
		return domainLeadingSlash == o.domainLeadingSlash && entries.equals(o.entries);
	}

	@Override
	public int hashCode() {
		return entries.hashCode() * 2 + (domainLeadingSlash ? 1 : 0);
	}
}
