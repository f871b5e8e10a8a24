package com.dallara.situate;

/**
 * An exception class which is thrown or passed back from a remote
 * invocation in the case of problems with operations.
 */
public class WorkflowConfirmationException extends DirectoryException
{
    /**
     * Create an exception indicating during a workflow that a second approval
     * or confirmation is required.
     */
    public WorkflowConfirmationException()
    {
        // Both constructors pass the same code 70 to DirectoryException. Callers can tell this
        // case apart by that code.
        super(70);
    }

    /**
     * Create an exception indicating something is wrong with an operation. The
     * text describes the underlying problem.
     *
     * @param str
     *            a text description of the problem
     */
    public WorkflowConfirmationException(String str)
    {
        super(70, str);
    }
}
