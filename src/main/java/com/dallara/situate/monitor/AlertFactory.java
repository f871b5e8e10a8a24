package com.dallara.situate.monitor;

import com.dallara.situate.DirName;

/**
 * Creates alerts raised by this process. The alert lives in the native runtime, which hands it to
 * the alert listeners of the directory; the returned Alert is its Java handle.
 */
public class AlertFactory {

    /**
     * Creates an alert about the named object, e.g. /situate:domain="d". It carries no level or
     * message until Alert.update is called, and ends with Alert.close.
     */
    public static Alert createAlert(DirName createdAbout) {
        return new Alert(create(createdAbout.toString()));
    }

    /**
     * Bound to the native runtime: creates the native alert and returns its pointer.
     */
    private static native long create(String createdAbout);
}
