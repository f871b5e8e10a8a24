package com.dallara.situate.util;

import com.dallara.situate.Any;
import com.dallara.situate.Attribute;
import com.dallara.situate.TypeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Conversions of licence values for clients (the welcome page reads them from JavaScript).
 */
public class LicenseUtils {

	private static final Pattern INTEGER = Pattern.compile("-?[0-9]+");
	private static final Pattern DECIMAL = Pattern.compile("-?[0-9]*\\.[0-9]+");

	/**
	 * "max-database-endpoints" becomes "maxDatabaseEndpoints".
	 */
	public static String toCamelCase(String s) {
		String result = "";
		String[] tokens = s.split("-");
		int L = tokens.length;
		for (int i = 0; i < L; i++) {
			String token = tokens[i];
			if (i == 0) {
				result = token.toLowerCase();
			} else if (token.length() > 0) {
				result += token.substring(0, 1).toUpperCase() + token.substring(1, token.length()).toLowerCase();
			}
		}
		return result;
	}

	/**
	 * Reads dateStr in dateFormat as a UTC date.
	 *
	 * @return milliseconds since the epoch, or 0 when the string or format is empty or does not
	 *         parse
	 */
	public static long dateStringToUTCInMilliSecs(String dateStr, String dateFormat) {
		long timeInMilliSecs = 0;

		if (dateStr != null && dateStr.length() > 0 && (dateFormat != null && dateFormat.length() > 0)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date d = sdf.parse(dateStr);
				timeInMilliSecs = d.getTime();
			} catch (IllegalArgumentException iae) {
				// ignore
			} catch (ParseException pe) {
				// ignore
			}
		}

		return timeInMilliSecs;
	}

	/**
	 * A string value holding a number as that number: "25" gives an int32, a whole number beyond
	 * int range an int64, "1.5" a double.
	 *
	 * @return the number, or null when a is not a string or does not hold a plain number (such as
	 *         "unlimited" or a date)
	 */
	public static Attribute attributeStringToNumber(Any a) {
		if (a == null || a.getType() != 7) {
			return null;
		}
		String s;
		try {
			s = a.getString();
		} catch (TypeException ex) {
			return null;
		}
		if (s == null) {
			return null;
		}
		s = s.trim();
		try {
			if (INTEGER.matcher(s).matches()) {
				long v = Long.parseLong(s);
				if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
					return new Attribute((int) v);
				}
				return new Attribute(v);
			}
			if (DECIMAL.matcher(s).matches()) {
				return new Attribute(Double.parseDouble(s));
			}
		} catch (NumberFormatException ex) {
			// more digits than a long holds
		}
		return null;
	}
}
