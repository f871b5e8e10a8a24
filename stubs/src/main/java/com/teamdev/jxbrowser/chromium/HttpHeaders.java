/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.HttpHeaders (commercial embedded
 * Chromium, not on Maven Central): the headers of a request.
 */
package com.teamdev.jxbrowser.chromium;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders
{
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    HttpHeaders()
    {
    }

    public void setHeader(String name, String value)
    {
        headers.put(name, value);
    }

    Map<String, String> asMap()
    {
        return headers;
    }
}
