package com.dallara.sitpm.tree;

/**
 * The outcome of importing one object: whether it was stored and, if not, why (may be null).
 */
public class ExecuteImportResult
{
    private final boolean success;
    private final String message;

    public ExecuteImportResult(boolean success, String message)
    {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getMessage()
    {
        return message;
    }
}
