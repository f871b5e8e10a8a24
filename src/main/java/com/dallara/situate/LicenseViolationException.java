/*
 * Directory error with the fixed code 57, built either bare or from a message key and attribute
 * arguments; each constant's value equals its name.
 */
package com.dallara.situate;

public class LicenseViolationException extends DirectoryException
{
    public LicenseViolationException() {
        super(57);
    }

    public LicenseViolationException(String key, Attribute[] args) {
        super(57, key, args);
    }

    public static final String maxWorkflows = "maxWorkflows";
    public static final String expired = "expired";
}
