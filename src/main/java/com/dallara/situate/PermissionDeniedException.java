/*
 * Exception that passes fixed code 23 to DirectoryException in every constructor, optionally with
 * a message key, arguments for that key and an underlying cause. The string constants are the
 * named keys offered to callers as userKey, and each constant's value is spelled exactly like its
 * own name.
 */
package com.dallara.situate;

public class PermissionDeniedException extends DirectoryException
{
    public static final String noPrincipal="noPrincipal";
    public static final String missingACL="missingACL";
    public static final String invalidACL="invalidACL";
    public static final String topLevelGroup="topLevelGroup";
    public static final String noGroupIdChange="noGroupIdChange";
    public static final String noParentGroupIdChange="noParentGroupIdChange";
    public static final String noEnableDisable="noEnableDisable";
    public static final String workflowGroupExecute="workflowGroupExecute";
    public static final String workflowExecute="workflowExecute";
    public static final String readOnlyQueue="readOnlyQueue";
    public static final String workflowWrite="workflowWrite";
    public static final String workflowGroupWrite="workflowGroupWrite";
    public static final String workflowWriteCopyTarget="workflowWriteCopyTarget";
    public static final String workflowReadCopySource="workflowReadCopySource";
    public static final String builtinWorkflow="builtinWorkflow";
    public static final String builtinWorkflowEdit="builtinWorkflowEdit";
    public static final String workflowRead="workflowRead";
    public static final String workflowGroupRead="workflowGroupRead";
    public static final String workflowDelete="workflowDelete";
    public static final String workflowCancel="workflowCancel";
    public static final String timerQueue="timerQueue";
    public static final String undefinedVariable="undefinedVariable";
    public static final String variable="variable";



    /**
     * With no key, only the code reaches the superclass.
     */
    public PermissionDeniedException()
    {
        super(23);
    }

    public PermissionDeniedException(String userKey, Attribute[] args)
    {
        super(23,userKey,args);
    }

    /**
     * Adds the underlying Throwable so the original failure travels with the key and arguments.
     */
    public PermissionDeniedException(String userKey, Attribute[] args, Throwable nested)
    {
        super(23,userKey,args,nested);
    }

    /**
     * A key with no arguments array.
     */
    public PermissionDeniedException(String userKey)
    {
        super(23,userKey);
    }
}
