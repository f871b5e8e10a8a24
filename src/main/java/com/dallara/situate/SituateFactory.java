package com.dallara.situate;

/**
 * Hands out the one Situate of the process.
 */
public class SituateFactory {

	private static Situate instance = null;

	private SituateFactory() {
	}

	/**
	 * Creates the SituateImpl on the first call (which opens the native runtime) and returns the
	 * same one afterwards.
	 */
	public static synchronized Situate getInstance() {
		if (instance == null) {
			instance = new SituateImpl();
		}
		return instance;
	}
}
