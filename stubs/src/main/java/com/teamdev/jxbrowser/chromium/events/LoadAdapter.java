/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.LoadAdapter (commercial
 * embedded Chromium, not on Maven Central): a LoadListener that does nothing, to override.
 */
package com.teamdev.jxbrowser.chromium.events;

public abstract class LoadAdapter implements LoadListener
{
    public void onFinishLoadingFrame(FinishLoadingEvent event)
    {
    }
}
