/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.BrowserContext (commercial embedded
 * Chromium, not on Maven Central): what the browsers made with it share, here their network
 * service (and so their NetworkDelegate).
 */
package com.teamdev.jxbrowser.chromium;

public class BrowserContext
{
    private static BrowserContext defaultContext;

    private final NetworkService networkService = new NetworkService();

    /** @param params where the context would keep its data; the stand-in keeps none */
    public BrowserContext(BrowserContextParams params)
    {
    }

    /** The context of browsers made without one. */
    public static synchronized BrowserContext defaultContext()
    {
        if (defaultContext == null)
        {
            defaultContext = new BrowserContext(new BrowserContextParams(System.getProperty("java.io.tmpdir")));
        }
        return defaultContext;
    }

    public NetworkService getNetworkService()
    {
        return networkService;
    }
}
