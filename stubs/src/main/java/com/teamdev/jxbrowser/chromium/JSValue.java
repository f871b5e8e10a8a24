/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.JSValue (commercial embedded
 * Chromium, not on Maven Central): a value from a page's JavaScript. The stand-in runs no
 * scripts, so every value is undefined: as an object it has no properties, as a function it
 * returns undefined.
 */
package com.teamdev.jxbrowser.chromium;

public class JSValue
{
    private static final JSValue UNDEFINED = new JSValue();

    JSValue()
    {
    }

    static JSValue undefined()
    {
        return UNDEFINED;
    }

    public JSObject asObject()
    {
        return new JSObject();
    }

    public JSFunction asFunction()
    {
        return new JSFunction();
    }
}
