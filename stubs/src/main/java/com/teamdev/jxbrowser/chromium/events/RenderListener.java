/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.RenderListener (commercial
 * embedded Chromium, not on Maven Central): hears a Browser's render process end. The stand-in
 * renders in Swing and has no such process, so this is never called.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

public interface RenderListener extends EventListener
{
    void onRenderGone(RenderEvent event);
}
