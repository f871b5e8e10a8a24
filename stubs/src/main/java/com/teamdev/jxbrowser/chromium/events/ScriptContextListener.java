/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.ScriptContextListener
 * (commercial embedded Chromium, not on Maven Central): hears that a page's JavaScript context was
 * created, which the stand-in's Browser tells once per loaded page.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

public interface ScriptContextListener extends EventListener
{
    void onScriptContextCreated(ScriptContextEvent event);
}
