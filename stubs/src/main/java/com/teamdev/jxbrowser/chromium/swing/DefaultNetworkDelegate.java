/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.swing.DefaultNetworkDelegate
 * (commercial embedded Chromium, not on Maven Central): the NetworkDelegate to override; it
 * leaves requests as they are and cancels requests for credentials.
 */
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.NetworkDelegate;

public class DefaultNetworkDelegate implements NetworkDelegate
{
    public void onBeforeSendHeaders(BeforeSendHeadersParams params)
    {
    }

    public boolean onAuthRequired(AuthRequiredParams params)
    {
        return true;
    }
}
