package com.dallara.sitpm.helper;

import com.dallara.situate.CalendarDate;
import com.dallara.wf.schedule.model.ScheduleDateEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Handle the next runtimes of a schedule. There are some lists and maps that
 * are parsed here in order to display future runtimes as tooltips.
 */
public class FutureRuntimes {

	/**
	 * Return a formatted tooltip listing the given future runtimes.
	 * 
	 * @param runtimes
	 *            next runtimes to be displayed in a tooltip
	 * @return formatted tooltip (HTML) if any or null if no ScheduleDateEntry
	 *         List is passed
	 */
	public static String getFutureRuntimeTooltip(List<ScheduleDateEntry> runtimes) {
		// A null or empty list gives null, so no tooltip is shown.
		if ((runtimes != null) && (runtimes.size() != 0)) {
			// At least 1 runtime present: format tooltip
			StringBuffer htmlTooltip = new StringBuffer("<html>Next " + runtimes.size()
					+ " Runtimes<br/>\n");
			Map<CalendarDate, List<ScheduleDateEntry>> calDates = getRuntimesByCalendarDate(runtimes);
			// Days come out in ascending order. Within a day, entries keep the order from the
			// in-place sort.
			for (CalendarDate cd : sortCalendarDateList(calDates)) {
				List<ScheduleDateEntry> dates = calDates.get(cd);
				for (ScheduleDateEntry d : dates) {
					htmlTooltip.append(d.getDate()).append("<br/>\n");
				}
			}
			htmlTooltip.append("</html>\n");
			return htmlTooltip.toString();
		}
		return null;
	}

	/**
	 * Sort the schedule date entries and group them by CalendarDate
	 * 
	 * @param runtimes
	 *            schedule date entries to be grouped by date
	 * @return date entry Map where entries are grouped by their CalendarDate (day,
	 *         month, year)
	 */
	public static Map<CalendarDate, List<ScheduleDateEntry>> getRuntimesByCalendarDate(
			List<ScheduleDateEntry> runtimes) {

		// Return value
		Map<CalendarDate, List<ScheduleDateEntry>> calendarDates = new HashMap<CalendarDate, List<ScheduleDateEntry>>();

		// Sort runtimes List in ascending order
		Collections.sort(runtimes);

		// Map each schedule entry to CalendarDate object
		for (ScheduleDateEntry runtime : runtimes) {
			// The caller's list was sorted in place just above. ScheduleDateEntry must therefore
			// be comparable, and callers see the new order.
			Calendar c = Calendar.getInstance();
			c.setTime(runtime.getDate());
			// Calendar.MONTH counts from zero, hence the +1. Days are taken in the default time
			// zone.
			CalendarDate calDate = new CalendarDate(c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.YEAR));

			if (calDate != null) {
				// Grouping relies on CalendarDate equality. Entries for one day are appended in
				// the already sorted order.
				if (calendarDates.containsKey(calDate)) {
					List<ScheduleDateEntry> dates = calendarDates.get(calDate);
					dates.add(runtime);
				} else {
					List<ScheduleDateEntry> dates = new ArrayList<ScheduleDateEntry>();
					dates.add(runtime);
					calendarDates.put(calDate, dates);
				}
			}
		}

		return calendarDates;
	}

	/**
	 * Sort map keys of date entry Map (by CalendarDate day/month/year) and return
	 * a sorted list of it.
	 * 
	 * @param unsortedMap
	 *            CalendarDate key/value pair to be sorted by key
	 * @return sorted List containing CalendarDates (day/month/year)
	 */
	public static List<CalendarDate> sortCalendarDateList(
			Map<CalendarDate, List<ScheduleDateEntry>> unsortedMap) {

		// Return value
		List<CalendarDate> sorted = new ArrayList<CalendarDate>();

		// The map is not sorted, so sort its keys manually
		SortedSet<CalendarDate> sortedset = new TreeSet<CalendarDate>(new Comparator() {
			// The comparator also defines set identity: keys that compare as 0 collapse into one.
			public int compare(Object t, Object t1) {
				CalendarDate c = (CalendarDate) t;
				CalendarDate c1 = (CalendarDate) t1;
				if (c.equals(c1)) {
					return 0;
				}
				// Compare both dates as yyyyMMdd numbers
				String day = (c.getDay() < 10) ? "0" + c.getDay() : "" + c.getDay();
				String mth = (c.getMonth() < 10) ? "0" + c.getMonth() : "" + c.getMonth();
				// Day and month are zero-padded to two digits, so day 7 of month 3 ends the key in
				// 0307 and sorts numerically as year, month, day.
				String d = "" + c.getYear() + mth + day;
				int i = Integer.valueOf(d);
				day = (c1.getDay() < 10) ? "0" + c1.getDay() : "" + c1.getDay();
				mth = (c1.getMonth() < 10) ? "0" + c1.getMonth() : "" + c1.getMonth();
				d = "" + c1.getYear() + mth + day;
				int i1 = Integer.valueOf(d);

				// Keys with years up to four digits have at most eight digits, so this subtraction
				// cannot overflow int.
				return i - i1;
			}
		});
		sortedset.addAll(unsortedMap.keySet());
		Iterator<CalendarDate> it = sortedset.iterator();

		// Iterate over sorted keys
		while (it.hasNext()) {
			CalendarDate cd = it.next();
			sorted.add(cd);
		}

		return sorted;
	}

}
