/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.DisposeEvent (commercial
 * embedded Chromium, not on Maven Central): something, such as a Browser, was disposed; it is
 * the source.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

public class DisposeEvent<T> extends EventObject
{
    private static final long serialVersionUID = 1L;

    public DisposeEvent(T source)
    {
        super(source);
    }
}
