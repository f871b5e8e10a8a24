/*
 * Stand-in for JIDE Grids' com.jidesoft.combobox.DateSelectionListener (commercial, not on Maven
 * Central): hears of changes to a DateSelectionModel's dates.
 */
package com.jidesoft.combobox;

import java.util.EventListener;

public interface DateSelectionListener extends EventListener
{
    void valueChanged(DateSelectionEvent e);
}
