/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.JSObject (commercial embedded
 * Chromium, not on Maven Central): a JavaScript object of a page. The stand-in runs no scripts:
 * every property reads as undefined and none can be set.
 */
package com.teamdev.jxbrowser.chromium;

public class JSObject extends JSValue
{
    JSObject()
    {
    }

    @Override
    public JSObject asObject()
    {
        return this;
    }

    public JSValue getProperty(String name)
    {
        return JSValue.undefined();
    }

    /** @return whether the property was set: never, in the stand-in */
    public boolean setProperty(String name, Object value)
    {
        return false;
    }
}
