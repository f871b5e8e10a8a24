/*
 * Exception for I/O failures, with E_IOERROR as the default code.
 */
package com.dallara.situate;

public class DirectoryIOException extends DirectoryException
{
    public DirectoryIOException (String mesg)
    {
        // The text becomes argument {0} under the "ioError" key. That key has no dot, so it
        // expands to "DirectoryIOException.ioError" for a direct instance.
        super (E_IOERROR, ioError, new Attribute[] { new Attribute(mesg) });
    }

    public DirectoryIOException (String mesg, Throwable cause)
    {
        super (E_IOERROR, ioError, new Attribute[] { new Attribute(mesg) }, cause);
    }

    public DirectoryIOException ()
    {
        super (E_IOERROR);
    }

    public DirectoryIOException (Throwable cause)
    {
        super (E_IOERROR, cause);
    }
    
    public DirectoryIOException (int errorCode, String mesg)
    {
        super(errorCode, ioError, new Attribute[] { new Attribute(mesg) });
    }
    
    public static final String ioError = "ioError";
}
