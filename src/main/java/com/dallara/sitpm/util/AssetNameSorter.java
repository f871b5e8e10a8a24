/*
 * Compares strings in natural order: each run of digits is read as one number and compared by
 * value, while other characters compare by char code, with a digit sorting before a non-digit. The
 * main method runs a few fixed comparisons and prints "Error!" for each result that differs from
 * the expected one.
 */
package com.dallara.sitpm.util;

public class AssetNameSorter {


    /**
     * Compares two strings, treating runs of digits as numbers.
     */
    public static int compareStrings(String a, String b) {
        int al = a.length();
        int bl = b.length();

        int i = 0;
        int j = 0;

        // Both indices start in step, but the digit loops below can move one further than the
        // other, so i and j may point at different offsets.
        for (;i<al && j<bl; i++,j++) {
            int ca = a.charAt(i);
            int cb = b.charAt(j);
            if ((Character.isDigit(ca)) && (Character.isDigit(cb))) {
                long na = ca - '0';
                long nb = cb - '0';
                // Stopping one short of the end leaves i on the run's last digit, so the for
                // loop's i++ steps past the run; "aa123b" against "aa234a" reads 123 and 234 at
                // offset 2 and returns -1.
                while ((i<al-1) && (Character.isDigit(a.charAt(i+1)))) {
                    ca = a.charAt(++i);
                    na = na * 10 + (ca - '0');
                }
                while ((j<bl-1) && (Character.isDigit(b.charAt(j+1)))) {
                    cb = b.charAt(++j);
                    nb = nb * 10 + (cb - '0');
                }
                // Equal values fall through to the next characters, so "a01x" and "a1x" compare
                // equal.
                if (na < nb) {
                    return -1;
                }
                if (na > nb) {
                    return 1;
                }
                // otherwise same get next characters...
            } else {
                // A digit against a non-digit sorts the digit side first, so "a1" comes before
                // "ab".
                if ((Character.isDigit(ca)) && !(Character.isDigit(cb))) {
                    return -1;
                }
                if (!(Character.isDigit(ca)) && (Character.isDigit(cb))) {
                    return 1;
                }
                if (ca < cb) { return -1; }
                if (ca > cb) { return 1; }
            }
            // otherwise same get next characters...
        }
        // Reached when one string runs out with everything equal so far; the one with characters
        // left sorts after, so "abc" against "ab" gives 1.
        if (i < al) {
            return 1;
        }
        if (j < bl) {
            return -1;
        }

        return 0;
    }

	public static void main(String [] args) {

		String s1 = "abc";
		String s2 = "def";
		String s3 = "aac";
		String s4 = "aa123b";
		String s5 = "aa234a";
		String s6 = "aa123c";
		String s7 = "a123c";
		String s8 = "1";
		String s9 = "2";
		if (compareStrings(s1, s2) != -1) {
			System.out.println("Error!");
		}
		if (compareStrings(s1, s3) != 1) {
			System.out.println("Error!");
		}
		if (compareStrings(s4, s5) != -1) {
			System.out.println("Error!");
		}
		if (compareStrings(s4, s6) != -1) {
			System.out.println("Error!");
		}
		if (compareStrings(s6, s7) != 1) {
			System.out.println("Error!");
		}
		if (compareStrings(s8, s9) != -1) {
			System.out.println("Error!");
		}


	}

}
