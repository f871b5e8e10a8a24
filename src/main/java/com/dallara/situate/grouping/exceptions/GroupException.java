/*
 * Directory exception for grouping errors; every constructor passes code 112 to the parent. It can
 * also carry an interpreter Error, for example from query parsing, which toString appends.
 */
package com.dallara.situate.grouping.exceptions;

import com.dallara.situate.Attribute;
import com.dallara.situate.DirectoryException;

public class GroupException extends DirectoryException {

    /**
     * Values meant to be passed as userKey for duplicate or invalid group names.
     */
    public static final String nameAlreadyExists = "nameAlreadyExists";
    public static final String invalidName = "invalidName";

    private com.dallara.situate.sel.Error error;

    /**
     * @deprecated
     *
     */
    @Deprecated
    public GroupException() {
        super(112);
    }

    /**
     * The userKey is the lookup key of the error message shown to the user.
     * @param userKey
     *
     */
    public GroupException(String userKey) {
        // The cast makes the null select the array-taking parent constructor.
        super(112, userKey, (Attribute[])null);
    }

    public GroupException(String userKey,
                         Attribute[] args)
    {
        super(112, userKey, args);
    }

    public GroupException(String userKey,
                          Attribute[] args,
                          Throwable t)
    {
        super(112, userKey, args, t);
    }

    /**
     * Generic Interpreter Error for Query Parsing etc.
     */
    public GroupException(String userKey, Attribute[] args, com.dallara.situate.sel.Error interpreterError)
    {
        super(112, userKey, args);
        setInterpreterError(interpreterError);
    }


    /**
     * Declared final, so the constructor that calls it cannot reach a subclass override.
     */
    public final void setInterpreterError(com.dallara.situate.sel.Error interpreterError) {
        this.error = interpreterError;
    }

    @Override
    public String toString() {
        // When an interpreter error is set, it goes on its own line after the parent's text.
        String text = super.toString();
        if (error != null) {
            text += "\n" + error.toString();
        }
        return text;
    }

    public com.dallara.situate.sel.Error getError() {
        return error;
    }
}
