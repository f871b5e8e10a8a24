/*
 * Holds a byte count and formats it once, at construction, into a mantissa and a one-letter unit
 * (K, M, G or T, empty below 1024 bytes), printing fewer decimals as the number grows. compareTo
 * orders by the raw byte count, so a sorted column follows true size rather than the text.
 */
package com.dallara.sitpm.util;

public class ByteSizeString implements Comparable {
	private String mantissa;
	private String unit;
    private long bytes;

    public ByteSizeString(long bytes) {
        this.bytes = bytes;
        // Mantissa and unit are set only here and by explicit compute calls; bytes has no setter,
        // so the text always matches the count given at construction.
        compute();
    }

    @Override
    public String toString() {
		return mantissa + " " + unit;
	}

	public String getUnit() {
		return unit;
	}

	public String getMantissa() {
		return mantissa;
	}

	public void compute() {

		long value = bytes;

		mantissa = "";
		unit = "";

		if (value < 1024) {
			// Below 1024 the plain number is used with an empty unit, so toString gives "500 "
			// with a trailing space for 500 bytes.
			mantissa = value + "";
			unit = "";
			//B
		}
		else {
			// From here value is in kibibytes, so 1024 means one M and 1024*1024*1024 means one T;
			// 5,000,000 bytes becomes 4882, passes the 1024 test and prints "4.77" with unit M.
			value /= 1024;
			if (value >= 100L * 1024 * 1024 * 1024) {
				// Within each unit the %4.0f, %3.1f and %3.2f patterns give 0, 1 or 2 decimals for
				// amounts of at least 100, 10 and 1 of that unit.
				mantissa = String.format("%4.0f",
                                         value / (1024d * 1024d * 1024));
				unit = "T";
			} else if (value >= 10L * 1024 * 1024 * 1024) {
				mantissa = String.format("%3.1f",
                                         value / (1024d * 1024d * 1024));
				unit = "T";
			} else if (value >= 1024 * 1024 * 1024) {
				mantissa = String.format("%3.2f",
                                         value / (1024d * 1024d * 1024));
				unit = "T";
			} else if (value >= 104856700) {
				mantissa = String.format("%4.0f", value / (1024d * 1024d));
				unit = "G";
			} else if (value >= 10485670) {
				mantissa = String.format("%3.1f", value / (1024d * 1024d));
				unit = "G";
			} else if (value >= 1048567) {
				mantissa = String.format("%3.2f", value / (1024d * 1024d));
				unit = "G";
			} else if (value >= 100 * 1024) {
				mantissa = String.format("%4.0f", value / 1024d);
				unit = "M";
			} else if (value >= 10 * 1024) {
				mantissa = String.format("%3.1f", value / 1024d);
				unit = "M";
			} else if (value >= 1024) {
				mantissa = String.format("%3.2f", value / 1024d);
				unit = "M";
			} else {
				// Covers 1 to 1023 kibibytes, printed as a whole number padded to four places, so
				// 2048 bytes gives "   2" with unit K.
				mantissa = String.format("%4d", value);
				unit = "K";
			}
		}
	}

    public long getBytes() {
        return bytes;
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof ByteSizeString) {
            ByteSizeString other = (ByteSizeString)o;
            if (bytes < other.getBytes()) { return -1; }
            if (bytes == other.getBytes()) { return 0; }
            if (bytes > other.getBytes()) { return 1; }
        }
        // Anything that is not a ByteSizeString, null included, compares as smaller.
        return -1;
    }
}
