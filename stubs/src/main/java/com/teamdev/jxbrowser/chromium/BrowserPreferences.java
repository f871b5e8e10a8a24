/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.BrowserPreferences (commercial
 * embedded Chromium, not on Maven Central): the switches Chromium would be started with. The
 * stand-in starts no Chromium; it only keeps them.
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserPreferences
{
    private static String[] chromiumSwitches = new String[0];

    private BrowserPreferences()
    {
    }

    public static void setChromiumSwitches(String... switches)
    {
        chromiumSwitches = switches == null ? new String[0] : switches.clone();
    }

    public static String[] getChromiumSwitches()
    {
        return chromiumSwitches.clone();
    }
}
