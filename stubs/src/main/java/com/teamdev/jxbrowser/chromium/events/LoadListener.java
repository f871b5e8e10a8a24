/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.LoadListener (commercial
 * embedded Chromium, not on Maven Central): hears a Browser finish loading a page.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

public interface LoadListener extends EventListener
{
    void onFinishLoadingFrame(FinishLoadingEvent event);
}
