/*
 * Stand-in for JIDE Grids' com.jidesoft.combobox.DateSelectionEvent (commercial, not on Maven
 * Central): tells a DateSelectionListener that a DateSelectionModel's dates changed.
 */
package com.jidesoft.combobox;

import java.util.EventObject;

public class DateSelectionEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public DateSelectionEvent(Object source)
    {
        super(source);
    }
}
