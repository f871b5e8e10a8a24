/*
 * Part of the stand-in for JIDE Grids (commercial, not on Maven Central): the table behind
 * CellRendererManager and CellEditorManager, keyed by class and EditorContext.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

class ContextRegistry<T>
{
    private final Map<Class<?>, Map<EditorContext, T>> entries = new HashMap<Class<?>, Map<EditorContext, T>>();

    synchronized void register(Class<?> clazz, T value, EditorContext context)
    {
        if (context == null)
        {
            context = EditorContext.DEFAULT_CONTEXT;
        }
        Map<EditorContext, T> m = entries.get(clazz);
        if (m == null)
        {
            m = new HashMap<EditorContext, T>();
            entries.put(clazz, m);
        }
        m.put(context, value);
    }

    /**
     * What was registered for the class, or the nearest superclass, under the context; failing
     * that, under the default context; null if nothing was.
     */
    synchronized T lookup(Class<?> clazz, EditorContext context)
    {
        if (clazz == null)
        {
            return null;
        }
        if (context == null)
        {
            context = EditorContext.DEFAULT_CONTEXT;
        }
        T found = find(clazz, context);
        if (found == null && !EditorContext.DEFAULT_CONTEXT.equals(context))
        {
            found = find(clazz, EditorContext.DEFAULT_CONTEXT);
        }
        return found;
    }

    private T find(Class<?> clazz, EditorContext context)
    {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass())
        {
            Map<EditorContext, T> m = entries.get(c);
            if (m != null && m.containsKey(context))
            {
                return m.get(context);
            }
        }
        return null;
    }
}
