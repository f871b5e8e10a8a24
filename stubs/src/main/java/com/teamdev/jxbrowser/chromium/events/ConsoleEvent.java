/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.events.ConsoleEvent (commercial
 * embedded Chromium, not on Maven Central): a message a page wrote to its JavaScript console.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

import com.teamdev.jxbrowser.chromium.Browser;

public class ConsoleEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public enum Level
    {
        DEBUG,
        LOG,
        WARNING,
        ERROR
    }

    private final Level level;
    private final String message;

    public ConsoleEvent(Browser browser, Level level, String message)
    {
        super(browser);
        this.level = level;
        this.message = message;
    }

    public Level getLevel()
    {
        return level;
    }

    public String getMessage()
    {
        return message;
    }
}
