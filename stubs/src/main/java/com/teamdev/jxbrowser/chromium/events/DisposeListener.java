/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.DisposeListener (commercial
 * embedded Chromium, not on Maven Central): hears that something, such as a Browser, was
 * disposed.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

public interface DisposeListener<T> extends EventListener
{
    void onDisposed(DisposeEvent<T> event);
}
