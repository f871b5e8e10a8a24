/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.NetworkDelegate (commercial embedded
 * Chromium, not on Maven Central): hears of a browser's requests. The stand-in's Browser calls
 * onBeforeSendHeaders before it fetches a page and sends the headers set there.
 */
package com.teamdev.jxbrowser.chromium;

public interface NetworkDelegate
{
    /** Lets the delegate change the headers of a request before it is sent. */
    void onBeforeSendHeaders(BeforeSendHeadersParams params);

    /**
     * Asked when a server or proxy wants credentials; true cancels the request. The stand-in
     * sends no credentials and does not ask.
     */
    boolean onAuthRequired(AuthRequiredParams params);
}
