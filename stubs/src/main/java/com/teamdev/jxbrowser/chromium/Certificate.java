/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.Certificate (commercial embedded
 * Chromium, not on Maven Central): a server's certificate, as a LoadHandler sees it.
 */
package com.teamdev.jxbrowser.chromium;

public class Certificate
{
    private final String subjectName;
    private final String issuerName;
    private final boolean expired;

    Certificate(String subjectName, String issuerName, boolean expired)
    {
        this.subjectName = subjectName;
        this.issuerName = issuerName;
        this.expired = expired;
    }

    public String getSubjectName()
    {
        return subjectName;
    }

    public String getIssuerName()
    {
        return issuerName;
    }

    public boolean hasExpired()
    {
        return expired;
    }
}
