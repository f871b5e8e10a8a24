/*
 * Stand-in for the native runtime's SituateProperties: values from situate.properties under the
 * install path (-Dsituate.home). Levels are numbers 1-6 or the names trace, debug, info, warning,
 * error, critical.
 */
package com.dallara.stub.runtime;

public class SituatePropertiesNatives {
	private static final String[] LEVELS = { "trace", "debug", "info", "warning", "error", "critical" };

	private static String value(String key) {
		String v = Install.situateProperties().getProperty(key);
		return v == null ? null : v.trim();
	}

	public static int getIntProperty(String key, int def) {
		try {
			return value(key) == null ? def : Integer.parseInt(value(key));
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	public static String getStringProperty(String key, String def) {
		return value(key) == null ? def : value(key);
	}

	public static boolean getBooleanProperty(String key, boolean def) {
		String v = value(key);
		if (v == null) {
			return def;
		}
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1");
	}

	public static int getLevelProperty(String key, int def) {
		String v = value(key);
		if (v == null) {
			return def;
		}
		for (int i = 0; i < LEVELS.length; i++) {
			if (LEVELS[i].equalsIgnoreCase(v) || (i == 3 && v.equalsIgnoreCase("warn"))) {
				return i + 1;
			}
		}
		return getIntProperty(key, def);
	}

	public static double getDoubleProperty(String key, double def) {
		try {
			return value(key) == null ? def : Double.parseDouble(value(key));
		} catch (NumberFormatException ex) {
			return def;
		}
	}
}
