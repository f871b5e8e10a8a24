/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.LoggerProvider (commercial embedded
 * Chromium, not on Maven Central): the java.util.logging loggers of the browser library. The
 * stand-in's Browser logs pages it could not fetch to the browser logger.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerProvider
{
    private static final Logger LIBRARY = Logger.getLogger("com.teamdev.jxbrowser");
    private static final Logger BROWSER = Logger.getLogger("com.teamdev.jxbrowser.Browser");
    private static final Logger CHROMIUM_PROCESS = Logger.getLogger("com.teamdev.jxbrowser.Chromium");

    private LoggerProvider()
    {
    }

    /** Sets the level of all the library's loggers. */
    public static void setLevel(Level level)
    {
        LIBRARY.setLevel(level);
        BROWSER.setLevel(level);
        CHROMIUM_PROCESS.setLevel(level);
    }

    public static Logger getBrowserLogger()
    {
        return BROWSER;
    }

    public static Logger getChromiumProcessLogger()
    {
        return CHROMIUM_PROCESS;
    }
}
