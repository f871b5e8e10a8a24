/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.AuthRequiredParams (commercial
 * embedded Chromium, not on Maven Central): a request for credentials by a server or a proxy.
 */
package com.teamdev.jxbrowser.chromium;

public class AuthRequiredParams
{
    private final String url;
    private final boolean proxy;

    AuthRequiredParams(String url, boolean proxy)
    {
        this.url = url;
        this.proxy = proxy;
    }

    public String getURL()
    {
        return url;
    }

    public boolean isProxy()
    {
        return proxy;
    }
}
