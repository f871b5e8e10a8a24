/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.CacheStorage (commercial embedded
 * Chromium, not on Maven Central): a browser's cache. The stand-in caches nothing, so there is
 * nothing to clear.
 */
package com.teamdev.jxbrowser.chromium;

public class CacheStorage
{
    CacheStorage()
    {
    }

    public void clearCache()
    {
    }
}
