/*
 * Callback for an asynchronous path lookup, receiving the directory reached and a file name or
 * null.
 */
package com.dallara.sitpm.file;

public interface OpenPathListener
{
    public void openPathComplete(BrowserDirectory d, String file);
}
