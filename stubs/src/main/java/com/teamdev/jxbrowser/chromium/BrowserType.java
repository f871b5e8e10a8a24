/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.BrowserType (commercial embedded
 * Chromium, not on Maven Central): how a Browser is rendered. The stand-in renders every kind
 * with Swing.
 */
package com.teamdev.jxbrowser.chromium;

public enum BrowserType
{
    LIGHTWEIGHT,
    HEAVYWEIGHT
}
