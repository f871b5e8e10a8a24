package com.dallara.sitpm;

/**
 * Operations a hosted editor offers: save, export, clipboard, undo and redo, reload and close.
 * getEditorMode returns one of the EDIT_MODE_* values.
 */
public interface Editor
{
   int EDIT_MODE_VIEW      = 0;
   int EDIT_MODE_EDIT      = 1;
   int EDIT_MODE_READONLY  = 2;
   int EDIT_MODE_EDIT_CANT_SAVE  = 3;
   
   String WORKFLOW_NAME = "workflow_name";

   void save() throws Exception;

   void export();

   boolean isModified();

   boolean isExportable();

   boolean canCopy();

   boolean canCut();

   boolean canPaste();

   void copy();

   void cut();

   void paste();

   void redo();

   void undo();

   boolean canUndo();

   boolean canRedo();

   /**
    * Causes the entry to be reloaded and redisplayed.
    */
   public void reload();

   /**
    * Closes the editor.
    */
   public void close();

   /**
    * Returns the mode of the current editor, view, edit etc.
    *
    * @return the mode of the current editor, values from the Editor.EDIT_MODE_* constants
    */
   public int getEditorMode();

   String getHelpTopic();
}
