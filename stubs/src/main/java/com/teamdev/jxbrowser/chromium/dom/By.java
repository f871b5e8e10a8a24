/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.dom.By (commercial embedded
 * Chromium, not on Maven Central): how to find an element of a page's DOM.
 */
package com.teamdev.jxbrowser.chromium.dom;

public class By
{
    private final String id;

    private By(String id)
    {
        this.id = id;
    }

    /** Finds the element with this id. */
    public static By id(String id)
    {
        return new By(id);
    }

    public String getId()
    {
        return id;
    }
}
