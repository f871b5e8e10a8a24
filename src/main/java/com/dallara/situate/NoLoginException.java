/*
 * Directory error with the fixed code 96 and no message or arguments.
 */
package com.dallara.situate;

public class NoLoginException extends DirectoryException
{
    public NoLoginException()
    {
        super(96);
    }
}
