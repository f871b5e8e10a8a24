/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.ScriptContextEvent
 * (commercial embedded Chromium, not on Maven Central): a page's JavaScript context was created.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

import com.teamdev.jxbrowser.chromium.Browser;

public class ScriptContextEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public ScriptContextEvent(Browser browser)
    {
        super(browser);
    }

    public Browser getBrowser()
    {
        return (Browser) getSource();
    }
}
