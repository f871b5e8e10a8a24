package com.dallara.situate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Version is the class used to derive a numeric id from strings like this:
 * 
 * dev-0.1.2.34
 * dev-0.1.2
 * xman-1.2.44
 * xman-1.3
 * trunk
 * xman
 */
public class Version {
    public static int TRUNK = 999999;
    public static int ERROR = 0;

	private static final Log log = LogFactory.getLog(Version.class);

    /**
     * Return a number corresponding to the version string passed in.
     * 
     * For these strings:
     * dev-0.1.2.34 -> 102
     * xman-1.2.3 -> 10203
     * xman-1.2 -> logs an error and returns ERROR, as all 3 parts are needed
     * trunk -> returns TRUNK
     * 
     * @param ver String functioning as version
     * @return version as int
     */
    static public int getVersionAsInt(String ver) {
        // A null string throws here. The test is ix > 0, so a string with no '-' or with '-' only
        // in front is treated as TRUNK, not just "trunk".
        int ix = ver.indexOf('-');
        if(ix > 0) { // a '-' after the name, as in xona-0.1.2 or dev-0.1.2 but not trunk
            ver = ver.substring(ix+1); // skip to the part we're interested in 0.1.2[.*]
            String[] items = ver.split("\\.");
            // Only the first three parts count, and the fourth (build) part is ignored. Each part
            // takes two decimal digits: 0.1.2 gives (0*100+1)*100+2 = 102. A part over 99 spills
            // into the next one, so 0.1.100 and 0.2.0 both give 200.
            if(items.length == 3 || items.length == 4) {
                // do a conversion
                try {
                    int v = 0;
                    v = Integer.parseInt(items[0]);
                    v = (v * 100) + Integer.parseInt(items[1]);
                    v = (v * 100) + Integer.parseInt(items[2]);
                    return v;
                } catch (NumberFormatException ex) {
                    // fall through and return ERROR
                    log.error("Version: string passed (" + ver + ") was not a valid version string", ex);
                }
            } else {
                // The new Exception() only adds the caller's stack trace to the log.
                log.error("Version: string passed (" + ver + ") was not a valid version string", new Exception());
            }                
            // Reached after a bad part count or a non-numeric part.
            return ERROR;
        } else {
            return TRUNK;
        }
    }

    /**
     * Return the portion before the '-' in any version string of the type
     * dev-0.1.2.34, xman-0.1.2.34, or the product name as in:
     * xman (from xman)
     * nyx (from nyx)
     * dev (from dev-*)
     * @param ver version string
     * @return branch/product name
     */
    static public String getProductOrBranchName(String ver) {
        // As in getVersionAsInt, a '-' at index 0 does not split, so the whole string is returned.
        int ix = ver.indexOf('-');
        if(ix > 0) {
            return ver.substring(0,ix);
        } else {
            return ver;
        }
    }
}
