package com.dallara.situate;

/**
 * Turns an asset SitFile into the directory name of that file on its asset:
 * <code>//a1/tmp/x.txt</code> gives
 * <code>//host:id="a1"/filesystem:name="/"/directory:name="tmp"/file:name="x.txt"</code>, and
 * <code>//a1/C:/x.txt</code> gives <code>//host:id="a1"/filesystem:name="C:"/file:name="x.txt"</code>.
 */
public class SitFileResolver {

	private SitFileResolver() {
	}

	public static String resolve(SitFile f) {
		return DirName.assetPathName(f.getAssetPart(), f.getAssetPath(), false);
	}
}
