/*
 * Turns financial-calendar date entries into CenterHoliday records, using each entry's status as a
 * numeric id and looking up the holiday name for it in the supplied map. The constructor rejects
 * any null input with a checked Exception, so getCenterHolidayData can iterate and look up without
 * null checks on the collections. Entries whose status is not an integer are dropped, so the
 * result can be shorter than the input.
 */
package com.dallara.situate.dommgr.query;

import com.dallara.situate.dommgr.calendardata.CenterHoliday;
import com.dallara.situate.dommgr.calendardata.fc.FcCenterInfo;
import com.dallara.situate.dommgr.calendardata.fc.FcDeltasCalendarDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FinancialCalendarHolidayDataQuery implements HolidayDataQuery
{
    private List<FcCenterInfo> centerInfo;
    private List<FcDeltasCalendarDate> calendarDates;
    private Map<Integer, String> holidays;

    /**
     * Stores the given collections by reference, so changes the caller later makes to them show up
     * in later query results.
     */
    public FinancialCalendarHolidayDataQuery(List<FcDeltasCalendarDate> dates, Map<Integer, String> holidays,
                                             List<FcCenterInfo> centerInfo) throws Exception
    {
        if (dates == null)
        {
            throw new Exception("Unable to instantiate FinancialCalendarHolidayDataQuery, dates object is null");
        }
        if (holidays == null)
        {
            throw new Exception("Unable to instantiate FinancialCalendarHolidayDataQuery, holidays object is null");
        }
        if (centerInfo == null)
        {
            throw new Exception("Unable to instantiate FinancialCalendarHolidayDataQuery, centerInfo object is null");
        }

        calendarDates = dates;
        this.holidays = holidays;
        this.centerInfo = centerInfo;
    }

    @Override
    public List<CenterHoliday> getCenterHolidayData()
    {
        List<CenterHoliday> centerHolidays = new ArrayList<CenterHoliday>();

        // iterate over the calendar entries
        for (FcDeltasCalendarDate calendarDateEntry : calendarDates)
        {
            try
            {
                // parseInt throws NumberFormatException for a null, empty or non-numeric status;
                // for example "7" yields id 7, while "X" sends control to the catch and the entry
                // is skipped.
                int i = Integer.parseInt(calendarDateEntry.getNewStatus());
                CenterHoliday holiday = new CenterHoliday();
                holiday.setDate(calendarDateEntry.getDate());
                holiday.setCenter(calendarDateEntry.getCenter());
                holiday.setId(i);
                // The map returns null when it has no name for the id, and the record is still
                // added with a null holiday name.
                holiday.setHoliday(holidays.get(i));
                centerHolidays.add(holiday);
            }
            catch (NumberFormatException e)
            {
                // ignore those entries where the status isn't an integer
            }
        }

        return centerHolidays;
    }
}
