package com.dallara.sitpm;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats for values shown to the user: byte counts, percentages, intervals, small numbers in
 * words and dates given in seconds.
 */
public class SpecialFormatters
{
    private static final String[] UNITS = { "bytes", "KB", "MB", "GB", "TB", "PB" };
    private static final String[] NUMBERS = { "zero", "one", "two", "three", "four", "five", "six",
            "seven", "eight", "nine", "ten", "eleven", "twelve" };

    /**
     * A byte count in the largest unit that keeps the value at 1 or more, with one decimal
     * above bytes. For example 1536 gives "1.5 KB" and 512 gives "512 bytes".
     */
    public static String bytesSize(long bytes)
    {
        double v = bytes;
        int u = 0;
        while (Math.abs(v) >= 1024.0 && u < UNITS.length - 1) {
            v = v / 1024.0;
            u++;
        }
        if (u == 0) {
            return bytes + " " + UNITS[0];
        }
        return new DecimalFormat("0.0").format(v) + " " + UNITS[u];
    }

    /**
     * A percentage (or a load figure) with one decimal, without the sign; callers add "%".
     */
    public static String percent(double v)
    {
        return new DecimalFormat("0.0").format(v);
    }

    /**
     * An interval in seconds, for example 3725 gives "1h 2m 5s" and 42 gives "42s".
     */
    public static String intervalTime(long seconds)
    {
        if (seconds < 0) {
            seconds = 0;
        }
        long d = seconds / 86400;
        long h = (seconds % 86400) / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        StringBuilder b = new StringBuilder();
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

    /**
     * Small numbers in words ("one", "two" ... "twelve"), larger ones as digits.
     */
    public static String numberName(int n)
    {
        if (n >= 0 && n < NUMBERS.length) {
            return NUMBERS[n];
        }
        return Integer.toString(n);
    }

    /**
     * A time given in seconds since the epoch, for example a boot time.
     */
    public static String formatDate(long seconds)
    {
        return new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a").format(new Date(seconds * 1000L));
    }
}
