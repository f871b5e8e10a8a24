package com.dallara.situate;

/**
 * The object to be created exists already. Error code 33.
 */
public class AlreadyExistsException extends DirectoryException
{
    public AlreadyExistsException()
    {
        super(E_EXISTS);
    }
}
