/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.dom.DOMDocument (commercial embedded
 * Chromium, not on Maven Central): a page's DOM. Like the stand-in's scripts, it answers nothing:
 * no element is found.
 */
package com.teamdev.jxbrowser.chromium.dom;

public class DOMDocument
{
    public DOMDocument()
    {
    }

    /** The element found, or null: always null in the stand-in. */
    public DOMElement findElement(By by)
    {
        return null;
    }
}
