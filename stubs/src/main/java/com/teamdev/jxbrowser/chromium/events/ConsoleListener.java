/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.ConsoleListener (commercial
 * embedded Chromium, not on Maven Central): hears a page's JavaScript console messages. The
 * stand-in runs no scripts, so none come.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

public interface ConsoleListener extends EventListener
{
    void onMessage(ConsoleEvent event);
}
