/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.EditorContext (commercial, not on Maven Central):
 * the name that, together with a cell class, picks a renderer or editor from CellRendererManager
 * and CellEditorManager. Two contexts with the same name are equal.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

public class EditorContext extends AbstractContext
{
    private static final long serialVersionUID = 1L;

    /** The context used when none is given. */
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    public EditorContext(String name)
    {
        super(name);
    }
}
