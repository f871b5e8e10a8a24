/*
 * Declares the one operation for getting per-center holiday records from a data source.
 */
package com.dallara.situate.dommgr.query;

import com.dallara.situate.dommgr.calendardata.CenterHoliday;

import java.util.List;

public interface HolidayDataQuery
{
    public List<CenterHoliday> getCenterHolidayData();
}
