package com.dallara.situate.dommgr.helper;

import com.dallara.situate.dommgr.calendardata.fc.FcCenterInfo;
import com.dallara.situate.dommgr.calendardata.fc.FcDeltasCalendarDate;
import com.dallara.situate.log.LogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * A loader w/ helper routines for a FinancialCalendarHolidayLoader service
 * class 
 * 
 */
public class FinancialCalendarHolidayLoader {
	private static final Log log = LogFactory.getLog(FinancialCalendarHolidayLoader.class);

	/** The date format to be used for all processing, yyyyMMdd */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Load CalendarDates from a Reader using a delta calendar format file
	 *  
	 * @param reader
	 * @return the parsed calendar dates, unparseable lines are skipped
	 * @throws IOException 
	 */
	public static List<FcDeltasCalendarDate> loadDeltas(final Reader reader) throws IOException {
		final List<FcDeltasCalendarDate> dates = new ArrayList<FcDeltasCalendarDate>();
		if (reader != null) {
			final BufferedReader bufferedReader = new BufferedReader(reader);
			
			String line = null;
			// cnt counts every physical line from 1, blank lines included, so warnings give file
			// line numbers.
			int cnt = 1;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.trim().length() > 0) {
					// split drops trailing empty fields, so "X,," yields one entry, not three.
					final String[] entries = line.split(",");
					if (entries.length > 0 ) {
						// Any row whose first field does not parse with dateFormat counts as a
						// header. A row with a bad date is therefore skipped without a warning.
						if (!isHeader(entries[0])) {
							try {
								// The row must hold exactly five fields. Otherwise it is logged by
								// line number and skipped.
								final FcDeltasCalendarDate fcCalendarDate = 
									createDeltasCalendarDateFromArray(entries);
	
								dates.add(fcCalendarDate);
							} catch (Exception ex) {
								log.warn("Unable to parse line number " + cnt + ", ignoring");
							}
						}
					}
				}
				cnt++;
			}
			// Closing the BufferedReader also closes the caller's reader. This is skipped if
			// readLine throws.
			bufferedReader.close();
		}
		return dates;
	}

	/**
	 * Load Center info from a Reader using a info type file
	 * 
	 * @param reader
	 * @return the parsed center info entries
	 * @throws IOException 
	 */
	public static List<FcCenterInfo> loadCenterInfo(final Reader reader) throws IOException {
		final List<FcCenterInfo> centerInfo = new ArrayList<FcCenterInfo>();
		
		if (reader != null) {
			final BufferedReader bufferedReader = new BufferedReader(reader);
			
			String line = null;
			int cnt = 1;
			final String[] header = "CODE,CENTER,COUNTRY,CURRENCY,TYPE,ISOCOUNTRY,DEFINE1,DEFINE2".split(",");
			while ((line = bufferedReader.readLine()) != null) {
				if (line.trim().length() > 0) {
					final String[] entries = line.split(",");
					if (entries.length > 0 ) {
						// A row is skipped as a header only when it has exactly these eight names
						// in order, compared trimmed and case-insensitively. Building a row here
						// is not wrapped in a try, unlike in loadDeltas.
						if (!isHeader(header, entries)) {
							final FcCenterInfo fcCenterInfo = 
								createCenterInfoFromArray(entries);
	
							centerInfo.add(fcCenterInfo);
						}
					}
				}
				cnt++;
			}
			bufferedReader.close();
		}
		return centerInfo;
	}
	

	public static Map<Integer, String> loadHolidayCodes(final Reader reader) throws IOException {
		final Map<Integer, String> codes = new HashMap<Integer, String>();
		
		if (reader != null) {
			final BufferedReader bufferedReader = new BufferedReader(reader);
			
			String line = null;
			int cnt = 1;
			final String[] header = "CODE,HOLIDAY".split(",");
			while ((line = bufferedReader.readLine()) != null) {
				if (line.trim().length() > 0) {
					final String[] entries = line.split(",");
					// Rows with fewer than two fields are skipped silently and extra fields are
					// ignored. A repeated code overwrites the earlier holiday name.
					if (entries.length >= 2 ) {
						if (!isHeader(header, entries)) {
							try {
								// A non-numeric code is logged and the row skipped. Only the code
								// is trimmed by no one, so " 5" fails.
								final int n = Integer.parseInt(entries[0]);
								codes.put(n, entries[1]);
							} catch (NumberFormatException ex) {
								log.warn("Unable to parser line " + cnt + ", ignoring");
							}
						}
					}
				}
				cnt++;
			}
			bufferedReader.close();
		}
		return codes;
	}
	
	/**
	 * dateFormat is one shared static SimpleDateFormat, which is not thread-safe. These loaders
	 * must not run concurrently.
	 */
	protected static boolean isHeader(final String line) {
		try {
			dateFormat.parse(line);
			return false;
		} catch (ParseException ex) {
			return true;
		}
	}

	/**
	 * A field count that differs from the header means the row is data.
	 */
	protected static boolean isHeader(final String[] header, final String[] line) {
		if (header.length != line.length)
			return false;
		
		for (int i = 0; i < header.length; i++) {
			if (!header[i].trim().equalsIgnoreCase(line[i].trim())) 
				return false;
		}
		return true;
	}

	/**
	 * Creates a FcDeltasCalendarDate w/ the supplied values array
	 * 
	 * @param entries The values that go into a FcCalendarDate
	 * 
	 * @return the created calendar date
	 * @throws Exception
	 */
	protected static FcDeltasCalendarDate createDeltasCalendarDateFromArray(final String[] entries) 
							throws Exception {
		if (entries != null) {
			final Calendar c = Calendar.getInstance();
			// The date is parsed before the length is checked, so a bad date throws ParseException
			// even when the field count is also wrong.
			final Date d = dateFormat.parse(entries[0]);
			c.setTime(d);
			if (entries.length == 5) {
				final FcDeltasCalendarDate calendarDate = 
					new FcDeltasCalendarDate(
							c.get(Calendar.DAY_OF_MONTH),
							c.get(Calendar.MONTH) + 1,
							c.get(Calendar.YEAR));
	
				calendarDate.setCenter(entries[1]);
				calendarDate.setOldStatus(entries[2]);
				calendarDate.setNewStatus(entries[3]);
				calendarDate.setIssueDate(entries[4]);
				
				return calendarDate;
			} else
				throw new Exception("Invalid number of entries in calendar array");
		} else
			throw new Exception("Unparseable date, object is null");
	}
	
	/**
	 * Creates a FcCenterInfo w/ the supplied values array
	 * 
	 * @param entries The valuse that go into a FcCenterInfo
	 * 
	 * @return the created center info
	 */
	private static FcCenterInfo createCenterInfoFromArray(final String[] entries) {
		final FcCenterInfo fcCenterInfo = new FcCenterInfo();
		// The cases fall through on purpose. A five-field row sets type, currency, country, name
		// and center, and leaves the define and ISO fields unset. Rows with more than eight fields
		// match no case and yield an empty FcCenterInfo.
		switch (entries.length) {
		case 8:
			fcCenterInfo.setDefine2(entries[7]);
		case 7:
			fcCenterInfo.setDefine1(entries[6]);
		case 6:
			fcCenterInfo.setIsoCountry(entries[5]);
		case 5:
			fcCenterInfo.setType(entries[4]);
		case 4:
			fcCenterInfo.setCurrency(entries[3]);
		case 3:
			fcCenterInfo.setCountry(entries[2]);
		case 2:
			fcCenterInfo.setName(entries[1]);
		case 1:
			fcCenterInfo.setCenter(entries[0]);
		}
		return fcCenterInfo;
	}
}
