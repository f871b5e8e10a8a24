/*
 * Checked exception that writeObject throws for a value it cannot encode, with the class name in
 * the message.
 */
package com.dallara.situate;

public class NoJSONMappingException extends Exception
{
    public NoJSONMappingException()
    {
        super();
    }

    public NoJSONMappingException(String c)
    {
        super(c);
    }
}
