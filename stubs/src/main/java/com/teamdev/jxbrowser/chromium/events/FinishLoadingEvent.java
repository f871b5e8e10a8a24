/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent
 * (commercial embedded Chromium, not on Maven Central): a Browser finished loading a frame; the
 * stand-in's pages have only their main frame.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

import com.teamdev.jxbrowser.chromium.Browser;

public class FinishLoadingEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final boolean mainFrame;
    private final String validatedURL;

    public FinishLoadingEvent(Browser browser, boolean mainFrame, String validatedURL)
    {
        super(browser);
        this.mainFrame = mainFrame;
        this.validatedURL = validatedURL;
    }

    public Browser getBrowser()
    {
        return (Browser) getSource();
    }

    public boolean isMainFrame()
    {
        return mainFrame;
    }

    public String getValidatedURL()
    {
        return validatedURL;
    }
}
