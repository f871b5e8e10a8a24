package com.dallara.situate;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A file named by a source type and a path, read through the directory.
 *
 * The source type "My Computer" names a file of this machine, and the path is a local path. Any
 * other source type ("asset", "Asset File System") names a file on an asset, with the path
 * <code>//asset/dir/file</code>; on Windows assets the first part after the asset is the drive,
 * <code>//asset/C:/dir/file</code>. The asset may be given by id or name.
 *
 * Asset files are looked up in the asset's file system under <code>//host:</code> (see
 * SitFileResolver): an object's details come from a search on its own name (the name key of the
 * last entry acts as a filter), a listing from a search of its <code>file:</code> children. The
 * class of a found entry is "directory" for directories; sizes and times are its "size" and
 * "mtime" (milliseconds) attributes.
 */
public class SitFile implements Serializable {

	static final long serialVersionUID = 6813227040216458092L;

	private static final String MY_COMPUTER = "My Computer";

	private static final String[] DETAIL_ATTRS = new String[] { "size", "mtime" };

	private transient Directory directory;
	private String sourceType;
	private String path;
	private String readAs;
	private int osSemantics = 0;

	/**
	 * @param directory the directory to reach assets through; may be set later
	 * @param sourceType "My Computer" for a local file, otherwise the kind of asset file source
	 * @param path a local path, or <code>//asset/path</code>
	 */
	public SitFile(Directory directory, String sourceType, String path) {
		this.directory = directory;
		this.sourceType = sourceType;
		this.path = path;
	}

	public Directory getDirectory() {
		return directory;
	}

