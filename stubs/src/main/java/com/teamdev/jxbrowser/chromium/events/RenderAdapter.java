/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.RenderAdapter (commercial
 * embedded Chromium, not on Maven Central): a RenderListener that does nothing, to override.
 */
package com.teamdev.jxbrowser.chromium.events;

public abstract class RenderAdapter implements RenderListener
{
    public void onRenderGone(RenderEvent event)
    {
    }
}
