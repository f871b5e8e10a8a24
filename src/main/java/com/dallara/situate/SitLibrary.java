package com.dallara.situate;

/**
 * The runtime library that the classes with native methods (SituateImpl, DirectoryImpl, Principal,
 * the sel values ...) are bound to. init() loads it, once, before any of them is used; it is found
 * on java.library.path under the name "situate" (libsituate.so).
 */
public class SitLibrary {

	private static boolean loaded = false;

	public static synchronized void init() {
		if (!loaded) {
			System.loadLibrary(LIBRARY);
			loaded = true;
		}
	}

	public static final String LIBRARY = "situate";
}
