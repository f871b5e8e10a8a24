/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.CellRendererManager (commercial, not on Maven
 * Central): the process-wide registry of table cell renderers by cell class and EditorContext,
 * which ContextSensitiveTable consults for every cell.
 */
package com.jidesoft.grid;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager
{
    private static final ContextRegistry<TableCellRenderer> renderers = new ContextRegistry<TableCellRenderer>();

    private CellRendererManager()
    {
    }

    public static void registerRenderer(Class<?> clazz, TableCellRenderer renderer)
    {
        registerRenderer(clazz, renderer, EditorContext.DEFAULT_CONTEXT);
    }

    public static void registerRenderer(Class<?> clazz, TableCellRenderer renderer, EditorContext context)
    {
        renderers.register(clazz, renderer, context);
    }

    /**
     * The renderer registered for the class (or a superclass) and context, else for the default
     * context; null if there is none.
     */
    public static TableCellRenderer getRenderer(Class<?> clazz, EditorContext context)
    {
        return renderers.lookup(clazz, context);
    }
}
