/*
 * Directory error with the fixed code 20, built from a plain message, with no arguments, or from a
 * message key and attribute arguments. The value of each of the five string constants equals its
 * own name.
 */
package com.dallara.situate;

public class LoginException extends DirectoryException
{
    public LoginException(String mesg) {
        super(20, mesg);
    }

    public LoginException() {
        super(20);
    }

    public LoginException(String key, Attribute[] args) {
        super(20, key, args);
    }
    
    public static final String endpoint = "endpoint";
    public static final String loginError = "loginError";
    public static final String triggerLogin = "triggerLogin";
    public static final String triggerLoginNoOwners = "triggerLoginNoOwners";
    public static final String triggerNoUser = "triggerNoUser";
}
