/*
 * Serves the CSV files in the financialCalendar subfolder of the holiday data directory as a
 * directory tree. The root lists those files plus a combined HOLIDAYDATA entry, and each file
 * lists its centers, holiday codes or dated rows. resolve records the path in a
 * FinancialCalendarResolverInfo, which search, getAttributes and execute read back to pick which
 * file to parse. The parsed centers, holiday codes and base dates are cached in fields and reread
 * only when a file's modification time is newer than the one last loaded; delta files are then
 * merged into the base dates. The serviceId property from service-info.xml, read in the
 * constructor, names the primary date file.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dommgr.calendardata.fc.FcCenterInfo;
import com.dallara.situate.dommgr.calendardata.fc.FcDeltasCalendarDate;
import com.dallara.situate.dommgr.helper.FinancialCalendarHolidayLoader;
import com.dallara.situate.dommgr.query.FinancialCalendarHolidayDataQuery;
import com.dallara.situate.dommgr.query.HolidayDataQuery;
import com.dallara.situate.dommgr.resolver.FinancialCalendarResolverInfo;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;

/**
 * A provider for an embedded calendar service
 *
 */
public class FinancialCalendarProviderImpl implements FinancialCalendarProvider {

	private static final Log log = LogFactory.getLog(FinancialCalendarProviderImpl.class);

	private final DomMgrImpl domMgr;

	/**
	 * Name returned by federating under financialCalendar; every DirectoryObject this provider
	 * creates carries it.
	 */
	private final String domainId;

	/**
	 * Replaced with a new list by loadCenterInfo, so anything holding the old reference keeps the
	 * old data.
	 */
	private List<FcCenterInfo> centerInfo = new ArrayList<FcCenterInfo>();

	/**
	 * Base date rows from the primary file, replaced as a whole by loadDates and then updated in
	 * place by loadDeltas.
	 */
	private List<FcDeltasCalendarDate> calendarDates = new ArrayList<FcDeltasCalendarDate>();

	/**
	 * Holiday text keyed by numeric code, replaced as a whole by loadHolidays.
	 */
	private Map<Integer, String> holidays = new HashMap<Integer, String>();

	/**
	 * Modification time of the file last read into centerInfo; 0 means nothing has been loaded
	 * yet.
	 */
	private long centerInfoLastMod = 0L;

	/**
	 * Same role as centerInfoLastMod, for calendarDates and for holidays below.
	 */
	private long calendarDatesLastMod = 0L;

	private long holidaysLastMod = 0L;

	/**
	 * For each delta file name, the modification time last merged into calendarDates; cleared
	 * whenever the base dates are reloaded.
	 */
	private Map<String, Long> deltasLastMod = new HashMap<String, Long>();

	private HolidayDataQuery dataQuery;

	/**
	 * The serviceId property names the primary date file and enables the HOLIDAYDATA root entry.
	 */
	private final Properties serviceConfig;

	private File holidayDataDir;

	private File providerDataDir;

	public FinancialCalendarProviderImpl(DomMgrImpl domMgr) throws Exception {
		if (domMgr == null) {
			throw new Exception("Unable to federate FinancialCalendarProvider SPI, domMgr object is null");
		}
		this.domMgr = domMgr;
		domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "financialCalendar", true);
		// Wraps the initial empty collections, which the loaders replace on first load; execute
		// builds a fresh query before using it.
		dataQuery = new FinancialCalendarHolidayDataQuery(calendarDates, holidays, centerInfo);
		holidayDataDir = domMgr.getConfigManager().getHolidayDataPath();

		// Provider data lives in holidayDataDir/financialCalendar,
		// configured by holidayDataDir/financialCalendar/service-info.xml
		providerDataDir = new File(holidayDataDir, "financialCalendar");
		// Creates the folder on first start so the later listFiles calls have a directory to read.
		if (!providerDataDir.exists()) {
			providerDataDir.mkdirs();
		}
		File serviceInfo = new File(providerDataDir, "service-info.xml");
		serviceConfig = new Properties();

