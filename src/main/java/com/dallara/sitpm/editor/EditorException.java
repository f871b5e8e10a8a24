package com.dallara.sitpm.editor;

/**
 * Raised when an editor (a workflow editor tab and the like) cannot be opened.
 */
public class EditorException extends Exception
{
    private static final long serialVersionUID = 1L;

    public EditorException(String message)
    {
        super(message);
    }
}
