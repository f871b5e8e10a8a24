/*
 * Exception that passes fixed code 21 and a message key to DirectoryException; the no-argument
 * form uses notImplemented with null arguments.
 */
package com.dallara.situate;

public class NotImplementedException extends DirectoryException
{
    public static final String notImplemented="notImplemented";
    public static final String directoryExecute="directoryExecute";

    public NotImplementedException()
    {
        super(21,notImplemented,(Attribute[]) null);

    }
    public NotImplementedException(String error, Attribute[] args)
    {
        super(21,error,args);
    }
}
