/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.JSFunction (commercial embedded
 * Chromium, not on Maven Central): a JavaScript function of a page. The stand-in runs no scripts:
 * invoking it does nothing and returns undefined.
 */
package com.teamdev.jxbrowser.chromium;

public class JSFunction extends JSObject
{
    JSFunction()
    {
    }

    @Override
    public JSFunction asFunction()
    {
        return this;
    }

    public JSValue invoke(JSObject thisObject, Object... args)
    {
        return JSValue.undefined();
    }
}