	public void setDirectory(Directory directory) {
		this.directory = directory;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getPath() {
		return path;
	}

	/**
	 * How the file is to be read, as chosen in the file dialog; null when not chosen.
	 */
	public String getReadAs() {
		return readAs;
	}

	/**
	 * The OS of the asset: 0 unknown, 1 Unix, 2 Windows. On a Windows asset, listing the asset
	 * itself lists its file systems (drives).
	 */
	public void setOSSemantics(int oss) {
		osSemantics = oss;
	}

	boolean isLocal() {
		return MY_COMPUTER.equals(sourceType);
	}

	/**
	 * The last part of the path; "//a1/tmp/x.txt" gives "x.txt", "//a1" gives "a1".
	 */
	public String getName() {
		String p = path;
		while (p.length() > 1 && (p.endsWith("/") || p.endsWith("\\"))) {
			p = p.substring(0, p.length() - 1);
		}
		int ix = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
		if (ix < 0 || ix == p.length() - 1) {
			return p;
		}
		return p.substring(ix + 1);
	}

	/**
	 * The asset of an asset path: "//a1/tmp/x.txt" gives "a1". Null for a local file.
	 */
	public String getAssetPart() {
		if (isLocal()) {
			return null;
		}
		String p = stripLeadingSlashes();
		int ix = p.indexOf('/');
		return ix < 0 ? p : p.substring(0, ix);
	}

	/**
	 * The path on the asset, written for its OS: "//a1/tmp/x.txt" gives "/tmp/x.txt", and on
	 * Windows (oss 2) "//a1/C:/tmp/x.txt" gives "C:\tmp\x.txt". The asset itself gives "/" (""
	 * on Windows). A local file gives its path.
	 */
	public String getPathPart(int oss) {
		if (isLocal()) {
			return path;
		}
		String p = stripLeadingSlashes();
		int ix = p.indexOf('/');
		String rest = ix < 0 ? "/" : p.substring(ix);
		if (oss == 2) {
			rest = rest.substring(1).replace('/', '\\');
			if (DirName.isDrive(rest)) {
				rest += "\\";
			}
		}
		return rest;
	}

	private String stripLeadingSlashes() {
		int i = 0;
		while (i < path.length() && path.charAt(i) == '/') {
			i++;
		}
		return path.substring(i);
	}

	/**
	 * The Unix form of the path on the asset, without the asset: "/tmp/x.txt", "/C:/tmp", "/".
	 */
	String getAssetPath() {
		return getPathPart(1).replace('\\', '/');
	}

	/**
	 * True when only the asset, or only the asset and a drive, is named.
	 */
	private boolean isAssetRoot() {
		String p = getAssetPath();
		int i = p.length();
		while (i > 0 && p.charAt(i - 1) == '/') {
			i--;
		}
		p = p.substring(0, i);
		return p.length() == 0 || DirName.isDrive(p.substring(1));
	}

	/**
	 * Size, time and kind of an asset file, as its directory's listing gives them.
	 */
	private static class Details {
		boolean directory;
		long size;
		long mtime;
	}

	private Directory requireDirectory() throws IOException {
		if (directory == null) {
			throw new IOException("No directory to reach " + path);
		}
		return directory;
	}

	/**
	 * Searches on the file's name, keeping the entry of that name. The root of an asset (or a drive) is a
	 * directory that always exists.
	 *
	 * @return the details, or null when the file does not exist
	 */
	private Details details() throws IOException {
		Details d = new Details();
		if (isAssetRoot()) {
			d.directory = true;
			return d;
		}
		String p = getAssetPath();
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		String name = p.substring(p.lastIndexOf('/') + 1);
		try {
			DirName dn = DirName.createFromString(DirName.assetPathName(getAssetPart(), p, false));
			DirectoryEnumeration en = requireDirectory().search(dn, false, DETAIL_ATTRS);
			while (en.next()) {
				DirNameEntry e = en.getName();
				if (!name.equals(e.getStringAttribute("name"))) {
					continue;
				}
				d.directory = "directory".equalsIgnoreCase(e.getClassname());
				Attributes at = en.getAttributes();
				d.size = longAttribute(at, "size");
				d.mtime = longAttribute(at, "mtime");
				return d;
			}
		} catch (DirectoryException ex) {
			throw new IOException("Unable to look up " + path, ex);
		}
		return null;
	}

	/**
	 * An int64 or int32 attribute; 0 when absent or of another type.
	 */
	private static long longAttribute(Attributes at, String name) {
		if (at == null) {
			return 0;
		}
		Any a = at.getAttribute(name);
		if (a == null) {
			return 0;
		}
		try {
			if (a.getType() == 3) {
				return a.getInt32();
			}
			return a.getInt64();
		} catch (TypeException ex) {
			return 0;
		}
	}

	public boolean exists() throws IOException {
		if (isLocal()) {
			return new File(path).exists();
		}
		return details() != null;
	}

	public boolean isDirectory() throws IOException {
		if (isLocal()) {
			return new File(path).isDirectory();
		}
		Details d = details();
		return d != null && d.directory;
	}

	/**
	 * @return the size in bytes, 0 when the file does not exist
	 */
	public long length() throws IOException {
		if (isLocal()) {
			return new File(path).length();
		}
		Details d = details();
		return d == null ? 0 : d.size;
	}

	/**
	 * @return the time of the last change in milliseconds, 0 when unknown
	 */
	public long getLastModified() throws IOException {
		if (isLocal()) {
			return new File(path).lastModified();
		}
		Details d = details();
		return d == null ? 0 : d.mtime;
	}

	/**
	 * The ACL of an asset file; null for a local file.
	 */
	public Acl getAcl() throws IOException {
		if (isLocal()) {
			return null;
		}
		try {
			return requireDirectory().getAcl(DirName.createFromString(SitFileResolver.resolve(this)));
		} catch (DirectoryException ex) {
			throw new IOException("Unable to read the ACL of " + path, ex);
		}
	}

	/**
	 * The files of this directory.
	 */
	public SitFile[] list() throws IOException {
		return list(null);
	}

	/**
	 * The files of this directory whose names match one of the regular expressions (all files
	 * when patterns is null). On a Windows asset (OS semantics 2) the asset itself lists its
	 * drives.
	 */
	public SitFile[] list(String[] patterns) throws IOException {
		ArrayList<SitFile> r = new ArrayList<SitFile>();
		String base = path;
		while (base.length() > 1 && base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		if (isLocal()) {
			File[] files = new File(path).listFiles();
			if (files != null) {
				for (File f : files) {
					if (matches(f.getName(), patterns)) {
						SitFile sf = new SitFile(directory, sourceType, f.getPath());
						sf.osSemantics = osSemantics;
						r.add(sf);
					}
				}
			}
			return r.toArray(new SitFile[r.size()]);
		}
		String asset = getAssetPart();
		String p = getAssetPath();
		try {
			DirName dn;
			if (osSemantics == 2 && p.replace("/", "").length() == 0) {
				dn = DirName.createFromString(DirName.hostName(asset) + "/filesystem:");
			} else {
				dn = DirName.createFromString(DirName.assetPathName(asset, p, true) + "/file:");
			}
			DirectoryEnumeration en = requireDirectory().search(dn, false, DETAIL_ATTRS);
			while (en.next()) {
				String name = en.getName().getStringAttribute("name");
				if (name == null || !matches(name, patterns)) {
					continue;
				}
				SitFile sf = new SitFile(directory, sourceType, base + "/" + name);
				sf.osSemantics = osSemantics;
				r.add(sf);
			}
		} catch (DirectoryException ex) {
			throw new IOException("Unable to list " + path, ex);
		}
		return r.toArray(new SitFile[r.size()]);
	}

	private static boolean matches(String name, String[] patterns) {
		if (patterns == null) {
			return true;
		}
		for (String p : patterns) {
			if (name.matches(p)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same source type and path.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SitFile)) {
			return false;
		}
		SitFile o = (SitFile) obj;
		return (sourceType == null ? o.sourceType == null : sourceType.equals(o.sourceType))
				&& (path == null ? o.path == null : path.equals(o.path));
	}

	@Override
	public int hashCode() {
		return (sourceType == null ? 0 : sourceType.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
	}

	/**
	 * "sourceType:path", e.g. "asset://a1/tmp/x.txt"; the file dialog stores locations in this form.
	 */
	@Override
	public String toString() {
		return sourceType + ":" + path;
	}
}