		// A missing service-info.xml is only logged: serviceConfig stays empty and serviceId is
		// null, so no HOLIDAYDATA entry is listed and the primary file name becomes NULL.CSV.
		if (serviceInfo.exists()) {
			serviceConfig.loadFromXML(new FileInputStream(serviceInfo));
		} else {
			log.warn("Unable to federate FinancialCalendarProvider SPI, service configuration file is missing");
		}
	}

	/**
	 * Resolves one name step. From the root (no from object, or no object id) it starts a new info
	 * object holding the file id and class. From a file it fills the entry part with the entry's
	 * class, id and center. Either way the info is wrapped with this provider's domain id.
	 */
	@Override
	public DirectoryObject resolve(Principal principal, DirectoryObject from, DirNameEntry dne) throws DirectoryException {
		FinancialCalendarResolverInfo resolverInfo = null;
		if (from != null) {
			resolverInfo = (FinancialCalendarResolverInfo) from.getObjectId();
		}
		if (resolverInfo == null) {
			// Resolving from the root node
			resolverInfo = new FinancialCalendarResolverInfo();
			resolverInfo.getCalendarObject().id = dne.getStringAttribute("id");
			resolverInfo.getCalendarObject().clazz = dne.getClassname();
		} else {
			resolverInfo.getCalendarEntryObject().clazz = dne.getClassname();
			resolverInfo.getCalendarEntryObject().id = dne.getStringAttribute("id");
			// The center is kept for date entries, which getAttributes looks up by both date and
			// center.
			resolverInfo.getCalendarEntryObject().center = dne.getStringAttribute("center");
		}

		return new DirectoryObject(domainId, resolverInfo);
	}

	@Override
	public void search(Principal principal, SearchHelper searchHelper, DirectoryObject dirObject, DirNameEntry dne, DirectoryEnumeration results)
			throws DirectoryException {
		Object obj = dirObject.getObjectId();

		String serviceId = serviceConfig.getProperty("serviceId");

		// A null objectId means that we are searching the root of the folder
		FinancialCalendarResolverInfo resolverInfo = null;
		if (obj != null) {
			resolverInfo = (FinancialCalendarResolverInfo) obj;
		}

		// Root listing: one entry per CSV file in the provider folder, then a synthetic
		// HOLIDAYDATA entry when serviceId is set.
		if (resolverInfo == null) {
			// Searching the root node of the calendars
			if (log.isDebugEnabled()) {
				log.debug("Searching root of the financialCalendar spi");
			}

			File[] dataFiles = null;
			if (providerDataDir.exists()) {
				// Keeps regular files whose name ends in csv in any letter case, such as INFO.CSV
				// or data.csv; directories are skipped.
				dataFiles = providerDataDir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						if (!file.isFile()) {
							return false;
						}
						String filename = file.getName();
						if (filename.toLowerCase().endsWith("csv")) {
							return true;
						}
						return false;
					}

				});
			}

			String name = null;
			String description = null;

			for (File f : dataFiles) {
				name = f.getName().toLowerCase();
				Attributes attrs = new Attributes();
				// The entry id keeps the file's original case, and the file-level search below
				// uses that id to build the file path.
				DirNameEntry dirName = DirNameEntry.createFromString("financialCalendar:id=\"" + f.getName() + "\"");
				// The label is chosen from the lower-cased name. INFO.CSV becomes info.csv and is
				// labelled center info, and CODES.CSV is labelled holiday descriptions. Any other
				// CSV, including the primary and delta files, is labelled holiday data.
				if (name.startsWith("info.csv")) {
					attrs.setAttribute("desc", "Financial center info");
				} else if (name.startsWith("codes.csv")) {
					attrs.setAttribute("desc", "Holiday description");
				} else {
					attrs.setAttribute("desc", "Holiday data");
				}
				results.append(dirName, attrs, null);
			}
			if (serviceId != null) {
				Attributes attrs = new Attributes();
				DirNameEntry dirName = DirNameEntry.createFromString("financialCalendar:id=\"HOLIDAYDATA\"");
				attrs.setAttribute("desc", "All holiday data");
				results.append(dirName, attrs, null);
			}

		} else {
			String clazz = resolverInfo.getCalendarObject().clazz;

			// Any calendar class other than financialCalendar appends nothing and only logs a
			// warning.
			if (clazz.equals("financialCalendar")) {
				// Get the calendar corresponding to "id"
				String id = resolverInfo.getCalendarObject().id;

				if (log.isDebugEnabled()) {
					log.debug("Searching item " + id + " of the financialCalendar spi DirNameEntry: " + dne);
				}
				// id is the file identifier
				try {
					// info.csv and codes.csv are matched in any case, but the File is built from
					// the id as given, so the id must match the real name wherever the file system
					// is case-sensitive.
					if (id.toLowerCase().equals("info.csv")) {
						File dataFile = new File(providerDataDir, id);
						if (dataFile.exists()) {
							// Rereads the file only if it changed, then lists every cached center
							// under center:id="<code>".
							loadCenterInfo(dataFile);
							// Convert calendar objects to DirNameEntries
							for (FcCenterInfo info : centerInfo) {
								Attributes attrs = new Attributes();
								attrs.setAttribute("center", info.getCenter());
								attrs.setAttribute("name", info.getName());
								attrs.setAttribute("country", info.getCountry());
								attrs.setAttribute("currency", info.getCurrency());
								attrs.setAttribute("type", info.getType());
								attrs.setAttribute("isoCountry", info.getIsoCountry());
								attrs.setAttribute("define1", info.getDefine1());
								DirNameEntry dirName = DirNameEntry.createFromString("center:id=\"" + info.getCenter() + "\"");
								results.append(dirName, attrs, null);
							}
						}
					} else if (id.toLowerCase().equals("codes.csv")) {
						File dataFile = new File(providerDataDir, id);
						if (dataFile.exists()) {
							// Uses the same change check; each holiday code becomes
							// holiday:id="<code>" with its numeric id and text.
							loadHolidays(dataFile);
							for (Map.Entry<Integer, String> entry : holidays.entrySet()) {
								Attributes attrs = new Attributes();
								attrs.setAttribute("id", entry.getKey().intValue());
								attrs.setAttribute("holiday", entry.getValue());
								DirNameEntry dirName = DirNameEntry.createFromString("holiday:id=\"" + entry.getKey() + "\"");
								results.append(dirName, attrs, null);
							}
						}
					} else if (id.equals("HOLIDAYDATA")) {
						// This will be the primary data file
						String primaryDataFilename = (serviceId + ".csv").toUpperCase();
						// The primary file is serviceId plus .csv in upper case, so serviceId abc
						// gives ABC.CSV; the HOLIDAYDATA id itself is matched case-sensitively.
						File dataFile = new File(providerDataDir, primaryDataFilename);

						// Load up all the calendar dates into memory
						if (log.isDebugEnabled()) {
							log.debug("Loading complete holiday data set");
						}
						if (dataFile.exists()) {
							// The base dates must load before the deltas, because a base reload
							// clears deltasLastMod and so each delta below is merged again into
							// the fresh list.
							loadDates(dataFile);

							// Load the deltas
							File[] deltas = providerDataDir.listFiles(new FilenameFilter() {
								@Override
								public boolean accept(File file, String name) {
									// Matches whole names such as XYZ_S00012.CSV: an S, five
									// digits, one further character and CSV in upper case.
									if (name.matches(".*S[0-9]{5}.CSV")) {
										return true;
									}
									return false;
								}
							});
							// listFiles promises no order, so deltas are merged in the order the
							// file system returns them.
							for (File delta : deltas) {
								loadDeltas(delta);
							}

							// Lists the merged data set as one date:id=...,center=... entry per
							// base row.
							for (FcDeltasCalendarDate calendarDate : calendarDates) {
								Attributes attrs = new Attributes();
								attrs.setAttribute("date", calendarDate.getDate());
								attrs.setAttribute("center", calendarDate.getCenter());
								attrs.setAttribute("old_status", calendarDate.getOldStatus());
								attrs.setAttribute("new_status", calendarDate.getNewStatus());
								attrs.setAttribute("issue_date", calendarDate.getIssueDate());
								DirNameEntry dirName = DirNameEntry.createFromString("date:id=\"" + calendarDate.getDate() + "\",center=\""
										+ calendarDate.getCenter() + "\"");
								results.append(dirName, attrs, null);
							}
						}
					} else {
						// This may be the name of the delta
						File dataFile = resolveDataFile(id);
						if (dataFile.exists()) {
							// Any other id is taken as a single file name and read fresh by
							// getDates, uncached and without delta merging. resolveDataFile
							// rejects an id whose canonical path leaves the provider folder by
							// throwing FileNotFoundException.
							List<FcDeltasCalendarDate> dates = getDates(dataFile);
							for (FcDeltasCalendarDate calendarDate : dates) {
								Attributes attrs = new Attributes();
								attrs.setAttribute("date", calendarDate.getDate());
								attrs.setAttribute("center", calendarDate.getCenter());
								attrs.setAttribute("old_status", calendarDate.getOldStatus());
								attrs.setAttribute("new_status", calendarDate.getNewStatus());
								attrs.setAttribute("issue_date", calendarDate.getIssueDate());
								DirNameEntry dirName = DirNameEntry.createFromString("date:id=\"" + calendarDate.getDate() + "\",center=\""
										+ calendarDate.getCenter() + "\"");
								results.append(dirName, attrs, null);
							}
						}
					}
				} catch (FileNotFoundException ex) {
					// FileNotFoundException is caught before its superclass IOException. Either
					// way the failure is only logged, and entries appended before it stay in
					// results.
					log.error("Unable to resolve directory search" + ex);
				} catch (IOException ex) {
					log.error("Unable to resolve directory search" + ex);
				}

			} else {
				log.warn("Object not found");
			}
		}
	}

	/**
	 * Returns the attributes of a center, holiday or date entry
	 */
	@Override
	public com.dallara.situate.Attributes getAttributes(Principal principal, DirectoryObject dirObject) throws DirectoryException {
		Object obj = dirObject.getObjectId();
		FinancialCalendarResolverInfo resolverInfo = null;

		if (obj != null) {
			resolverInfo = (FinancialCalendarResolverInfo) obj;
		}
		// A null object id is the root, which has no attributes, so it falls through to
		// NotFoundException.
		if (resolverInfo != null) {
			// An object resolved only to file level has no entry part, so it gets an empty
			// attribute set rather than an error.
			if (!resolverInfo.isEntryObject()) {
				// probably a calendar object, without attributes
				return new com.dallara.situate.Attributes();
			}
			String calendarObjectId = resolverInfo.getCalendarObject().id;
			String entryObjectId = resolverInfo.getCalendarEntryObject().id;
			String clazz = resolverInfo.getCalendarEntryObject().clazz;

			if (log.isDebugEnabled()) {
				log.debug("Getting ATTRIBUTES for CalendarEntryObject class " + clazz + " and item " + entryObjectId + " of the financialCalendar spi");
			}

			File dataFile;
			try {
				// The file part of the path is checked against the provider folder first; a path
				// outside it is reported as not found.
				dataFile = resolveDataFile(calendarObjectId);
			} catch (IOException ex) {
				throw new NotFoundException("The indicated object does not exist");
			}
			// Each entry class reloads its file only when changed and then looks up the cached
			// entry. An unknown class or a missing entry ends in the NotFoundException at the end
			// of the method.
			if (clazz.equals("center")) {
				try {
					// Centers are read from whichever file the calendar part names, for example
					// INFO.CSV.
					loadCenterInfo(dataFile);
				} catch (IOException ex) {
					throw new NotFoundException("The indicated object does not exist");
				}
				FcCenterInfo info = findCenterInfoObject(entryObjectId);
				if (info != null) {
					Attributes attrs = new Attributes();
					attrs.setAttribute("center", info.getCenter());
					attrs.setAttribute("name", info.getName());
					attrs.setAttribute("country", info.getCountry());
					attrs.setAttribute("currency", info.getCurrency());
					attrs.setAttribute("type", info.getType());
					attrs.setAttribute("isoCountry", info.getIsoCountry());
					attrs.setAttribute("define1", info.getDefine1());
					return attrs;
				}
			} else if (clazz.equals("holiday")) {
				try {
					loadHolidays(dataFile);
				} catch (IOException ex) {
					throw new NotFoundException("The indicated object does not exist " + dataFile.getName());
				}

				// Holiday ids are numeric codes; for example, "12" looks up key 12 in the cached
				// map.
				int code = Integer.parseInt(entryObjectId);
				String holiday = findHoliday(code);
				if (holiday != null) {
					Attributes attrs = new Attributes();
					attrs.setAttribute("id", entryObjectId);
					attrs.setAttribute("holiday", holiday);
					return attrs;
				}
			} else if (clazz.equals("date")) {
				// This will be the primary data file
				String primaryDataFilename = (serviceConfig.getProperty("serviceId") + ".csv").toUpperCase();
				// Date entries ignore the resolved file and always use the primary file with
				// deltas merged, the same data set that HOLIDAYDATA lists.
				dataFile = new File(providerDataDir, primaryDataFilename);
				try {
					loadDates(dataFile);

					// Load the deltas
					File[] deltas = providerDataDir.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File file, String name) {
							if (name.matches(".*S[0-9]{5}.CSV")) {
								return true;
							}
							return false;
						}
					});
					for (File delta : deltas) {
						loadDeltas(delta);
					}

				} catch (IOException ex) {
					throw new NotFoundException("The indicated object does not exist");
				}

				// The center recorded by resolve is needed here, since dates repeat across
				// centers.
				FcDeltasCalendarDate calendarDate = findCalendarDateObject(entryObjectId, resolverInfo.getCalendarEntryObject().center);
				if (calendarDate != null) {
					Attributes attrs = new Attributes();
					attrs.setAttribute("date", calendarDate.getDate());
					attrs.setAttribute("center", calendarDate.getCenter());
					attrs.setAttribute("old_status", calendarDate.getOldStatus());
					attrs.setAttribute("new_status", calendarDate.getNewStatus());
					attrs.setAttribute("issue_date", calendarDate.getIssueDate());
					return attrs;
				}
			}
		}
		throw new NotFoundException("The indicated object does not exist");
	}

	/**
	 * No ACL SPI for now
	 */
	@Override
	public Acl getAcl(Principal principal, DirectoryObject dirObject) throws DirectoryException {
		return new Acl();
	}

	/**
	 * Call this to find requested holidays
	 */
	@Override
	public Object execute(Principal principal, DirectoryObject dirObject, String operation, Object[] args) throws Exception {

		Object obj = dirObject.getObjectId();
		FinancialCalendarResolverInfo resolverInfo = null;

		// A non-null object id is required; a null id and any unknown operation both end in
		// NotImplementedException.
		if (obj != null) {
			resolverInfo = (FinancialCalendarResolverInfo) obj;
			try {
				// Refreshes all four data sets, each only if its file changed. The center and code
				// files are looked up by the upper-case names INFO.CSV and CODES.CSV.
				File dataFile = new File(providerDataDir, "info.csv".toUpperCase());
				loadCenterInfo(dataFile);

				dataFile = new File(providerDataDir, "codes.csv".toUpperCase());
				loadHolidays(dataFile);

				// This will be the primary data file
				String primaryDataFilename = (serviceConfig.getProperty("serviceId") + ".csv").toUpperCase();
				dataFile = new File(providerDataDir, primaryDataFilename);
				loadDates(dataFile);

				// Load the deltas
				File[] deltas = providerDataDir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File file, String name) {
						if (name.matches(".*S[0-9]{5}.CSV")) {
							return true;
						}
						return false;
					}
				});
				for (File delta : deltas) {
					loadDeltas(delta);
				}
			} catch (IOException ex) {
				// A load failure is only logged, so the query below runs over whatever was cached
				// before, possibly nothing.
				log.error("SPI failed to load financial calendar data, may result in stale or no data");
			}

			if (operation.equals("getFinancialCenterHolidays")) {
				if (log.isDebugEnabled()) {
					log.debug("Getting all holidays for available financial centers");
				}
				// Rebuilt on each call so the query wraps the collections the fields hold now,
				// after any reload replaced them.
				dataQuery = new FinancialCalendarHolidayDataQuery(calendarDates, holidays, centerInfo);
				return dataQuery.getCenterHolidayData();
			}
		}
		throw new NotImplementedException();
	}

	/**
	 * Sorts the data files by their sequence part, the fourth underscore-separated part when it starts with "S".
	 * Files without such a part sort first.
	 *
	 * @param dataFiles
	 */
	protected static void sortDataFiles(File[] dataFiles) {

		// For example, A_B_C_S00010.CSV and A_B_C_S00002.CSV give the parts S00010.CSV and
		// S00002.CSV, so the second sorts first. A_S00001.CSV splits into only two parts, gets an
		// empty sequence, and sorts before both.
		Arrays.sort(dataFiles, new Comparator<File>() {
			@Override
			public int compare(final File file1, final File file2) {

				String seq = "";
				String seq1 = "";
				String[] nameParts = file1.getName().split("_");
				// The parts are compared lexically, so they sort numerically only when their digit
				// runs have equal width. The S test ignores case, but compareTo does not.
				if (nameParts.length == 4 && nameParts[3].toUpperCase().startsWith("S")) {
					seq = nameParts[3];
				}
				nameParts = file2.getName().split("_");
				if (nameParts.length == 4 && nameParts[3].toUpperCase().startsWith("S")) {
					seq1 = nameParts[3];
				}
				return seq.compareTo(seq1);
			}
		});

	}

	/**
	 * Find a center info object by its center code
	 *
	 * @param id
	 * @return FcCenterInfo
	 */
	private FcCenterInfo findCenterInfoObject(String id) {
		// A null id returns null without scanning; otherwise the first center with an exactly
		// equal code is returned.
		if (id != null) {
			synchronized (centerInfo) {
				for (FcCenterInfo ci : centerInfo) {
					if (id.equals(ci.getCenter())) {
						// Return immediately
						return ci;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Find a calendar date object by its date and center
	 *
	 * @param date
	 * @param center
	 * @return FcDeltasCalendarDate
	 */
	private FcDeltasCalendarDate findCalendarDateObject(String date, String center) {
		// Both keys must be non-null and match exactly; the first matching row wins, with any
		// merged delta changes already applied.
		if (date != null && center != null) {
			synchronized (calendarDates) {
				for (FcDeltasCalendarDate d : calendarDates) {
					if (date.equals(d.getDate()) && center.equals(d.getCenter())) {
						// Return immediately
						return d;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when the code is not in the cached map, which getAttributes reports as not
	 * found.
	 */
	private String findHoliday(Integer code) {
		synchronized (holidays) {
			return holidays.get(code);
		}
	}

	/**
	 * Returns the named data file, which must lie within the provider data directory
	 */
	private File resolveDataFile(String name) throws IOException {
		File dataFile = new File(providerDataDir, name);
		// Canonical paths resolve .. and symbolic links, so real locations are compared. With base
		// /data/financialCalendar, the name ../other.csv becomes /data/other.csv and is refused.
		String basePath = providerDataDir.getCanonicalPath();
		// The trailing separator stops a sibling folder such as /data/financialCalendar2 from
		// passing the prefix test.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!dataFile.getCanonicalPath().startsWith(basePath)) {
			throw new FileNotFoundException(name);
		}
		return dataFile;
	}

	/**
	 * Reloads the center file only when its modification time is newer than the cached one.
	 * File.lastModified returns 0 for a missing file, so a missing file is skipped without error
	 * and earlier data is kept.
	 */
	private void loadCenterInfo(File dataFile) throws IOException {
		long lastMod = dataFile.lastModified();
		if (dataFile.lastModified() > centerInfoLastMod) {
			synchronized (this) {
				// The time is checked once without the lock to skip the common unchanged case, and
				// again under synchronized(this) so two concurrent callers do not both reload the
				// same version.
				if (lastMod <= centerInfoLastMod) {
					return;
				}
				centerInfoLastMod = lastMod;
				Reader dataReader = new FileReader(dataFile);
				try {
					centerInfo = FinancialCalendarHolidayLoader.loadCenterInfo(dataReader);
				} finally {
					dataReader.close();
				}
			}
		}
	}

	/**
	 * Same change-checked reload for the primary date file, parsed with the delta reader; the
	 * whole list is replaced.
	 */
	private void loadDates(File dataFile) throws IOException {
		long lastMod = dataFile.lastModified();
		if (lastMod > calendarDatesLastMod) {
			synchronized (this) {
				if (lastMod <= calendarDatesLastMod) {
					return;
				}
				calendarDatesLastMod = lastMod;
				Reader dataReader = new FileReader(dataFile);
				try {
					calendarDates = FinancialCalendarHolidayLoader.loadDeltas(dataReader);
				} finally {
					dataReader.close();
				}
				// A fresh base list has no deltas applied, so the per-file times are cleared to
				// force every delta to be merged again.
				deltasLastMod.clear();
			}
		}
	}

	/**
	 * Merges one delta file if it is new or changed since its last merge; the file is parsed in
	 * full before calendarDates is locked.
	 */
	private void loadDeltas(File deltaDataFile) throws IOException {
		long lastMod = deltaDataFile.lastModified();

		// For example, a delta recorded with time 1000 is skipped when seen again at 1000 and
		// merged again at 2000.
		if (deltasLastMod.get(deltaDataFile.getName()) == null || lastMod > deltasLastMod.get(deltaDataFile.getName())) {
			deltasLastMod.put(deltaDataFile.getName(), lastMod);

			// Load deltas
			Reader dataReader = new FileReader(deltaDataFile);
			List<FcDeltasCalendarDate> deltaDates;
			try {
				deltaDates = FinancialCalendarHolidayLoader.loadDeltas(dataReader);
			} finally {
				dataReader.close();
			}

			// Read all the data into a local array and then integrate with the
			// master dataset

			// Load the deltas into the data set
			synchronized (calendarDates) {
				// Each delta row is compared with every base row through
				// FcDeltasCalendarDate.equals. Every equal base row takes the delta's center, day,
				// month and year in place; delta rows with no match are not added.
				for (FcDeltasCalendarDate d : deltaDates) {
					String date = d.getDate();
					String center = d.getCenter();

					for (FcDeltasCalendarDate calDate : calendarDates) {
						if (calDate.equals(d)) {
							calDate.setCenter(center);
							calDate.setDay(d.getDay());
							calDate.setMonth(d.getMonth());
							calDate.setYear(d.getYear());
						}
					}
				}
			}
		}
	}

	/**
	 * Parses one file as date rows on each call, with no caching and without touching the shared
	 * fields.
	 */
	private List<FcDeltasCalendarDate> getDates(File dataFile) throws IOException {
		Reader dataReader = new FileReader(dataFile);
		try {
			return FinancialCalendarHolidayLoader.loadDeltas(dataReader);
		} finally {
			dataReader.close();
		}
	}

	/**
	 * Same change-checked reload for the holiday code file; the map is replaced as a whole.
	 */
	private void loadHolidays(File dataFile) throws IOException {
		long lastMod = dataFile.lastModified();
		if (lastMod > holidaysLastMod) {
			synchronized (this) {
				if (lastMod <= holidaysLastMod) {
					return;
				}
				holidaysLastMod = lastMod;
				Reader dataReader = new FileReader(dataFile);
				try {
					holidays = FinancialCalendarHolidayLoader.loadHolidayCodes(dataReader);
				} finally {
					dataReader.close();
				}
			}
		}
	}

}
