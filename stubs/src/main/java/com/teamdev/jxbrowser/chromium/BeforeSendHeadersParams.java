/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams (commercial
 * embedded Chromium, not on Maven Central): a request about to be sent, with its headers.
 */
package com.teamdev.jxbrowser.chromium;

public class BeforeSendHeadersParams
{
    private final String url;
    private final HttpHeaders headers;

    BeforeSendHeadersParams(String url, HttpHeaders headers)
    {
        this.url = url;
        this.headers = headers;
    }

    public String getURL()
    {
        return url;
    }

    public HttpHeaders getHeaders()
    {
        return headers;
    }
}
