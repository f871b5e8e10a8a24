/*
 * Keeps the list of scheduling calendars in memory, reads it once from data/calendars.xml under
 * the install path at construction, and writes the whole list back through configChanged after
 * every add, update or delete. Two kinds of callers share the one model. The directory, with which
 * this object federates under the "calendar" class, drives resolve, search, getAttributes, getAcl
 * and execute. The scheduler asks getDates for a calendar's dates. Every read and write of the
 * list synchronizes on the model object, and each change sends a directory notification and writes
 * an audit record.
 */
package com.dallara.situate.dommgr.impl;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.CalendarDate;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dommgr.CalendarData;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.log.LogFactory;
import com.dallara.wf.schedule.CalendarProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/*
 * Manages calendars for use with the Schedule concept.  The calendars are stored in the file
 * calendars.xml
 *
 * It provides a calendar provider, to provide calendar information about specific date and times,
 * as well as a directory service for administration operations.
 */


public class CalendarManager implements DirectorySPI, CalendarProvider {
  private static final Log log = LogFactory.getLog(DomMgrImpl.class);


  /**
   * Encapsulates a list of calendar data
   */
  public static class CalendarModel {
    /**
     * Iterators walk the live list, so their remove() deletes from the model; callers hold the
     * model's lock while iterating.
     */
    public Iterator<CalendarData> iterator() { return calendarList.iterator(); }
    public void add(CalendarData d) { calendarList.add(d); }
    /**
     * XStream writes and reads this private field as the body of the calendar-list element.
     */
    private ArrayList<CalendarData> calendarList = new ArrayList<CalendarData>();
  }

  /**
   * The same ACL string is attached to every calendar, both in search results and in getAcl;
   * individual calendars carry no ACL of their own.
   */
  private static final String DEFAULT_CAL_ACL = "s`Administrator@sit-xona/u`CalendarManagers@sit-xona/g```A,groupowner@BUILTIN/g,Read,Write,Execute`A,owner@BUILTIN,Read,Write,Execute";
  private static final String CALENDAR_FILENAME = "calendars.xml";


  ////////////////////////////////////////////////////////////
  // Instance Variables
  ////////////////////////////////////////////////////////////
  private CalendarModel calendarModel = new CalendarModel();

  /**
   * Built once in the constructor with the three element aliases and reused by configChanged, so
   * saved files use the same element names the loader expects.
   */
  private XStream xstream;
  private String domainId;
  private DomMgrImpl domMgr;

  /**
   * Change notifier for this manager's directory domain; add, update and delete all report through
   * it.
   */
  DirectoryChangeHelper changeHelper;
  AuditLogger al;

  /**
   * Creates a CalendarManager, and loads the calendar model from calendars.xml
   */
  public CalendarManager(DomMgrImpl domMgr) {
    this.domMgr = domMgr;

    this.al = domMgr.getAuditLogger();

    // Registering with the initial directory under the "calendar" class yields the domain id that
    // every DirectoryObject created here carries.
    domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "calendar", true);
    changeHelper = SituateFactory.getInstance().getInitialDirectory().getChangeHelper(domainId);

