/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter
 * (commercial embedded Chromium, not on Maven Central): a ScriptContextListener that does
 * nothing, to override.
 */
package com.teamdev.jxbrowser.chromium.events;

public abstract class ScriptContextAdapter implements ScriptContextListener
{
    public void onScriptContextCreated(ScriptContextEvent event)
    {
    }
}
