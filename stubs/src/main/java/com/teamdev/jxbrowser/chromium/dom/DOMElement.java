/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.dom.DOMElement (commercial embedded
 * Chromium, not on Maven Central): an element of a page's DOM. The stand-in offers no DOM, so
 * no element is ever found.
 */
package com.teamdev.jxbrowser.chromium.dom;

public interface DOMElement
{
    void setTextContent(String text);
}
