/*
 * Directory error with the fixed code 15, built bare, from a message, or from a message key and
 * attribute arguments.
 */
package com.dallara.situate;

public class NotFoundException extends DirectoryException
{
    public NotFoundException() {
        super(15);
    }

    public NotFoundException(String mesg) {
        super(15, mesg);
    }

    public NotFoundException(String key, Attribute [] s) {
        super(15, key, s);
    }
    
    /**
     * Falls back to "Object not found" when the superclass gives no message, so this never returns
     * null.
     */
    @Override
    public String getMessage()
    {
        String s = super.getMessage();
        if (s == null)
            return "Object not found";
        else
            return s;
    }

    /**
     * The value of each of these string constants is the same as its name.
     */
    public static final String builtin = "builtin";
    public static final String cannotDuplicate = "cannotDuplicate";
    public static final String missingLicense = "missingLicense";
    public static final String missingWorkflow = "missingWorkflow";
    public static final String noGroupOnUpdate = "noGroupOnUpdate";
    public static final String noParentGroup = "noParentGroup";
    public static final String noQueue = "noQueue";
    public static final String sourceGroupNotFound = "sourceGroupNotFound";
    public static final String sourceNotFound = "sourceNotFound";
    public static final String trigger = "trigger";
    public static final String workflowNoId = "workflowNoId";
    public static final String workflowNoName = "workflowNoName";
}
