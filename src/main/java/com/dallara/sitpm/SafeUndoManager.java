/*
 * Asks for confirmation before undoing or redoing an edit that implements ImportantChangeSupport
 * and reports itself important. If the user declines, the method returns without touching the
 * history. Any other edit goes straight to UndoManager.
 */
package com.dallara.sitpm;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * This subclass of UndoManager will stop us from accidentally undoing important
 * changes.
 */
public class SafeUndoManager extends UndoManager
{
    public synchronized void undo() throws CannotUndoException
    {
        // editToBeUndone is the edit that super.undo would undo next. It is null when nothing can
        // be undone; null fails the instanceof test, so super.undo alone handles that case.
        UndoableEdit edit = editToBeUndone();

        if ( edit instanceof ImportantChangeSupport )
        {
            if ( ((ImportantChangeSupport)edit).isImportant() )
            {
                if ( AreYouSureDialog.ask( Sitpm.getFrame(), "Undo change: " + edit.getPresentationName() + "?", "Undo", ((ImportantChangeSupport)edit).getConfirmKey() ) == false )
                    return;
            }
        }
        
        super.undo();
    }

    public synchronized void redo() throws CannotRedoException
    {
        UndoableEdit edit = editToBeRedone();
        
        // Same check as in undo, applied to the edit that super.redo would redo next.
        if ( edit instanceof ImportantChangeSupport )
        {
            if ( ((ImportantChangeSupport)edit).isImportant() )
            {
                if ( AreYouSureDialog.ask( Sitpm.getFrame(), "Redo change: " + edit.getPresentationName() + "?", "Redo", ((ImportantChangeSupport)edit).getConfirmKey() ) == false )
                    return;
            }
        }
        
        super.redo();
    }
}
