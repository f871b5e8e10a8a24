package com.dallara.situate.text;

/**
 * Formats values for display.
 */
public class TextFormatter {

	/**
	 * A duration in milliseconds as days, hours, minutes and seconds, leaving out leading zero
	 * units: 3723000 gives "1h 2m 3s", 90061000 gives "1d 1h 1m 1s". Under a second it gives
	 * milliseconds, e.g. "250ms". Negative durations get a leading '-'.
	 */
	public static String makeDuration(long ms) {
		String sign = "";
		if (ms < 0) {
			sign = "-";
			ms = -ms;
		}
		if (ms < 1000) {
			return sign + ms + "ms";
		}
		long s = ms / 1000;
		long d = s / 86400;
		long h = (s / 3600) % 24;
		long m = (s / 60) % 60;
		s = s % 60;

		StringBuilder b = new StringBuilder(sign);
		if (d > 0) {
			b.append(d).append("d ");
		}
		if (d > 0 || h > 0) {
			b.append(h).append("h ");
		}
		if (d > 0 || h > 0 || m > 0) {
			b.append(m).append("m ");
		}
		b.append(s).append("s");
		return b.toString();
	}
}
