/*
 * Stand-in for the server daemon's API: the index of the agent package repository. The module
 * keeps it in repository/repo-index.xml and the console reads a remote one; both through XStream,
 * so it is a plain bean of versions, each with its packages.
 */
package com.dallara.situate.agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepoIndex implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<VersionEntry> versions = new ArrayList<VersionEntry>();

	public List<VersionEntry> getVersions() {
		return versions;
	}

	public void addVersion(VersionEntry v) {
		versions.add(v);
	}

	/**
	 * The entry with this version string, or null.
	 */
	public VersionEntry getVersion(String version) {
		for (VersionEntry v : versions) {
			if (v.getVersion().equals(version)) {
				return v;
			}
		}
		return null;
	}

	public void removeVersion(String version) {
		for (Iterator<VersionEntry> i = versions.iterator(); i.hasNext();) {
			if (i.next().getVersion().equals(version)) {
				i.remove();
			}
		}
	}

	public void removePackage(String version, String product, String type, String archTag) {
		VersionEntry v = getVersion(version);
		if (v != null) {
			v.getPackages().remove(v.getPackage(product, type, archTag));
		}
	}

	/**
	 * Records the local file name of a downloaded package; null marks it as not installed.
	 */
	public void setInstalled(String version, String product, String type, String archTag, String localName) {
		VersionEntry v = getVersion(version);
		if (v != null) {
			PackageEntry p = v.getPackage(product, type, archTag);
			if (p != null) {
				p.setLocalPackageName(localName);
			}
		}
	}

	public static class VersionEntry implements Serializable {
		private static final long serialVersionUID = 1L;

		private String version;
		private String releaseDate;
		private String releaseNotesURL;
		private String tag;
		private boolean deprecated;
		private ArrayList<PackageEntry> packages = new ArrayList<PackageEntry>();

		public VersionEntry() {
		}

		public VersionEntry(String version, String releaseDate, String releaseNotesURL, String tag) {
			this.version = version;
			this.releaseDate = releaseDate;
			this.releaseNotesURL = releaseNotesURL;
			this.tag = tag;
		}

		/**
		 * The package of this product, type and architecture, or null.
		 */
		public PackageEntry getPackage(String product, String type, String archTag) {
			for (PackageEntry p : packages) {
				if (p.getProduct().equals(product) && p.getType().equals(type) && p.getArchTag().equals(archTag)) {
					return p;
				}
			}
			return null;
		}

		public List<PackageEntry> getPackages() {
			return packages;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getReleaseDate() {
			return releaseDate;
		}

		public void setReleaseDate(String releaseDate) {
			this.releaseDate = releaseDate;
		}

		public String getReleaseNotesURL() {
			return releaseNotesURL;
		}

		public void setReleaseNotesURL(String releaseNotesURL) {
			this.releaseNotesURL = releaseNotesURL;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public boolean isDeprecated() {
			return deprecated;
		}

		public void setDeprecated(boolean deprecated) {
			this.deprecated = deprecated;
		}
	}

	public static class PackageEntry implements Serializable {
		private static final long serialVersionUID = 1L;

		private String product;
		private String archTag;
		private String type;
		private String md5sum;
		private long size;
		private String sourceURL;
		private String localPackageName;
		private boolean debugPackage;

		public PackageEntry() {
		}

		public PackageEntry(String product, String archTag) {
			this.product = product;
			this.archTag = archTag;
		}

		public String getProduct() {
			return product;
		}

		public void setProduct(String product) {
			this.product = product;
		}

		public String getArchTag() {
			return archTag;
		}

		public void setArchTag(String archTag) {
			this.archTag = archTag;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getMd5sum() {
			return md5sum;
		}

		public void setMd5sum(String md5sum) {
			this.md5sum = md5sum;
		}

		public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public String getSourceURL() {
			return sourceURL;
		}

		public void setSourceURL(String sourceURL) {
			this.sourceURL = sourceURL;
		}

		public String getLocalPackageName() {
			return localPackageName;
		}

		public void setLocalPackageName(String localPackageName) {
			this.localPackageName = localPackageName;
		}

		public boolean isDebugPackage() {
			return debugPackage;
		}

		public void setDebugPackage(boolean debugPackage) {
			this.debugPackage = debugPackage;
		}
	}
}
