/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.NetworkService (commercial embedded
 * Chromium, not on Maven Central): holds the NetworkDelegate that a BrowserContext's browsers ask
 * before their requests.
 */
package com.teamdev.jxbrowser.chromium;

public class NetworkService
{
    private volatile NetworkDelegate networkDelegate;

    NetworkService()
    {
    }

    public NetworkDelegate getNetworkDelegate()
    {
        return networkDelegate;
    }

    public void setNetworkDelegate(NetworkDelegate networkDelegate)
    {
        this.networkDelegate = networkDelegate;
    }
}
