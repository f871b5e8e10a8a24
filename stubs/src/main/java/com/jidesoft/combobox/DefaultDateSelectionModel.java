/*
 * Stand-in for JIDE Grids' com.jidesoft.combobox.DefaultDateSelectionModel (commercial, not on
 * Maven Central): a DateSelectionModel that keeps its dates in a list and tells its listeners
 * when they change.
 */
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ListSelectionModel;

/**
 * Keeps the selected dates in order alongside a set of their day keys (year × 10000 + zero-based
 * month × 100 + day of month), so it holds at most one date per day. Each change that alters the
 * days, or their order, notifies every listener once with a new DateSelectionEvent.
 * setSelectedDates with the same days in the same order does nothing.
 */
public class DefaultDateSelectionModel implements DateSelectionModel
{
    private final List<Date> dates = new ArrayList<Date>();
    private final Set<Long> days = new HashSet<Long>();
    private int selectionMode = ListSelectionModel.SINGLE_SELECTION;
    private final List<DateSelectionListener> listeners = new CopyOnWriteArrayList<DateSelectionListener>();

    public DefaultDateSelectionModel()
    {
    }

    /** The day a date falls on, as a number: year, month and day of month. */
    static long dayOf(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 10000L + c.get(Calendar.MONTH) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    public Date getSelectedDate()
    {
        return dates.isEmpty() ? null : dates.get(0);
    }

    public void setSelectedDate(Date date)
    {
        setSelectedDates(date == null ? new Date[0] : new Date[] { date });
    }

    public Date[] getSelectedDates()
    {
        return dates.toArray(new Date[0]);
    }

    /** Replaces the selection; the listeners hear of it only if the days differ. */
    public void setSelectedDates(Date[] newDates)
    {
        List<Date> list = new ArrayList<Date>();
        Set<Long> newDays = new HashSet<Long>();
        if (newDates != null)
        {
            for (Date d : newDates)
            {
                if (d != null && newDays.add(dayOf(d)))
                {
                    list.add(d);
                }
            }
        }
        if (sameDays(list))
        {
            return;
        }
        dates.clear();
        dates.addAll(list);
        days.clear();
        days.addAll(newDays);
        fireValueChanged();
    }

    private boolean sameDays(List<Date> list)
    {
        if (list.size() != dates.size())
        {
            return false;
        }
        for (int i = 0; i < list.size(); i++)
        {
            if (dayOf(list.get(i)) != dayOf(dates.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    public void addSelectedDate(Date date)
    {
        if (date != null && !days.contains(dayOf(date)))
        {
            dates.add(date);
            days.add(dayOf(date));
            fireValueChanged();
        }
    }

    public void removeSelectedDate(Date date)
    {
        if (date != null && days.remove(dayOf(date)))
        {
            long day = dayOf(date);
            for (int i = dates.size() - 1; i >= 0; i--)
            {
                if (dayOf(dates.get(i)) == day)
                {
                    dates.remove(i);
                }
            }
            fireValueChanged();
        }
    }

    public boolean isSelectedDate(Date date)
    {
        return date != null && days.contains(dayOf(date));
    }

    public int getSelectionMode()
    {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode)
    {
        this.selectionMode = selectionMode;
    }

    public void addDateSelectionListener(DateSelectionListener l)
    {
        if (l != null && !listeners.contains(l))
        {
            listeners.add(l);
        }
    }

    public void removeDateSelectionListener(DateSelectionListener l)
    {
        listeners.remove(l);
    }

    protected void fireValueChanged()
    {
        DateSelectionEvent e = new DateSelectionEvent(this);
        for (DateSelectionListener l : listeners)
        {
            l.valueChanged(e);
        }
    }
}
