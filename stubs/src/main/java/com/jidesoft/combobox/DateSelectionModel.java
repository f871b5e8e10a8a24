/*
 * Stand-in for JIDE Grids' com.jidesoft.combobox.DateSelectionModel (commercial, not on Maven
 * Central): the selected dates of a DateChooserPanel. Dates count by day; the selection mode is
 * one of ListSelectionModel's.
 */
package com.jidesoft.combobox;

import java.util.Date;

public interface DateSelectionModel
{
    /** The first selected date, or null. */
    Date getSelectedDate();

    /** Selects only this date; null selects none. */
    void setSelectedDate(Date date);

    Date[] getSelectedDates();

    void setSelectedDates(Date[] dates);

    /** Adds the date to the selection. */
    void addSelectedDate(Date date);

    /** Removes the date's day from the selection. */
    void removeSelectedDate(Date date);

    /** Whether the date's day is selected. */
    boolean isSelectedDate(Date date);

    int getSelectionMode();

    void setSelectionMode(int selectionMode);

    void addDateSelectionListener(DateSelectionListener l);

    void removeDateSelectionListener(DateSelectionListener l);
}
