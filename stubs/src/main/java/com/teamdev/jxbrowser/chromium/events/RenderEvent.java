/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.RenderEvent (commercial
 * embedded Chromium, not on Maven Central): a Browser's render process ended, and how.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.TerminationStatus;

public class RenderEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final TerminationStatus terminationStatus;

    public RenderEvent(Browser browser, TerminationStatus terminationStatus)
    {
        super(browser);
        this.terminationStatus = terminationStatus;
    }

    public TerminationStatus getTerminationStatus()
    {
        return terminationStatus;
    }
}
