/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.JSONString (commercial embedded
 * Chromium, not on Maven Central): JSON text handed to a script function as an object, not a
 * string.
 */
package com.teamdev.jxbrowser.chromium;

public class JSONString
{
    private final String value;

    public JSONString(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value;
    }
}
