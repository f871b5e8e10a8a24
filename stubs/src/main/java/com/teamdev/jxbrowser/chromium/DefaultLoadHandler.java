/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.DefaultLoadHandler (commercial
 * embedded Chromium, not on Maven Central): the LoadHandler to override: Backspace may navigate,
 * and a page with a refused certificate isn't loaded.
 */
package com.teamdev.jxbrowser.chromium;

public class DefaultLoadHandler implements LoadHandler
{
    public boolean canNavigateOnBackspace()
    {
        return true;
    }

    public boolean onCertificateError(CertificateErrorParams params)
    {
        return true;
    }
}
