/*
 * Directory error with the fixed code 5 that carries a message key and attribute arguments; each
 * constant's value equals its name.
 */
package com.dallara.situate;

public class NameFormatException extends DirectoryException
{
    public NameFormatException(String key, Attribute[] args) {
        super(5, key, args);
    }

    /**
     * errorCode is not passed on; the exception always gets code 5, the nameFormat key and mesg as
     * its single argument.
     */
    public NameFormatException(int errorCode, String mesg) {
        super(5, nameFormat, new Attribute[] {new Attribute(mesg)});
    }
    
    public static final String nameFormat = "nameFormat";
    public static final String shareFormat = "shareFormat";
}
