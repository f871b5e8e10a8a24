/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.BrowserContextParams (commercial
 * embedded Chromium, not on Maven Central): where a BrowserContext would keep its data. The
 * stand-in keeps no data on disk.
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserContextParams
{
    private final String storageDirectory;

    public BrowserContextParams(String storageDirectory)
    {
        this.storageDirectory = storageDirectory;
    }

    public String getStorageDirectory()
    {
        return storageDirectory;
    }
}
