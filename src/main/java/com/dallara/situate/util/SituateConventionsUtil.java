package com.dallara.situate.util;

/**
 * Naming conventions of release objects.
 */
public class SituateConventionsUtil {

	/**
	 * A release id is the product name and the version joined by '-', e.g. "billing-2.4.1"; the
	 * version is the part after the last '-'. An id without '-' is taken as the version itself.
	 *
	 * @return the version, or null for a null id
	 */
	public static String getVersionFromReleaseId(String releaseId) {
		if (releaseId == null) {
			return null;
		}
		int ix = releaseId.lastIndexOf('-');
		if (ix < 0) {
			return releaseId;
		}
		return releaseId.substring(ix + 1);
	}
}