    // use this class's loader as the context class loader while xstream is set up
    ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader()) ;

    xstream = new XStream();

    xstream.alias("calendar-list", CalendarModel.class);
    xstream.alias("calendar", CalendarData.class);
    xstream.alias("calendar-date", CalendarDate.class);

    String calendarPath = domMgr.getInstallPath()
        + File.separator + "data"
        + File.separator + CALENDAR_FILENAME;

    // Cleared so the retry loop below runs until a read succeeds; the empty model from the field
    // initializer is discarded.
    calendarModel = null;

    // create calendar model
    try {
      CriticalFileInputStream fis = new CriticalFileInputStream(calendarPath);

      // Each pass re-parses from the stream while it reports it can retry; a parse error is logged
      // and leaves the model null for the next pass.
      while ((calendarModel == null) && (fis.canRetry())) {
        try {
          calendarModel = (CalendarModel)xstream.fromXML(fis);
        } catch (Exception ex) {
          log.error("Unable to read domain config (" + CALENDAR_FILENAME + "), will retry", ex);
        }
      }
      fis.close();
      // When every attempt failed, start with an empty list rather than leave the field null,
      // since all other methods lock on it.
      if (calendarModel == null) {
        calendarModel = new CalendarModel();
      }
    } catch (Exception ex) {
      // Opening or closing the file failed; the manager starts with an empty list and the first
      // change writes a new file.
      calendarModel = new CalendarModel();
      log.error("Unable to read " + CALENDAR_FILENAME + ".  Will create a new internal model");
    }
    // Puts back the caller's context loader once the model is read, whether reading succeeded or
    // not.
    Thread.currentThread().setContextClassLoader(previousLoader);
  }

  /**
   * Resolve the name to a directory object, which is a calendar name
   */
  public DirectoryObject resolve(Principal caller, DirectoryObject from, DirNameEntry dn) throws DirectoryException {
    // No lookup is done, so any name resolves and an unknown one only fails later in
    // getAttributes, getAcl or execute; a missing name attribute gives a null id, which execute
    // treats as the place to add calendars.
    return new DirectoryObject(domainId, dn.getStringAttribute("name"));
  }

  /**
   * Return all calendars
   */
  public void search(Principal caller, SearchHelper helper, DirectoryObject from, DirNameEntry pattern, DirectoryEnumeration results) throws DirectoryException {
    // The pattern and helper are ignored; every calendar is appended with its description and the
    // shared ACL.
    synchronized (calendarModel) {
      Iterator<CalendarData> i = calendarModel.iterator();
      while (i.hasNext()) {
        CalendarData d = i.next();
        Attributes attributes = new Attributes();
        attributes.setAttribute("description", d.getDescription());

        // The name is quoted into the same calendar:name="..." form that the change notifications
        // use.
        DirNameEntry dn = DirNameEntry.createFromString("calendar:name=\""+d.getName()+"\"");
        results.append(dn,attributes, new Acl(DEFAULT_CAL_ACL));
      }
    }
  }

  /**
   * Returns the Attributes for the calendar specified, if it exists
   */
  public Attributes getAttributes(Principal caller, DirectoryObject object) throws DirectoryException {
    // The object id is the calendar name set by resolve; a null id or no match ends in
    // NotFoundException, and with duplicate names the first entry wins.
    String dirObject = (String)object.getObjectId();
    if (dirObject != null) {
      synchronized (calendarModel) {
        Iterator<CalendarData> i = calendarModel.iterator();
        while (i.hasNext()) {
          CalendarData d = i.next();
          if (d.getName().equals(dirObject)) {
            Attributes a = new Attributes();
            a.setAttribute("description", d.getDescription());
            return a;
          }
        }
      }
    }
    throw new NotFoundException("The indicated object does not exist");
  }

  /**
   * Returns the Acl for the calendar specified, if it exists
   */
  public Acl getAcl(Principal caller, DirectoryObject object) throws DirectoryException {
    // Only checks that the calendar exists; the returned ACL is identical for every calendar.
    String dirObject = (String)object.getObjectId();
    if (dirObject != null) {
      synchronized (calendarModel) {
        Iterator<CalendarData> i = calendarModel.iterator();
        while (i.hasNext()) {
          CalendarData d = i.next();
          if (d.getName().equals(dirObject)) {
            return new Acl(DEFAULT_CAL_ACL);
          }
        }
      }
    }
    throw new NotFoundException("The indicated object does not exist");
  }

  /**
   * Supports addCalendar, for adding a new calendar,
   * updateCalendar, modifying a calendar,
   * getCalendar, fetching calendar data, and
   * delete to delete a calendar
   */
  public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args)
    throws DirectoryException {

    // A null object id addresses the calendar container, which supports only addCalendar; a named
    // calendar supports delete, updateCalendar and getCalendar, and any other combination falls
    // through to NotImplementedException.
    if (object.getObjectId() == null) {
      if ("addCalendar".equals(operation)) {
        // Changes need membership in CalendarManagers or Administrators; getCalendar has no such
        // check.
        if (!caller.containsSituateGroup("CalendarManagers") &&
            !caller.containsSituateGroup("Administrators")) {

          throw new PermissionDeniedException();
        }

        // args[0] must be a CalendarData; the list is not checked for an existing calendar of that
        // name, so a duplicate is appended after the original.
        CalendarData data = (CalendarData) args[0];
        synchronized (calendarModel) {
          calendarModel.add(data);
        }


        // Notify of add
        DirNameEntry newdn = DirNameEntry.createFromString("calendar:name=\"" + data.getName() + "\"");
        DirectoryObject obj = new DirectoryObject(domainId, data.getName());
        // Runs after the add so getAttributes and getAcl can find the new entry, and outside the
        // list lock, which they take again themselves.
        changeHelper.notifyDirectoryAdd(newdn, getAttributes(caller, obj), getAcl(caller, obj));

        // Persists the whole list and tells the domain manager before the audit record is written.
        configChanged();
        al.log(257,
            null,
            null,
            data.getName(),
            data.getName(),
            null,
            "Calendar",
            caller.getSituateUser().getName(),
            AuditLogger.KEYS_CALENDAR,
            new String[]{"ADDED", data.getName()},
            null,
            "Calendar, " + data.getName() + ", was created",
            null,
            null);

        return null;
      }
    } else {
      if ("delete".equals(operation)) {
        if (!caller.containsSituateGroup("Administrators") &&
            !caller.containsSituateGroup("CalendarManagers")) {

          throw new PermissionDeniedException();
        }

        synchronized (calendarModel) {
          // Every entry whose name matches is removed, each with its own notification, save and
          // audit record; when nothing matches, null is still returned without an error.
          String dirName = (String)object.getObjectId();
          if (dirName != null) {
            Iterator<CalendarData> i = calendarModel.iterator();

            while (i.hasNext()) {
              CalendarData d = i.next();

              if (d.getName().equals(dirName)) {
                // Notify of delete
                DirNameEntry newdn = DirNameEntry.createFromString("calendar:name=\"" + dirName + "\"");
                // Read before i.remove(), because after removal getAttributes would no longer find
                // the calendar and would throw NotFoundException.
                Attributes attributes = getAttributes(caller, object);

                // Removing through the iterator keeps the loop valid while it continues over the
                // remaining entries.
                i.remove();

                changeHelper.notifyDirectoryDelete(newdn, attributes);

                configChanged();
                // The removed CalendarData itself is handed to the audit log as the prior state.
                al.log(257,
                    null,
                    null,
                    dirName,
                    dirName,
                    null,
                    "Calendar",
                    caller.getSituateUser().getName(),
                    AuditLogger.KEYS_CALENDAR,
                    new String[]{"DELETED", dirName},
                    d,
                    "Calendar, " + dirName + ", was deleted",
                    null,
                    null);
              }
            }
          }
        }

        return null;
      } else if ("updateCalendar".equals(operation)) {
        if (!caller.containsSituateGroup("Administrators") &&
            !caller.containsSituateGroup("CalendarManagers")) {

          throw new PermissionDeniedException();
        }

        synchronized (calendarModel) {
          String dirName = (String)object.getObjectId();
          if (dirName != null) {
            // Only description and dates are replaced; the name is the lookup key and stays
            // unchanged, and any name in the update object is ignored.
            CalendarData newData = (CalendarData) args[0];

            Iterator<CalendarData> i = calendarModel.iterator();
            while (i.hasNext()) {
              CalendarData d = i.next();
              if (d.getName().equals(dirName)) {
                // Snapshot of the values before the change, handed to the audit log as the prior
                // state.
                CalendarData oldData = new CalendarData();

                oldData.setName(dirName);
                oldData.setDescription(d.getDescription());
                oldData.setDates(d.getDates());

                // replace data
                d.setDescription(newData.getDescription());
                d.setDates(newData.getDates());

                // Notify of modify
                DirNameEntry newdn = DirNameEntry.createFromString("calendar:name=\"" + dirName + "\"");
                // Fetched after the replacement so the notification carries the new description.
                Attributes attributes = getAttributes(caller, object);
                Acl acl = getAcl(caller, object);

                changeHelper.notifyDirectoryModify(newdn, attributes, acl);

                configChanged();
                al.log(257,
                    null,
                    null,
                    dirName,
                    dirName,
                    null,
                    "Calendar",
                    caller.getSituateUser().getName(),
                    AuditLogger.KEYS_CALENDAR,
                    new String[]{"MODIFIED", dirName},
                    oldData,
                    "Calendar, " + dirName + ", was modified",
                    null,
                    null);

                return null;
              }
            }
          }
        }
        // Reached when the id is null or no calendar has that name.
        throw new NotFoundException("The indicated object does not exist");
      } else if ("getCalendar".equals(operation)) {
        String dirName = (String)object.getObjectId();
        if (dirName != null) {
          synchronized (calendarModel) {
            Iterator<CalendarData> i = calendarModel.iterator();
            while (i.hasNext()) {
              CalendarData d = i.next();
              if (d.getName().equals(dirName)) {
                // The stored CalendarData object itself is returned, not a new one built here.
                return d;
              }
            }
          }
        }
        throw new NotFoundException("The indicated object does not exist");
      }
    }
    throw new NotImplementedException();
  }

  /**
   * Adds no statistics for calendars.
   * @deprecated
   */
  @Deprecated
  public void addStatistics(Map<String, String> map) {
  }

  /**
   * Always returns an empty set of attributes.
   */
  public Attributes getStatistics() {
    Attributes a = new Attributes();

    return a;
  }

  /**
   * Persists the calendar data to disk
   */
  public void configChanged() {
    // Holds the list lock for the whole write, so no other change can interleave with
    // serialization.
    synchronized (calendarModel) {
      String calendarPath = domMgr.getInstallPath()
      + File.separator + "data"
      + File.separator + CALENDAR_FILENAME;

      try {
        CriticalFileOutputStream fos = new CriticalFileOutputStream(calendarPath, 3);

        xstream.toXML(calendarModel, fos);

        fos.close();
      } catch (Exception ex) {
        // A failed save is only logged: callers are not told, the in-memory change stays, and
        // calendarsChanged below still runs.
        log.error("Unable to save calendar configuration [" + CALENDAR_FILENAME + "]", ex);
      }

      domMgr.calendarsChanged();
    }
  }

  /**
   * Returns all dates/special periods for a particular calendar, or null if there is no
   * calendar with that name.
   */
  public List<CalendarDate> getDates(String name) {
    // Returns the dates list of the first calendar with that name, exactly as the model holds it.
    synchronized (calendarModel) {
      Iterator<CalendarData> i = calendarModel.iterator();
      while (i.hasNext()) {
        CalendarData d = i.next();
        if (d.getName().equals(name)) {
          return d.getDates();
        }
      }
    }
    return null;
  }
}
