package com.dallara.sitpm;

/**
 * Implemented by undoable edits that must be confirmed before they are undone or redone.
 * getConfirmKey names the "don't ask again" preference of the confirmation.
 */
public interface ImportantChangeSupport
{
    public boolean isImportant();

    public String getConfirmKey();
}
