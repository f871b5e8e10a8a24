/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.CertificateErrorParams (commercial
 * embedded Chromium, not on Maven Central): a certificate a page was refused for, and why.
 */
package com.teamdev.jxbrowser.chromium;

public class CertificateErrorParams
{
    private final Certificate certificate;
    private final String certificateError;

    CertificateErrorParams(Certificate certificate, String certificateError)
    {
        this.certificate = certificate;
        this.certificateError = certificateError;
    }

    public Certificate getCertificate()
    {
        return certificate;
    }

    /** Why the certificate was refused. */
    public String getCertificateError()
    {
        return certificateError;
    }
}
