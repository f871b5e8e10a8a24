/*
 * Exception that passes fixed code 59 to DirectoryException, either alone or with a key and
 * arguments.
 */
package com.dallara.situate;

public class ObjectDisabledException extends DirectoryException
{
    public static final String triggerDisabled="triggerDisabled";

    public ObjectDisabledException()
    {
        super(59);
    }

    public ObjectDisabledException(String userKey, Attribute[] args)
    {
        super(59,userKey,args);
    }

}
