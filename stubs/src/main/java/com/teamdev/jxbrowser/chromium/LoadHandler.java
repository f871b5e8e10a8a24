/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.LoadHandler (commercial embedded
 * Chromium, not on Maven Central): decides on navigation and certificate errors for a Browser.
 * The stand-in's pages don't navigate, and it doesn't ask about certificates.
 */
package com.teamdev.jxbrowser.chromium;

public interface LoadHandler
{
    boolean canNavigateOnBackspace();

    /** True cancels the load of a page whose certificate was refused. */
    boolean onCertificateError(CertificateErrorParams params);
}
