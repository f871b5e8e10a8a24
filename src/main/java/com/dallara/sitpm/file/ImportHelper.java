package com.dallara.sitpm.file;

import com.dallara.sitpm.tree.ExecuteImportResult;

/**
 * What an import needs from the place the object goes to: whether a name is valid and free there,
 * and how to store the object under the chosen name.
 */
public interface ImportHelper<T>
{
    public boolean isNameTaken(String name);

    public boolean isNameValid(String name);

    /**
     * Stores object under name.
     */
    public ExecuteImportResult executeImport(T object, String name);

    /**
     * Called when the user gives up the import.
     */
    public void cancelImport();
}
