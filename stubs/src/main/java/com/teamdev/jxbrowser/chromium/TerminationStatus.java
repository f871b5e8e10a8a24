/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.TerminationStatus (commercial
 * embedded Chromium, not on Maven Central): why a render process ended. The stand-in has no
 * render process, so none ends.
 */
package com.teamdev.jxbrowser.chromium;

public enum TerminationStatus
{
    NORMAL_TERMINATION,
    ABNORMAL_TERMINATION,
    PROCESS_WAS_KILLED,
    PROCESS_CRASHED
}
