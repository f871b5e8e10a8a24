/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.CellEditorManager (commercial, not on Maven
 * Central): the process-wide registry of cell editor factories by cell class and EditorContext,
 * which ContextSensitiveTable consults when a cell is edited.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public class CellEditorManager
{
    private static final ContextRegistry<CellEditorFactory> factories = new ContextRegistry<CellEditorFactory>();

    private CellEditorManager()
    {
    }

    public static void registerEditor(Class<?> clazz, CellEditorFactory factory)
    {
        registerEditor(clazz, factory, EditorContext.DEFAULT_CONTEXT);
    }

    public static void registerEditor(Class<?> clazz, CellEditorFactory factory, EditorContext context)
    {
        factories.register(clazz, factory, context);
    }

    /**
     * A new editor from the factory registered for the class (or a superclass) and context, else
     * for the default context; null if there is none.
     */
    public static CellEditor getEditor(Class<?> clazz, EditorContext context)
    {
        CellEditorFactory factory = factories.lookup(clazz, context);
        return factory == null ? null : factory.create();
    }
}
