/*
 * Buffers audit records from callers on many threads in one shared in-memory queue and drains it
 * on a fixed set of writer threads, which insert rows into the audit, audit_asset and audit_user
 * tables with a MySQL-style or other statement layout chosen on each call. Two self-rescheduling
 * timer tasks run beside the writers: one purges rows older than the retention window in bounded
 * batches, and the other reports table size and raises or clears an alert while the queue backlog
 * is high. The class is also federated into the directory under "audit", so each batch of entries
 * is broadcast to directory watchers before it is written. Its execute method answers named
 * management operations such as paged audit queries, license details, driver files and the logging
 * level. The constructor starts the timers and the writer threads, so the domain manager passed in
 * must already hand out connections and configuration, and setWorkflowManager must be called
 * before statistics are requested.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.Situate;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.SituateProperties;
import com.dallara.situate.SpecialObjectInputStream;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.audit.AuditLogQuery;
import com.dallara.situate.audit.AuditLogQueryResult;
import com.dallara.situate.cli.GenericCli;
import com.dallara.situate.cli.GenericCliImpl;
import com.dallara.situate.cli.GenericCliResult;
import com.dallara.situate.dommgr.CustomerInfo;
import com.dallara.situate.dommgr.schema.DomainConfigDocument;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.monitor.Alert;
import com.dallara.situate.monitor.AlertFactory;
import com.dallara.wf.WorkflowMgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Audit logger implementation.  Log records are queued and written to the
 * audit tables by writer threads; old records are purged periodically by a
 * timer task.
 */

public class AuditLoggerImpl implements AuditLogger, DirectorySPI
{
    private static final Log log = LogFactory.getLog(AuditLoggerImpl.class);
    /**
     * Matched by reference, not by equality, in the Principal overload of log, so only this exact
     * instance is recorded under the name "<system>".
     */
    public static final Principal SYSTEM_PRINCIPAL = new Principal();

    /**
     * Retention window in days used by the cleaner's cutoff; the constructor replaces the default
     * of 90 only with a configured value of 15 or more.
     */
    private int daysToKeep = 90;
    private Situate situateFactory = null;

    public AuditLoggerImpl()
    {
        super();
    }

    /**
     * Shared between every producer (the log overloads) and every writer thread; it holds both
     * AuditLogEntry and AltLogRecord objects, and its monitor guards the queue, logQueueEntries
     * and maxReported, and also serves for wait/notify.
     */
    private final LinkedList<Object> logQueue = new LinkedList<Object>();
    /**
     * Counter kept alongside logQueue: incremented on each add and decremented on each removeFirst
     * under the same lock. It is the size that testMax and the tune task compare against their
     * limits.
     */
    long logQueueEntries = 0;
    /**
     * Alert raised by the tune task while the backlog exceeds DB_ALERT; it is null whenever no
     * alert is open.
     */
    Alert queueAlert = null;

    /**
     * Holder that the MySQL-style path serializes into the single auditData column, bundling the
     * field names, field values and old object; the query operations deserialize it back and
     * unpack the three fields.
     */
    static final class AuditData implements Serializable
    {
        public AuditData()
        {
            
        }
        public Object oldObject;
        public String[] fieldNames;
        public String[] fieldValues;
    }
    
    /**
     * True when the commons logger has debug enabled or the "log_db" level property (default 3) is
     * 2 or lower; for example, a level of 2 gives debug but not trace.
     */
    public boolean isDebug()
    {
        return (log.isDebugEnabled() || SituateProperties.getLevelProperty("log_db", 3) <= 2);
    }
    
    /**
     * Trace output of the writer threads is switched on only when "log_db" is 1 or lower; the
     * default of 3 keeps it off.
     */
    public boolean isTrace()
    {
        return (SituateProperties.getLevelProperty("log_db", 3) <= 1);
    }

    /**
     * Queue size above which new records are thrown away; see testMax.
     */
    int QUEUE_MAX_HIGH = 150000;
    /**
     * Low water mark: 150000 - 150000/3 = 100000. Once dropping has started, it continues until
     * the queue falls below this value.
     */
    int QUEUE_MAX_LOW = QUEUE_MAX_HIGH - (QUEUE_MAX_HIGH / 3);
    /**
     * Maximum number of rows the cleaner inspects per pass; it also decides whether the next pass
     * is scheduled fast or slow.
     */
    int CLEAN_LIMIT = 1200;
    int MAX_SIZE = 6 * 1024;

    int DB_ALERT = QUEUE_MAX_LOW;     // when to flag db slow (currently same as low water mark)
    int DB_CLEAN_FAST = 30;             // seconds to next clean up when heavy traffic
    int DB_CLEAN_SLOW = 2400;           // seconds to next clean up when we don't need it
    int TUNE_RATE = 900;                // seconds db tune reports

    /**
     * Periodic report of database size and queue backlog, which also opens or closes queueAlert;
     * it reschedules itself every TUNE_RATE seconds (900, so every 15 minutes).
     */
    private Runnable tuneDatabase = new Runnable()
    {
        public void run()
        {
            // Returning here skips the setTimer call at the end of run, so once the database is
            // off this task is never scheduled again.
            if (dm.isDatbaseOff()) return;

            PreparedStatement s = null;
            Connection c = null;
            try
            {
                if (!dm.isSituateShutdown())
                {
                    int rows = 0;
                    long t = 0;
                    Date t1 = new Date();
                    // The MySQL-style branch counts rows in audit, while the other branch reads
                    // the size of the on-disk data file instead; the logged query time stays 0
                    // because t is never assigned.
                    if (HsqlController.isMysqlSyntax())
                    {
                        c = dm.getHsqlConnection();
                        s = c.prepareStatement("select COUNT(*) from audit");
                        ResultSet r = s.executeQuery();
                        if (r.next()) rows = r.getInt(1);
                        long size = 0;
                        log.info("Database: rows = " + rows + ", daysToKeep = " + daysToKeep + ", logQueueEntries = " + logQueueEntries + ", query time = " + t + " msec");
                    }
                    else
                    {
                        File db = new File(dm.getInstallPath() + "/database/situate.data");
                        // Integer division twice, bytes to whole mebibytes: for example, 52428800
                        // bytes gives 50, and anything under 1048576 bytes gives 0.
                        long size = db.length() / 1024/1024;
                        log.info("Database: size = " + size + "M, daysToKeep = " + daysToKeep + ", logQueueEntries = " + logQueueEntries);
                    }

                    dm.getHSQL().printDataSourceStats();

                    // With the defaults, the alert opens once more than 100000 entries are waiting
                    // and closes on the first report at or below that.
                    if (logQueueEntries > DB_ALERT)
                    {
                        // The alert is created only once per high-backlog spell and then updated
                        // on each later report until the backlog drops.
                        if (queueAlert == null)
                        {
                            try
                            {
                                DirName d = DirName.createFromString("/situate:domain=\"" + dm.getDomain() + "\"");
                                queueAlert = AlertFactory.createAlert(d);
                            }
                            catch (DirectoryException ex)
                            {
                                log.fatal("Unable to create alert for workflow (logic error)", ex);
                            }
                        }
                        queueAlert.update(2, 0, "1.0.1.1", new Attribute[0]);
                    }
                    else
                    {
                        // Closing the alert and clearing the field lets the next high spell create
                        // a fresh alert.
                        if (queueAlert != null)
                        {
                            queueAlert.close();
                            queueAlert = null;
                        }
                    }
                }
            }
            catch (SQLException ex)
            {
                log.info("Unexpected error tuning audit log", ex);
            }
            finally
            {
                try
                {
                    if (s != null) s.close();
                    if (c != null) c.close();
                }
                catch (SQLException ex)
                {
                    log.error("Failed to close prepare statement, " + ex.getMessage());
                }
            }

            // Reached after SQL failures as well, because the catch only logs, so the report keeps
            // recurring while the database stays on.
            ThreadPool.setTimer(tuneDatabase, TUNE_RATE * 1000);
        }
    };

    /**
     * Deletes audit, audit_asset and audit_user rows older than daysToKeep, in passes limited by
     * CLEAN_LIMIT; after each pass it schedules the next one after DB_CLEAN_FAST seconds if the
     * pass looked full, or after DB_CLEAN_SLOW seconds otherwise.
     */
    private Runnable cleanupDatabase = new Runnable()
    {
        public void run()
        {
            // As in the tune task, this early return means no further pass is scheduled.
            if (dm.isDatbaseOff()) return;
            int recordsDeleted = 0;
            log.info("Database: audit log cleaner started, daysToKeep = " + daysToKeep);
            boolean more = false;
            PreparedStatement s = null;
            PreparedStatement s3 = null;
            PreparedStatement s4 = null;
            PreparedStatement s5 = null;
            Connection c = null;
            try
            {
                if (!dm.isSituateShutdown())
                {
                    c = dm.getHsqlConnection();

                    Calendar cx = Calendar.getInstance();
                    // Cutoff is now minus daysToKeep calendar days; with 90, only rows stamped at
                    // least 90 days ago are candidates.
                    cx.add(Calendar.DAY_OF_MONTH, -1 * daysToKeep);
                    
                    String query;
                    // Same query in two dialects: LIMIT at the end, or TOP after select; both
                    // fetch at most CLEAN_LIMIT candidate rows at or before the cutoff.
                    if (HsqlController.isMysqlSyntax())
                    {
                        query = "select id, ts from audit where ts <= ? limit " + CLEAN_LIMIT;
                    }
                    else
                    {
                        query = "select TOP " + CLEAN_LIMIT + " id, ts from audit where ts <= ?";
                    }
                    s = c.prepareStatement(query);

                    s.setTimestamp(1, new Timestamp(cx.getTime().getTime()));
                    ResultSet r = s.executeQuery();

                    Timestamp timeStamp = null;
                    int resultSize = 0;
                    // Scans the candidates only to find the newest timestamp among them and to
                    // count them; the ids are read by the query but not used.
                    while (r.next())
                    {
                        Timestamp ts = r.getTimestamp(2);
                        if (timeStamp == null)
                        {
                            timeStamp = ts;
                        }
                        else
                        {
                            if (timeStamp.before(ts)) timeStamp = ts;
                        }
                        resultSize ++;
                    }

                    // A pass counts as full at 1200 - 25 = 1175 rows or more, in which case the
                    // next pass runs in 30 seconds instead of 2400.
                    if (resultSize >= CLEAN_LIMIT-25)
                    {
                        more = true;
                    }

                    // Deletes rows strictly older than the newest candidate timestamp, so rows
                    // carrying exactly that timestamp survive this pass and are found again by the
                    // next one.
                    s3 = c.prepareStatement("delete from audit where ts < ?");
                    if (resultSize > 0)
                    {
                        s3.setTimestamp(1, timeStamp);
                        log.info("Cleaning audit log for dates less than: " + timeStamp);
                        recordsDeleted = s3.executeUpdate();
                    }

                    // delete the execution logs
                    s4 = c.prepareStatement("delete from audit_asset where time < ?");
                    // The same timestamp bound is applied to the execution tables, so all three
                    // tables are trimmed to one point in time on each pass.
                    if (resultSize > 0)
                    {
                        s4.setTimestamp(1, timeStamp);
                        log.info("Cleaning audit_assets log for dates less than: " + timeStamp);
                        s4.executeUpdate();
                    }
                    // Statements are prepared even when no candidates were found; they are
                    // executed only when resultSize is positive, and closed in the finally block
                    // either way.
                    s5 = c.prepareStatement("delete from audit_user where time < ?");
                    if (resultSize > 0)
                    {
                        s5.setTimestamp(1, timeStamp);
                        log.info("Cleaning audit_user log for dates less than: " + timeStamp);
                        s5.executeUpdate();
                    }
                }
            }
            catch (SQLException ex)
            {
                log.info("Unexpected error purging audit log", ex);
            }
            finally
            {
                try
                {
                    if (s != null) s.close();
                    if (s3 != null) s3.close();
                    if (s4 != null) s4.close();
                    if (s5 != null) s5.close();
                    if (c != null) c.close();
                }
                catch (SQLException ex)
                {
                    log.error("Failed to close prepare statement, " + ex.getMessage());
                }
            }

            // more goes fast, otherwise slow
            int t = (more ? DB_CLEAN_FAST * 1000 : DB_CLEAN_SLOW * 1000);

            log.info("Database: audit log cleaner finished. recordsDeleted = " + recordsDeleted + ", daysToKeep = " + daysToKeep + ", more = " + more + ", nextClean = " + (t / 1000) + " seconds");
            // The next pass is scheduled even after an SQL failure, at the slow rate, because more
            // stays false.
            ThreadPool.setTimer(cleanupDatabase, t);
        }
    };

    

    /**
     * Source of connections, configuration, shutdown state and statistics for every method here.
     */
    private DomMgrImpl dm;

    /**
     * Registers this object with the initial directory as the handler for "audit", then reads the
     * retention setting, schedules the first cleaner run at 90 seconds and the first report at 60
     * seconds, and starts the writer threads that block on logQueue.
     */
    public AuditLoggerImpl(DomMgrImpl dm)
    {
        super();
        this.domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "audit", true);
        changeHelper = SituateFactory.getInstance().getInitialDirectory().getChangeHelper(domainId);
        this.situateFactory = SituateFactory.getInstance();
        this.dm = dm;
        // The "daysOfAuditToKeep" extended-config value is optional; when it is absent the default
        // of 90 days stays.
        String dak = dm.getConfigManager().getExtendedConfig().getProperty("daysOfAuditToKeep");
        int dk = 90;
        if (dak != null)
        {
            try {
                dk = Integer.parseInt(dak);
                // Values below 15 are ignored silently: "10" keeps 90, while "30" sets 30; text
                // that is not a number is logged and also keeps 90.
                if (dk >= 15)
                {
                    daysToKeep = dk;
                }
            }
            catch (NumberFormatException ex)
            {
                log.error("daysOfAuditToKeep is invalid.  Using default", ex);
            }
        }
        ThreadPool.setTimer(cleanupDatabase, 90 * 1000);
        ThreadPool.setTimer(tuneDatabase, 60 * 1000);

        // set up log threads (get number of processors)
        int n = Runtime.getRuntime().availableProcessors();
        // Writer count is the number of processors up to 4, plus half of any above 4: 8 processors
        // give 4 + 2 = 6 threads, and 16 give 4 + 6 = 10.
        if (n > 4) n = 4 + ((n - 4) /2);
        log.info("Database: will start " + n + " writer threads");

        // Each thread runs processQueue, which loops forever, so these threads live as long as the
        // process.
        for (int i = 0; i < n; i ++)
        {
            Thread t = new Thread()
            {
                public void run()
                {
                    processQueue();
                }
            };
            t.start();
        }
    }

    /**
     * Removes the audit row recorded for a workflow instance with this object id, together with
     * its auditvalues rows; any failure is logged and not rethrown.
     */
    public void cleanupInstance(String id)
    {
        if (dm.isDatbaseOff()) return;

        log.info("Cleanup instance: " + id);
        try
        {
            Connection c = dm.getHsqlConnection();
            try
            {
                String query = "select audit.id from audit where objectId = ? and entryClass = ?";
                PreparedStatement s2 = c.prepareStatement(query);
                s2.setString(1, id);
                s2.setString(2, "WorkflowInstance");
                ResultSet r = s2.executeQuery();
                // Only the first matching row is handled; any further audit rows for the same
                // instance are left in place.
                if (r != null && r.next())
                {
                    String xid = r.getString(1);
                    PreparedStatement s = c.prepareStatement("delete from audit where id = ?");
                    s.setString(1, xid);
                    s.execute();
                    s.close();
                    // Rows in auditvalues are keyed by the same id as the audit row just deleted.
                    s = c.prepareStatement("delete from auditvalues where id = ?");
                    s.setString(1, xid);
                    s.execute();
                    s.close();
                }
                s2.close();
            }
            finally
            {
                if (c != null) c.close();
            }
        }
        catch (Exception ex)
        {
            log.error("Cleanup instance on " + id + " failed", ex);
        }
    }

    /** When the server started (recordStartup), in epoch milliseconds. */
    private long started;

    /**
     * Stores the start time in epoch milliseconds for getStatistics, then writes a startup record
     * as the system principal.
     */
    public void recordStartup()
    {
        started = System.currentTimeMillis();
        log(257, null, "System", SYSTEM_PRINCIPAL, null, null, null, "Situate server started", null);
    }

    /**
     * Add an audit log entry.
     * @param level the log level
     * @param objectId id of the object the entry is about, can be null
     * @param entryClass name of the class that this event is being added to
     * @param user identify the user or SYSTEM_PRINCIPAL
     * @param fieldNames the keys of changes being recorded
     * @param fieldValues the change values, same size array as fieldNames
     * @param oldValue the previous object, stored with the entry
     * @param description a user friendly description
     * @param ex the exception caught if this event represents an exception (otherwise null)
     */
    public void log(int level, String objectId, String entryClass, Principal user, String[] fieldNames, String[] fieldValues, Object oldValue, String description, Throwable ex)
    {
        String name;
        // A non-null principal other than SYSTEM_PRINCIPAL must carry a user, since its name is
        // read through getSituateUser; a null principal is recorded as "<unknown>".
        if (user == SYSTEM_PRINCIPAL) name = "<system>";
        else if (user != null) name = user.getSituateUser().getName();
        else name = "<unknown>";
        
        // Resolves the principal to a display name and delegates to the name-based overload.
        log(level, objectId, entryClass, name, fieldNames, fieldValues, oldValue, description, ex);
    }

    public void log(int level, String objectId, String entryClass, String name, String[] fieldNames, String[] fieldValues, Object oldValue, String description, Throwable ex)
    {
        // Fills the extended fields (log date, start time, display name, group id, comment) with
        // null, so the entry is dated now.
        log(level, null, null, objectId, null, null, entryClass, name, fieldNames, fieldValues, oldValue, description, ex, null);
    }

    /**
     * Builds one AuditLogEntry, pushes it onto the in-memory tail and then onto logQueue for a
     * writer thread. Nothing is written to the database on the caller's thread; the call returns
     * at once, or silently drops the record when the database is off, the server is shutting down,
     * or the queue is over its high mark.
     */
    public void log(int level, Date logDate, Date startTime, String objectId, String displayName, String groupId, String entryClass, String user, String[] fieldNames, String[] fieldValues, Object oldValue, String description, Throwable ex, String comment)
    {
        if (dm.isDatbaseOff()) return;
        if (dm.isSituateShutdown())
        {
            log.info("Situate is in the process of shutting down, unable to add log entry");
            return;
        }

        String t = null;
        // The whole stack trace is kept as text so that it can be stored in the throwable column
        // and shown later.
        if (ex != null)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            pw.flush();
            sw.flush();
            t = sw.toString();
        }

        // A fresh identifier for every record; it becomes the audit row id and part of the
        // directory name the entry is broadcast under.
        String guid = situateFactory.makeGUID();

        Date dx = logDate;
        // A null logDate means the record is stamped with the time of this call.
        if (dx == null) dx = new Date();

        AuditLogEntry e = new AuditLogEntry(guid, level, dx, startTime, objectId, displayName, groupId, entryClass, user, fieldNames, fieldValues, description, t, oldValue, comment);

        // The tail is updated before testMax is consulted, so records that are dropped because of
        // a full queue still appear in tailLog. The oldest of the 50 slots is shifted out and the
        // newest goes into the last slot.
        synchronized (auditTail)
        {
            for (int i = 0; i < auditTail.length - 1; i ++) auditTail[i] = auditTail[i + 1];
            auditTail[auditTail.length - 1] = e;    
        }
        
        synchronized (logQueue)
        {
            // When testMax reports dropping, the record is discarded without raising an error.
            if (testMax()) return;
            logQueue.add(e);
            logQueueEntries ++;
            // Wakes one waiting writer; that writer passes the wake-up on if more work remains.
            logQueue.notify();
        }
    }
    /**
     * Batch size: a writer takes at most this many queued records per round.
     */
    static final int MAX_UPDATE = 100;/// arbitrary.  could tune
    
    /**
     * Body of each writer thread: it waits for work, takes up to MAX_UPDATE records under the
     * queue lock, then does all database and directory work outside the lock, so producers are
     * blocked only briefly. It never returns.
     */
    public void processQueue()
    {
        ArrayList<AuditLogEntry> local = new ArrayList<AuditLogEntry>(MAX_UPDATE);
        ArrayList<AltLogRecord> local2 = new ArrayList<AltLogRecord>(MAX_UPDATE);
        while (true)
        {
            synchronized (logQueue)
            {
                // get local log records
                if (logQueue.isEmpty())
                {
                    try
                    {
                        // Interrupts are swallowed; after any wake-up, the loop below simply takes
                        // whatever is queued, which may be nothing.
                        logQueue.wait();
                    }
                    catch (InterruptedException ex)
                    {
                        // Ignore
                    }
                }
                if (isTrace()) log.info("Database: [" + Thread.currentThread().getId() + "] will pull entries from queue");
                // Records are split by type, because asset and user execution records go to their
                // own tables while AuditLogEntry objects are both broadcast and inserted.
                for (int i = 0; i < MAX_UPDATE && !logQueue.isEmpty(); i ++)
                {
                    Object o = logQueue.removeFirst();
                    logQueueEntries --;
                    if (o instanceof AltLogRecord) local2.add((AltLogRecord)o);
                    else local.add((AuditLogEntry)o);
                }
                
                // signal an update if there is more work (MAX_UPDATE only took some of the queue)
                if (!logQueue.isEmpty())
                {
                    // give other threads some work as well
                    logQueue.notify();
                }
            }

            if (isTrace()) log.info("Database: [" + Thread.currentThread().getId() + "] auditLogEntries = " + local.size() + ", altLogEntries = " + local2.size() +  ", logQueueEntries = " + logQueueEntries);
            
            // if there is alt log entries to write
            if (!local2.isEmpty())
            {
                // Execution records of the batch are written before the audit entries; type
                // TYPE_USER goes to audit_user, and every other type goes to audit_asset.
                for (AltLogRecord r : local2)
                {
                    if (r.type == TYPE_USER) doUserLog(r);
                    else doAssetLog(r);
                }
                local2.clear();
            }

            if (!local.isEmpty())
            {
                // send off all events thru directory
                int size  = local.size();
                
                // make items for directory
                Attributes[] a = new Attributes[size];
                // Parallel arrays indexed like local; if building a name fails for an entry, its
                // slots are left as they are and the error is only logged.
                DirNameEntry[] n = new DirNameEntry[size];
                
                // make directory entries
                for (int i = 0; i < size; i ++)
                {
                    try
                    {
                        AuditLogEntry e = local.get(i);
                        // Each entry is announced under a name of the form audit:id="<guid>".
                        n[i] = DirNameEntry.createFromString("audit:id=\"" + e.getId() + "\""); 
                        a[i] = new Attributes();
                        // Wrapping the entry in an Attribute can throw NotSerializableException,
                        // which is caught below.
                        a[i].setAttribute("logEntry", new Attribute(e));
                    }
                    catch (DirectoryException ex)
                    {
                        log.error("Database: Unable to send audit log event", ex);
                    }
                    catch (NotSerializableException ex)
                    {
                        log.error("Database: Unable to send audit log event", ex);
                    }
                }

                // dispatch logs to people watching them
                changeHelper.notifyDirectoryAddMulti(n, a, null);

                // write the records
                for (int i = 0; i < size; i ++)
                {
                    // Rows are inserted after the directory notification, one connection per
                    // entry; an insert failure is logged by logToDatabase and does not stop the
                    // rest of the batch.
                    AuditLogEntry e = local.get(i);
                    logToDatabase(e);
                }
                local.clear();
            }
            if (isTrace()) log.info("Database: [" + Thread.currentThread().getId() + "] completed dispatch");
        }
    }

    /**
     * Inserts one entry into the audit table on its own connection. IOException from serialization
     * and SQLException from the insert are both logged and not rethrown, so a failed entry is
     * lost.
     */
    public void logToDatabase(AuditLogEntry e)
    {
        if (dm.isDatbaseOff()) return;

        Connection c = null;
        PreparedStatement s = null;
        try
        {
            c = dm.getHsqlConnection();
            
            byte[] b = null;
            // In the MySQL-style layout, the field names, field values and old object all go
            // together into one serialized AuditData blob.
            if (HsqlController.isMysqlSyntax())
            {
                // in mysql, we store the field names and values objects in the auditData object
                AuditData ad = new AuditData();
                ad.fieldNames = e.getKeys();
                ad.fieldValues = e.getValues();
                ad.oldObject = e.getOldObject();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos;
                oos = new ObjectOutputStream(bos);
                oos.writeObject(ad);
                b = bos.toByteArray();
            }
            else
            {
                // In the other layout, only the old object is serialized, and the blob stays null
                // when there is none; names and values are bound as array objects further down.
                if (e.getOldObject() != null)
                {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    ObjectOutputStream oos;
                    oos = new ObjectOutputStream(bos);
                    oos.writeObject(e.getOldObject());
                    b = bos.toByteArray();
                }
            }

            if (s == null)
            {
                // The two layouts take 13 and 15 parameters; parameters 1 to 11 line up in both,
                // and the layouts differ only from 12 on.
                if (HsqlController.isMysqlSyntax())
                {
                    s = c.prepareStatement("insert into audit (id, ts, level, objectid, displayName, groupId, entryClass, user, auditData, description, throwable, comment, startTime) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                }
                else
                {
                    s = c.prepareStatement("insert into audit (id, ts, level, objectid, displayName, groupId, entryClass, user, oldobject, description, throwable, fieldnames, fieldvalues, comment, startTime) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                }
            }

            Timestamp stt = null;
            if (e.getStartDate() != null) stt = new Timestamp(e.getStartDate().getTime());

            // Parameter positions must follow the column lists above; column 9 receives the blob,
            // either auditData or oldobject depending on the layout.
            s.setString(1, e.getId());                              // id
            s.setTimestamp(2, new Timestamp(e.getDate().getTime()));          //  ts
            s.setInt(3, e.getLevel());                              // level
            s.setString(4, e.getObjectId());                    // objectid
            s.setString(5, e.getDisplayName());                    // displayName
            s.setString(6, e.getGroupdId());                    // groupId
            s.setString(7, e.getEntryClass());
            s.setString(8, e.getUser());
            s.setBytes(9, b);
            s.setString(10, e.getDescription());
            s.setString(11, e.getException());

            // In the other layout, 12 and 13 take the names and values arrays, and 14 and 15 take
            // the comment and start time; in the MySQL-style layout those two come at 12 and 13.
            if (!HsqlController.isMysqlSyntax())
            {
                s.setObject(12, e.getKeys());
                s.setObject(13, e.getValues());
                s.setObject(14, e.getComment());
                s.setTimestamp(15, stt);
            }
            else
            {
                s.setString(12, e.getComment());
                s.setTimestamp(13, stt);
            }
            
            s.execute();
        }
        catch (IOException ex)
        {
            log.error("ERROR: Audit log insert failed", ex);
        }
        catch (SQLException ex)
        {
            log.error("ERROR: Audit log insert failed", ex);
        }
        finally
        {
            try
            {
                if (s != null) s.close();
                if (c != null) c.close();
            }
            catch (Exception ex)
            {
                log.error("Failed to close prepare statement, " + ex.getMessage());
            }
        }
    }
    
    /**
     * Drop state with hysteresis, read and written only inside the logQueue lock.
     */
    private boolean maxReported = false;
    /**
     * Tracks whether the queue is over its high water mark; returns true
     * while new entries are being thrown away.
     */
    private boolean testMax()
    {
        // Example: once the queue passes 150000, new records are thrown away, and the error is
        // logged just once.
        if (logQueueEntries > QUEUE_MAX_HIGH)
        {
            if (!maxReported)
            {
                log.error("Database: log queue is far to high (size = " + logQueueEntries + "). Throwing away entries");
                maxReported = true;
            }
        }
        else
        {
            // Dropping stops only after the backlog falls below 100000, so a queue hovering near
            // 150000 does not switch back and forth.
            if (maxReported && logQueueEntries < QUEUE_MAX_LOW)
            {
                log.error("Database: log queue is back below max low water mark");
                maxReported = false;
            }
        }
        // Returns true on each call while dropping is in effect, which makes the caller discard
        // its record.
        return maxReported;
    }
    
    /**
     * Queued execution record for one task run; type selects the target table (TYPE_ASSET or
     * TYPE_USER), and assetOrUser holds an asset name or a user name to match.
     */
    class AltLogRecord
    {
        String instance;
        String workflow;
        String assetOrUser;
        String unexpanded;
        String taskClass;
        String taskName;
        /**
         * started and stopped are multiplied by 1000 when written, so callers pass them in seconds
         * since the epoch.
         */
        long started;
        long stopped;
        int status;
        int perspective;
        /**
         * Holds TYPE_ASSET or TYPE_USER, the value the writer thread dispatches on.
         */
        int type;
        
        public AltLogRecord(String instance, String workflow, String asset, String unexpanded, String taskClass, String taskName, long started, long stopped, int status, int perspective, int type)
        {
            this.instance = instance;
            this.workflow = workflow;
            this.assetOrUser = asset;
            this.unexpanded = unexpanded;
            this.taskClass = taskClass;
            this.taskName = taskName;
            this.started = started;
            this.stopped = stopped;
            this.status = status;
            this.perspective = perspective;
            this.type = type;
        }
    }
    /**
     * Queues an asset execution record for audit_asset; like the other log overloads, it returns
     * without error when shutting down, when the database is off, or when the queue is over its
     * high mark.
     */
    public void log(String instance, String workflow, String asset, String unexpanded, String taskClass, String taskName, long started, long stopped, int status, int perspective)
    {
        if (dm.isSituateShutdown())
        {
            log.info("Situate is in the process of shutting down, unable to add log entry");
            return;
        }
        if (dm.isDatbaseOff()) return;

        // Perspective is kept only for asset records; the user variant stores 0 and never writes
        // it.
        AltLogRecord a = new AltLogRecord(instance, workflow, asset, unexpanded, taskClass, taskName, started, stopped, status, perspective, TYPE_ASSET);

        synchronized (logQueue)
        {
            if (testMax()) return;
            logQueue.add(a);
            logQueueEntries ++;
            logQueue.notify();
        }
    }
    /**
     * Inserts one record into audit_asset by column position, so the 11 values must keep the
     * table's column order.
     */
    private void doAssetLog(AltLogRecord a)
    {
        Connection c = null;
        PreparedStatement s = null;
        try
        {
            c = dm.getHsqlConnection();
            if (s == null)
            {
                s = c.prepareStatement("insert into audit_asset values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            }

            // The ts column gets the write time, not the task times, and it is this column the
            // cleaner compares against its cutoff.
            s.setTimestamp(1, new Timestamp(new Date().getTime()));          //  ts
            s.setString(2, a.instance);             // workflow instance id
            s.setString(3, a.workflow);             // workflow name
            s.setString(4, a.assetOrUser);                     // asset
            s.setString(5, a.unexpanded);                     // unexpanded name
            s.setString(6, a.taskClass);                     // task class
            s.setString(7, a.taskName);                  // task name
            // Seconds are turned into milliseconds: started = 1000 becomes 1000000 ms after the
            // epoch.
            s.setTimestamp(8, new Timestamp(new Date(a.started * 1000).getTime()));  // start time
            s.setTimestamp(9, new Timestamp(new Date(a.stopped * 1000).getTime()));    // end time
            s.setInt(10, a.status);                       // status
            s.setInt(11, a.perspective);                       // perspective
            
            s.execute();
        }
        catch (SQLException ex)
        {
            log.error("ERROR: Audit log insert failed", ex);
        }
        finally
        {
            try
            {
                if (s != null) s.close();
                if (c != null) c.close();
            }
            catch (SQLException ex)
            {
                log.error("Failed to close prepare statement, " + ex.getMessage());
            }
        }
    }

    /**
     * Values for AltLogRecord.type.
     */
    static final int TYPE_ASSET = 1;
    static final int TYPE_USER = 2;

    /**
     * User counterpart of the asset overload; the user name is carried in the assetOrUser slot.
     */
    public void log(String instance, String workflow, String user, String unexpanded, String taskClass, String taskName, long started, long stopped, int status)
    {
        if (dm.isSituateShutdown())
        {
            log.info("Situate is in the process of shutting down, unable to add log entry");
            return;
        }
        if (dm.isDatbaseOff()) return;

        // Perspective is fixed at 0 because audit_user has no column for it.
        AltLogRecord a = new AltLogRecord(instance, workflow, user, unexpanded, taskClass, taskName, started, stopped, status, 0, TYPE_USER);

        synchronized (logQueue)
        {
            if (testMax()) return;
            logQueue.add(a);
            logQueueEntries ++;
            logQueue.notify();
        }
    }

    /**
     * Inserts one record into audit_user by position: 10 values, the same as the asset layout
     * without perspective.
     */
    private void doUserLog(AltLogRecord r)
    {
        Connection c = null;
        PreparedStatement s = null;
        try
        {
            c = dm.getHsqlConnection();
            if (s == null)
            {
                s = c.prepareStatement("insert into audit_user values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            }

            s.setTimestamp(1, new Timestamp(new Date().getTime()));          //  time
            s.setString(2, r.instance);             // workflow instance id
            s.setString(3, r.workflow);             // workflow name
            s.setString(4, r.assetOrUser);                     // user
            s.setString(5, r.unexpanded);                     // unexpanded name
            s.setString(6, r.taskClass);                     // task class
            s.setString(7, r.taskName);                  // task name
            s.setTimestamp(8, new Timestamp(new Date(r.started * 1000).getTime()));  // start time
            s.setTimestamp(9, new Timestamp(new Date(r.stopped * 1000).getTime()));    // end time
            s.setInt(10, r.status);                       // status

            s.execute();
        }
        catch (SQLException ex)
        {
            log.error("ERROR: Audit log insert failed", ex);
        }
        finally
        {
            try
            {
                if (s != null) s.close();
                if (c != null) c.close();
            }
            catch (SQLException ex)
            {
                log.error("Failed to close prepare statement, " + ex.getMessage());
            }
        }
    }
    
    /**
     * The 50 most recent entries in arrival order, oldest at index 0; slots stay null until 50
     * entries have been logged.
     */
    private final AuditLogEntry[] auditTail = new AuditLogEntry[50];

    public Principal getSystemPrincipal()
    {
        // Returns the same shared instance that the Principal overload of log recognizes by
        // reference.
        return SYSTEM_PRINCIPAL;
    }


    ///////////////////
    // Directory
    ///////////////////

    public DirectoryObject resolve(Principal principal, DirectoryObject parent, DirNameEntry entry) throws DirectoryException
    {
        // nothing below audit
        return new DirectoryObject(domainId, entry.getStringAttribute("name"));
    }

    /**
     * Searches under audit add nothing to the results.
     */
    public void search(Principal principal, SearchHelper helper, DirectoryObject base, DirNameEntry filter, DirectoryEnumeration results) throws DirectoryException
    {
    }

    /**
     * No attributes are exposed for objects under audit.
     */
    public Attributes getAttributes(Principal principal, DirectoryObject object) throws DirectoryException
    {
        return null;
    }

    /**
     * With no objects below audit, there is no ACL to return.
     */
    public Acl getAcl(Principal principal, DirectoryObject object) throws DirectoryException
    {
        // nothing below audit, so no acl    
        return null;
    }

    /**
     * Replaced by a fresh map on every getLicenseInfo call.
     */
    private HashMap<String, String> licenseStats = null;
    ///////////////////////
    // Management
    ///////////////////////
    public Object execute(Principal principal, DirectoryObject object, String operation, Object[] params) throws Exception
    {
        // Returns the live tail array rather than a copy, so a caller keeping it sees later shifts
        // made by log.
        if (operation.equals("tailLog"))
        {
            synchronized(auditTail)
            {
                return auditTail;
            }
        }
        // Returns null when the install has no company directory.
        if (operation.equals("getCustomerInfo"))
        {
            return getCustomerInfo();
        }
        else if (operation.equals("getDrivers"))
        {
            // get the loader for this class, then find the path
            ModuleClassLoader mcl = (ModuleClassLoader)this.getClass().getClassLoader();
            // Lists the file names in lib/thirdparty under the module install path; File.list
            // returns null if that directory does not exist.
            File f = new File(mcl.getInstallPath() + "/lib/thirdparty");
            return f.list();
        }
        else if (operation.equals("restart"))
        {
            // get the loader for this class, then find the path
            ModuleClassLoader mcl = (ModuleClassLoader)this.getClass().getClassLoader();
            // Writes one byte to a .restart marker file in the install path and returns null; the
            // marker is presumably read elsewhere to trigger a restart.
            File f = new File(mcl.getInstallPath() + "/.restart");
            FileOutputStream bos = new FileOutputStream(f);
            try
            {
                bos.write('x');
            }
            finally
            {
                if (bos != null) bos.close();
            }
        }
        else if (operation.equals("removeDriver"))
        {
            // Deletes the named driver file; the boolean result of delete is ignored, so a missing
            // file is not reported.
            ModuleClassLoader mcl = (ModuleClassLoader)this.getClass().getClassLoader();
            // only the file name part is used, so the driver directory cannot be left
            File f= new File(mcl.getInstallPath() + "/lib/thirdparty/" + new File(String.valueOf(params[0])).getName());
            // delete file 
            f.delete();
        }
        else if (operation.equals("addDriver"))
        {
            // params[0] is the file name and params[1] the file content; an existing file of that
            // name is overwritten.
            String n = (String)params[0];
            byte[] b = (byte[])params[1];
            // write driver, ensure path
            ModuleClassLoader mcl = (ModuleClassLoader)this.getClass().getClassLoader();

            File ff = new File(mcl.getInstallPath() + "/lib/thirdparty");
            // mkdir creates only the last directory level, so lib must already exist.
            ff.mkdir();
            // only the file name part is used, so the driver directory cannot be left
            File f= new File(mcl.getInstallPath() + "/lib/thirdparty/" + new File(String.valueOf(n)).getName());
            FileOutputStream bos = new FileOutputStream(f);
            try
            {
                bos.write(b);
            }
            finally
            {
                if (bos != null) bos.close();
            }
        }
        else if (operation.equals("getEntryClasses"))
        {
            // Fixed list of the 13 entry class names that callers can filter on.
            ArrayList<String> l = new ArrayList<String>();
            l.add ("Asset");
            l.add ("AssetGroup");
            l.add ("AuthenticationService");
            l.add ("Calendar");
            l.add ("SituateGroup");
            l.add ("System");
            l.add ("User");
            l.add ("Workflow");
            l.add ("WorkflowInstance");
            l.add ("WorkflowGroup");
            l.add ("DeployProject");
            l.add ("DeployRelease");
            l.add ("DeployReleaseInstance");
            return l;
        }
        else if (operation.equals("getEntries"))
        {
            // parms
            Date start = (Date)params[0];
            // Parameters: start and end dates, entry class (null or empty for all), a page number,
            // then an optional ascending flag and an optional asset list.
            Date end = (Date)params[1];
            String entryClass = (String)params[2];
            Integer nextIndex = (Integer)params[3];
            boolean isAscending = false;
            // params[4] and params[5] are read only when the array is long enough, so older
            // callers can pass four values.
            if (params.length >= 5) isAscending = ((Boolean)params[4]).booleanValue();
            String asset = null;
            if (params.length >= 6) asset = (String)params[5];

            // this is how much to skip to match nextIndex
            int si = 100 * nextIndex.intValue();
            
            // swap start and end if given in reverse order
            if (end.before(start))
            {
                // Reversed ranges are accepted and swapped, so start is always the earlier date
                // from here on.
                Date t = end;
                end = start;
                start = t;
            }

            Calendar cx = Calendar.getInstance();
            cx.setTime(end);
            // Pushes end to the last millisecond of its second, so a caller passing a whole-second
            // time still matches rows written within that second.
            cx.set(Calendar.MILLISECOND, 999);
            end = cx.getTime();
            
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // The context class loader is switched to this module's loader while rows are read and
            // deserialized, and restored in finally.
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

            ArrayList<AuditLogEntry> ae = new ArrayList<AuditLogEntry>();
            boolean more = false;
            PreparedStatement s = null;
            ResultSet r = null;
            Connection conn = null;

            int size = 0;
            try
            {
                // Returns null instead of an empty result when the database is off; finally still
                // restores the class loader.
                if (dm.isDatbaseOff()) return null;

                conn = dm.getHsqlConnection();
                String fields;
                // Column lists differ by layout, and the index-based reads below depend on this
                // order.
                if (HsqlController.isMysqlSyntax())
                {
                    fields = "audit.id, audit.ts, audit.level, audit.objectid, audit.displayName, audit.groupId, audit.entryClass, audit.user, audit.auditData, audit.description, audit.throwable, audit.comment, audit.startTime";
                }
                else
                {
                    fields = "audit.id, audit.ts, audit.level, audit.objectid, audit.displayName, audit.groupId, audit.entryClass, audit.user, audit.oldobject, audit.description, audit.throwable, audit.fieldnames, audit.fieldvalues, audit.comment, audit.startTime";
                }
                String query;
                List<String> assetValues = new ArrayList<String>();
                // Filtering by asset compares startTime rather than ts, keeps only rows that have
                // an audit_asset record for one of the listed assets with the same workflow
                // instance, and applies the level mask 61440.
                if (asset != null)
                {
                    // only look at workflow instances
                    assetValues = parseValueList(asset);
                    query = "select " + fields + " from audit where startTime is not null and startTime >= ? and startTime <= ?";
                    // One placeholder per parsed value; parseValueList always returns at least one
                    // value, so the IN list is never empty.
                    query += " and exists (select * from audit_asset where audit_asset.asset in (" + placeholders(assetValues.size()) + ") and audit_asset.workflowinstance = audit.objectid) and BITAND(audit.level, 61440) != 0";
                }
                else
                {
                    query = "select " + fields + " from audit where ts >= ? and ts <= ?";
                }

                // An empty entry class string means no class filter, the same as null.
                boolean hasEntryClass = entryClass != null && entryClass.length() > 0;
                if (hasEntryClass) query += " AND entryClass = ?";
                // Only descending requests add an ORDER BY clause; ascending requests leave the
                // order to the database.
                if (!isAscending) query += " ORDER by ts DESC";
                // Fetches the skipped rows, one page of 500, and one extra row: with si = 200 that
                // is LIMIT 701, and the extra row tells whether more rows exist.
                query += " LIMIT " + (501 + si);
                query += ";";

                String[] x = new String[0];
                log.info("Query: " + query);
                s = conn.prepareStatement(query);
                s.setTimestamp(1, new Timestamp(start.getTime()));
                s.setTimestamp(2, new Timestamp(end.getTime()));
                int p = 3;
                // Binding order must match the text: the two dates, then each asset value, then
                // the entry class.
                for (String v : assetValues) s.setString(p++, v);
                if (hasEntryClass) s.setString(p, entryClass);
                r = s.executeQuery();
                if (r != null)
                {
                    // more stays true after the loop only if a row beyond the 500 collected
                    // exists.
                    more = r.next();
                    while (more && ae.size() < 500)
                    {
                        String id = r.getString(1);
                        Timestamp ts = r.getTimestamp(2);
                        int level = r.getInt(3);
                        String oid = r.getString(4);
                        String displayName = r.getString(5);
                        String groupId = r.getString(6);
                        String ec = r.getString(7);
                        String user = r.getString(8);
                        byte[] ba = r.getBytes(9);
                        String description = r.getString(10);
                        String throwable = r.getString(11);

                        String[] keys = null;
                        String[] values = null;

                        Object oldObject = null;
                        String comment;
                        Timestamp te;

                        // The MySQL-style rows carry names, values and old object inside one
                        // AuditData blob; a null blob leaves all three null.
                        if (HsqlController.isMysqlSyntax())
                        {
                            AuditData da = null;
                            if (ba != null)
                            {
                                ByteArrayInputStream bis = new ByteArrayInputStream(ba);
                                ObjectInputStream is = new SpecialObjectInputStream(bis);
                                da = (AuditData)is.readObject();
                            }
                            if (da != null)
                            {
                                keys = da.fieldNames;
                                values = da.fieldValues;
                                oldObject = da.oldObject;
                            }
                            
                            comment = r.getString(12);
                            te = r.getTimestamp(13);
                            
                            
                        }
                        else
                        {
                            // In the other layout, names and values come back as array objects,
                            // and the old object is deserialized on its own.
                            keys = (String[])r.getObject(12);
                            values = (String[])r.getObject(13);
                            comment = r.getString(14);
                            te = r.getTimestamp(15);
                            if (ba != null)
                            {
                                ByteArrayInputStream bis = new ByteArrayInputStream(ba);
                                ObjectInputStream is = new SpecialObjectInputStream(bis);
                                oldObject = is.readObject();
                            }
                        }

                        Date d = new Date();
                        d.setTime(ts.getTime());
                            
                        Date de = null;
                        if (te != null) de = new Date(te.getTime());

                        AuditLogEntry e = new AuditLogEntry(id, level, d, de, oid, displayName, groupId, ec, user, keys, values, description, throwable, oldObject, comment);

                        // Pre-decrement skips exactly si rows: with si = 200, rows 1 to 200 are
                        // counted off and row 201 is the first one kept.
                        if (-- si < 0) ae.add(e);
                        
                        more = r.next();
                    }
                }
            }
            catch (SQLException ex)
            {
                log.error("Error executing query. ", ex);
            }
            finally
            {
                Thread.currentThread().setContextClassLoader(cl);
                try
                {
                    if (s != null) s.close();
                    if (r != null) r.close();
                    if (conn != null) conn.close();
                }
                catch (Exception ex)
                {
                    log.error("Failed to close prepare statement, " + ex.getMessage());
                }
            }
            if (log.isDebugEnabled()) log.debug("Total number of entries returned: " + ae.size() + " has more: " + !more);

            // The result receives the negation of more, with 0 and -1 for the remaining arguments,
            // since no total is computed here.
            AuditLogQueryResult auditLogResult = new AuditLogQueryResult(ae, !more, 0, -1);
            Thread.currentThread().setContextClassLoader(cl);
            return auditLogResult;
        }
        else if (operation.equals("getEntries2"))
        {
            // version 2, parms in a object
            if (params.length != 1) throw new NotFoundException();
            // Second query form: every option comes in one AuditLogQuery, whose attributes select
            // filters; anything other than exactly one parameter is refused.
            AuditLogQuery aq = (AuditLogQuery)params[0];
            // The query object resolves its own start and end relative to now; the resolved dates
            // are also copied into the result.
            aq.computeDates(new Date());

            // parms
            Date start = aq.getStart();
            Date end = aq.getEnd();

            String lastId = aq.getAfter();
            int skip = 0;
            // after is either a row count to skip, when it contains no "-", or the id of the last
            // row already seen; an id is matched row by row below.
            if (lastId != null && !lastId.contains("-")) skip = Integer.parseInt(lastId);
            
            int limit = aq.getLimit();
            boolean isAscending = aq.isAscending();
            Attributes a = aq.getAttributes();
            
            List<String> entryClasses = new ArrayList<String>();
            Any at;
            if ((at = a.getAttribute("entryClass")) != null)
            {
                String entryClass = at.getString();
                // entryClass may be a comma-separated list; empty pieces such as those from "a,,b"
                // are dropped.
                String[] ecs = entryClass.split(",");
                for (String ec : ecs)
                {
                    if (ec != null && ec.length() > 0) entryClasses.add(ec);
                }
            }
            
            boolean caseSensitive = true;
            // Name matching defaults to case-sensitive and exact when these attributes are absent.
            if ((at = a.getAttribute("caseSensitive")) != null) caseSensitive = at.getBoolean();
            
            boolean exactMatch = true;
            if ((at = a.getAttribute("exactMatch")) != null) exactMatch = at.getBoolean();
            
            String assets = null;
            // Assets and users are both read, but when both are given, only the asset filter is
            // applied.
            if ((at = a.getAttribute("assets")) != null) assets = at.getString();
            
            String users = null;
            if ((at = a.getAttribute("users")) != null) users = at.getString();
            
            String group = null;
            if ((at = a.getAttribute("group")) != null) group = at.getString();

            boolean cm = false;
            // Only the presence of completeWorkflowMask matters, not its value; the same goes for
            // requireGroupNull below.
            if (a.getAttribute("completeWorkflowMask") != null) cm = true;

            boolean useStart = false;
            // useStart is honoured only when the attribute's type code is 2; otherwise rows are
            // filtered and sorted by ts.
            if ((at = a.getAttribute("useStart")) != null && at.getType() == 2) useStart = at.getBoolean();
            
            boolean rgn = false;
            if (a.getAttribute("requireGroupNull") != null) rgn = true;

            // Default mask used only for the completeWorkflowMask case; an explicit level replaces
            // it with its own filter.
            int auditLevel = 61440;
            boolean auditLevelSet = false;
            if ((at = a.getAttribute("level")) != null)
            {
                auditLevel = at.getInt32();
                auditLevelSet = true;
                log.debug("Audit level mask set to: " + auditLevel);
            }

            String dn = null;
            if ((at = a.getAttribute("name")) != null) dn = at.getString();

            String wid = null;
            if ((at = a.getAttribute("workflowId")) != null) wid = at.getString();
            

            // swap start and end if given in reverse order
            if (end.before(start))
            {
                // Reversed ranges are swapped, as in the first query form.
                Date t = end;
                end = start;
                start = t;
            }
            

            Calendar cx = Calendar.getInstance();
            cx.setTime(end);
            // As in the first form, end is pushed to the last millisecond of its second.
            cx.set(Calendar.MILLISECOND, 999);
            end = cx.getTime();
            
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

            ArrayList<AuditLogEntry> ae = new ArrayList<AuditLogEntry>();
            boolean more = false;
            PreparedStatement s = null;
            ResultSet r = null;
            Connection conn = null;

            int total = -1;

            try
            {
                if (dm.isDatbaseOff()) return null;

                conn = dm.getHsqlConnection();
                String fields;
                if (HsqlController.isMysqlSyntax())
                {
                    fields = "audit.id, audit.ts, audit.level, audit.objectid, audit.displayName, audit.groupId, audit.entryClass, audit.user, audit.auditData, audit.description, audit.throwable, audit.comment, audit.startTime";
                }
                else
                {
                    // Only this layout adds a rownum() column, named rn and read back below.
                    fields = "audit.id, audit.ts, audit.level, audit.objectid, audit.displayName, audit.groupId, audit.entryClass, audit.user, audit.oldobject, audit.description, audit.throwable, audit.fieldnames, audit.fieldvalues, audit.comment, audit.startTime, rownum() as rn";
                }

                String query, timeRange;

                // values bound to the query after the two date parameters
                List<String> args = new ArrayList<String>();

                // The time window applies either to startTime, which excludes rows with no start
                // time, or to ts.
                if (useStart) timeRange = "startTime is not null and startTime >= ? and startTime <= ?";
                else timeRange = "ts >= ? and ts <= ?";
                
                // args collects bound values in the order their placeholders are appended to the
                // query text; that shared order is what keeps binding correct.
                if (assets != null)
                {
                    // only look at workflow instances
                    query = "select " + fields + " from audit where " + timeRange;
                    List<String> assetValues = parseValueList(assets);
                    query += " and exists (select * from audit_asset where audit_asset.asset in (" + placeholders(assetValues.size()) + ") and audit_asset.workflowinstance = audit.objectid)";
                    args.addAll(assetValues);
                }
                else if (users != null)
                {
                    // only look at workflow instances
                    query = "select " + fields + " from audit where " + timeRange;
                    List<String> userValues = parseValueList(users);
                    query += " and exists (select * from audit_user where audit_user.user in (" + placeholders(userValues.size()) + ") and audit_user.workflowinstance = audit.objectid)";
                    args.addAll(userValues);
                }
                else
                {
                    query = "select " + fields + " from audit where " + timeRange;
                }

                // An explicit mask keeps rows whose level ANDed with the mask is at least 3; the
                // completeWorkflowMask case keeps rows with any bit of 61440 set.
                if (auditLevelSet)
                {
                    if (HsqlController.isMysqlSyntax()) query += "  and ((audit.level & " + auditLevel + ") >= 3)";
                    else query += "  and BITAND(audit.level, " + auditLevel + ") >= 3";
                }
                else if (cm)
                {
                    if (HsqlController.isMysqlSyntax()) query += "  and ((audit.level & 61440) != 0)";
                    else query += "  and BITAND(audit.level, 61440) != 0";
                }

                // The group filter is an exact match on groupId.
                if (group != null)
                {
                    query += "  and groupId = ?";
                    args.add(group);
                }

                if (entryClasses != null  && entryClasses.size() > 0)
                {
                    // Builds one placeholder per class, for example "in (?,?)" for two classes,
                    // adding the values to args in the same order.
                    StringBuilder sb = new StringBuilder(" AND entryClass in (");
                    boolean first = true;
                    for (String c : entryClasses)
                    {
                        if (first) sb.append("?");
                        else sb.append(",").append("?");
                        args.add(c);
                        first = false;
                    }
                    sb.append(")");
                    query += sb.toString();
                }

                // Four matching modes: exact or substring, each with or without case. For example,
                // "Build" with neither exact nor case-sensitive binds "%build%" against the
                // lowercased display name.
                if (dn != null)
                {
                    if (exactMatch)
                    {
                        if (caseSensitive)
                        {
                            query += " AND displayName = ?";
                            args.add(dn);
                        }
                        else
                        {
                            query += " AND lcase(displayName) = ?";
                            args.add(dn.toLowerCase());
                        }
                    }
                    else
                    {
                        if (caseSensitive)
                        {
                            query += " AND displayName like ?";
                            args.add("%" + dn + "%");
                        }
                        else
                        {
                            query += " AND lcase(displayName) like ?";
                            args.add("%" + dn.toLowerCase() + "%");
                        }
                    }
                }
                
                // Requires a null group in addition to any filters above; it adds no bound value.
                if (rgn)
                {
                    // dn matches above, and group is NULL
                    query += " AND groupId is null";
                }

                // Rows are sorted by the same column the time window filters on.
                query += " order by ";
                if (useStart) query += "startTime";
                else query += "ts";
                if (!isAscending) query += " DESC";
                // With limit 50 and no id cursor, the query asks for LIMIT 52; when an id cursor
                // is used, no LIMIT is added, because the rows before the matching id must be read
                // too.
                if (limit > 0 && (lastId == null || skip > 0)) query += " LIMIT " + (limit + 2);

                // Collecting starts at once when there is no cursor or a numeric skip; with an id
                // cursor, it starts on the row after that id.
                boolean started = (lastId == null);
                if (skip > 0) 
                {
                    started = true;
                    query += " OFFSET " + skip;
                }

                query += ";";

                log.info("Query2: " + query);
                log.info("Query: start = " + start);
                log.info("Query: end = " + end);
                log.info("Query: lastId = " + (lastId == null ? "<none>" : lastId));

                String[] x = new String[0];
                if (end.compareTo(start) < 0)
                {
                    Date tmp = start;
                    start = end;
                    end = tmp;
                }
                // Positions 1 and 2 are the dates; every later position is taken from args in
                // order.
                s = conn.prepareStatement(query);
                s.setTimestamp(1, new Timestamp(start.getTime()));
                s.setTimestamp(2, new Timestamp(end.getTime()));
                int p = 3;
                for (String arg : args) s.setString(p++, arg);
                
                r = s.executeQuery();
                
                int i = 0;

                if (r != null)
                {
    
                    more = r.next();
                    // Stops once limit rows are collected or the rows run out; a limit of 0 or
                    // less collects every row.
                    while (more && (limit <= 0 || ae.size() < limit))
                    {
                        String id = r.getString(1);
                        Timestamp ts = r.getTimestamp(2);
                        Date d = new Date();
                        d.setTime(ts.getTime());

                        // Rows are consumed up to and including the cursor id, and the first row
                        // after it is the first one kept.
                        if (!started)
                        {
                            // skip the record
                            if (id.equals(lastId)) started = true;
                            more = r.next();
                        }
                        else
                        {
                            if (limit <= 0 || i < limit)
                            {
                                int level = r.getInt(3);
                                String oid = r.getString(4);
                                String displayName = r.getString(5);
                                String groupId = r.getString(6);
                                String ec = r.getString(7);
                                String user = r.getString(8);
                                byte[] ba = r.getBytes(9);
                                String description = r.getString(10);
                                String throwable = r.getString(11);

                                String[] keys = null;
                                String[] values = null;
                                Object oldObject = null;
                                String comment;
                                Timestamp te;

                                if (HsqlController.isMysqlSyntax())
                                {
                                    AuditData da = null;
                                    if (ba != null)
                                    {
                                        ByteArrayInputStream bis = new ByteArrayInputStream(ba);
                                        ObjectInputStream is = new SpecialObjectInputStream(bis);
                                        da = (AuditData)is.readObject();
                                    }
                                    if (da != null)
                                    {
                                        keys = da.fieldNames;
                                        values = da.fieldValues;
                                        oldObject = da.oldObject;
                                    }
                                    comment = r.getString(12);
                                    te = r.getTimestamp(13);
                                }
                                else
                                {
                                    keys = (String[])r.getObject(12);
                                    values = (String[])r.getObject(13);
                                    comment = r.getString(14);
                                    te = r.getTimestamp(15);
                                    if (ba != null)
                                    {
                                        ByteArrayInputStream bis = new ByteArrayInputStream(ba);
                                        ObjectInputStream is = new SpecialObjectInputStream(bis);
                                        oldObject = is.readObject();
                                    }
                                }

                                Date de = null;
                                if (te != null) de = new Date(te.getTime());
                                
                                // Reads the rn column added in the rownum() field list and stores
                                // it on the entry as its row number.
                                int row = r.getInt("rn");

                                AuditLogEntry e = new AuditLogEntry(id, level, d, de, oid, displayName, groupId, ec, user, keys, values, description, throwable, oldObject, comment);
                                e.setRow(row);
    
                                ae.add(e);
                                i ++;
                            
                                more = r.next();
                            }
                            else
                            {
                                // discard record
                                r.close();
                            }
                        }
                    }
                    // On the MySQL-style path, a FOUND_ROWS query supplies the total for the
                    // result; on the other path, total stays -1.
                    if (HsqlController.isMysqlSyntax())
                    {
                        log.info("Query: doing foundRows query");
                        r.close();
                        s.close();
                        s = conn.prepareStatement("select FOUND_ROWS()");
                        r = s.executeQuery();
                        if (r != null)
                        {
                            if (r.next())
                            {
                                total = r.getInt(1);
                                log.info("Query: total is: " + total);
                            }
                        }
                    }
                }
            }
            catch (SQLException ex)
            {
                log.error("Query: Error executing query. ", ex);
            }
            catch (Exception ex)
            {
                log.error("Query: Error executing query. ", ex);
            }
            finally
            {
                Thread.currentThread().setContextClassLoader(cl);
                try
                {
                    if (s != null) s.close();
                    if (r != null) r.close();
                    if (conn != null) conn.close();
                }
                catch (Exception ex)
                {
                    log.error("Failed to close prepare statement, " + ex.getMessage());
                }
            }
            if (log.isDebugEnabled()) log.debug("Total number of entries returned: " + ae.size());
            // The result receives the negation of more and the total found (or -1), and then the
            // dates the query resolved.
            AuditLogQueryResult auditLogResult = new AuditLogQueryResult(ae, !more, 0, total);
            auditLogResult.setDates(aq.getStart(), aq.getEnd());
            Thread.currentThread().setContextClassLoader(cl);
            return auditLogResult;
        }
        else if (operation.equals("getStatistics"))
        {
            HashMap<String, String> stats = new HashMap<String, String>();
            // Reuses the attribute form and turns every value into a string with String.valueOf.
            Attributes attrs = (Attributes)execute(principal, object, "getStatistics2", params);
            for (String s : attrs.getAttributeNames()) stats.put(s, String.valueOf(attrs.getAttribute(s)));
            // Start time in epoch milliseconds as set by recordStartup, or 0 if that was never
            // called.
            stats.put("Situate Started", String.valueOf(started));
            return stats;
        }
        else if (operation.equals("getStatistics2"))
        {
            // Requires setWorkflowManager first; domain manager values are copied over the
            // workflow statistics, so a key present in both ends up with the domain manager's
            // value.
            Attributes attrs = wfm.getStatistics();
            for (String s : dm.getStatistics().getAttributeNames()) attrs.setAttribute(s, dm.getStatistics().getAttribute(s));
            return attrs;
        }
        else if (operation.equals("getLicenseInfo"))
        {
            // asset stuff
            // get the loader for this class, then find the path
            ModuleClassLoader mcl = (ModuleClassLoader)this.getClass().getClassLoader();
            // License keys come back as one tab-separated string, and each key's value is looked
            // up separately.
            String k = mcl.getLicenseKeys();
            licenseStats = new HashMap<String, String>();
            StringTokenizer t = new StringTokenizer(k, "\t");
            while (t.hasMoreTokens())
            {
                String kv = t.nextToken();
                licenseStats.put(kv, mcl.getLicenseValue(kv));
            }
            // A license without max-agents is reported as "unlimited".
            if (!licenseStats.containsKey("max-agents")) licenseStats.put("max-agents", "unlimited");

            // how many assets are we using
            int agentsInUse = getAssetCount(null);
            // Counts distinct asset hostnames in the domain config, with no extra asset added.
            licenseStats.put("used-agents", String.valueOf(agentsInUse));
            return licenseStats;
        }
        else if (operation.equals("getLicenseInfo2"))
        {
            Attributes attrs = new Attributes();
            // asset stuff
            // get the loader for this class, then find the path
            ModuleClassLoader mcl = (ModuleClassLoader)this.getClass().getClassLoader();
            String k = mcl.getLicenseKeys();
            StringTokenizer t = new StringTokenizer(k, "\t");
            while (t.hasMoreTokens())
            {
                String kv = t.nextToken();
                // Each key is stored twice, as given and in camel case, for example "max-agents"
                // and "maxAgents".
                String nkv = toCamelCase(kv);
                attrs.setAttribute(kv, mcl.getLicenseValue(kv));
                attrs.setAttribute(nkv, mcl.getLicenseValue(kv));
            }
            if (attrs.getAttribute("max-agents") == null) attrs.setAttribute("max-agents", "unlimited");
            // Numeric default for the camel-case key, matching the "unlimited" text default of the
            // original key.
            if (attrs.getAttribute("maxAgents") == null) attrs.setAttribute("maxAgents", -1);

            // parse the created, expires 
            if (attrs.getAttribute("created") != null)
            {
                Any a = attrs.getAttribute("created");
                String createdStr = a.getString();
                // Dates use the "yyyy:MM:dd" pattern read as UTC; a value that cannot be parsed
                // yields 0.
                attrs.setAttribute("createdUTC", dateStringToUTCInMilliSecs(createdStr, "yyyy:MM:dd"));
            }
            if (attrs.getAttribute("expires") != null)
            {
                Any a = attrs.getAttribute("expires");
                String createdStr = a.getString();
                attrs.setAttribute("expiresUTC", dateStringToUTCInMilliSecs(createdStr, "yyyy:MM:dd"));
            }
            
            // how many assets are we using
            int agentsInUse = getAssetCount(null);
            attrs.setAttribute("usedAgents", agentsInUse);

            return attrs;
        }
        else if (operation.equals("setLicense"))
        {
            // When the server manages the license, this operation changes nothing and returns
            // null.
            if (dm.getLicenseUpdatedByServer()) return null;
            String l = (String)params[0];
            try
            {
                log.info("Stored new license");
                // Overwrites license.dat in the install path with the string's bytes in the
                // platform default charset; write failures are logged and the operation still
                // returns null.
                FileOutputStream fos = new FileOutputStream(getInstallPath() + File.separator + "license.dat");
                try
                {
                    fos.write(l.getBytes());
                }
                finally
                {
                    if (fos != null) fos.close();
                }

                // A successful write is recorded as an audit entry by the calling principal, with
                // the license keys and no values.
                dm.getAuditLogger().log(1, "License", "License", principal, AuditLogger.KEYS_LICENSE, new String[0], null, "License was updated", null);
            }
            catch (Exception ex)
            {
                log.error("Unable to write license.dat");
            }
        }
        else if (operation.equals("getLicenseRequirements"))
        {
            // Runs the licreq tool from the install's bin directory and keeps only its "mac: "
            // line.
            GenericCli cli = new GenericCliImpl();
            GenericCliResult r = cli.executeCommand(new String[]{getInstallPath() + File.separator + "bin" + File.separator + "licreq"});
            HashMap<String, String> req = new HashMap<String, String>();

            for (String l : r.getLines())
            {
                // substring(5) drops the "mac: " prefix; if several lines match, the last one
                // wins.
                if (l.startsWith("mac: ")) req.put("mac", l.substring(5));
            }
            return req;
        }
        else if (operation.equals("isVerboseLogging"))
        {
            Logger xonaLogger = LogManager.getLogger("com.dallara");
            // Verbose means the package logger's own level is exactly DEBUG; a level inherited
            // from a parent logger counts as not verbose.
            if (xonaLogger != null && xonaLogger.getLevel() != null && xonaLogger.getLevel().equals(Level.DEBUG)) return true;
            else return false;
        }
        else if (operation.equals("setVerboseLogging"))
        {
            // true sets the package logger to DEBUG and false sets it to INFO; the Boolean is
            // unboxed, so params[0] must not be null.
            Boolean v = (Boolean)params[0];
            Level l = Level.INFO;
            if (v)
            {
                l = Level.DEBUG;
            }
            else
            {
                log.warn("Logging set to terse");
            }

            Logger xonaLogger = LogManager.getLogger("com.dallara");
            if (xonaLogger != null)
            {
                xonaLogger.setLevel(l);
                log.warn("Logging set to verbose, level: " + xonaLogger.getLevel().toString());
            }
            else
            {
                log.warn("Unable to set logging level to: " + l.toString());
            }

            return 0;
        }
        else if (operation.equals("getDomainProperties"))
        {
            // Returns the domain properties, or an empty set when there are none, plus a
            // verboseLogging entry of "yes" or "no" computed like isVerboseLogging.
            Properties p = dm.getDomainProperties();
            if (p == null) p = new Properties();

            Logger xonaLogger = LogManager.getLogger("com.dallara");
            if (xonaLogger != null && xonaLogger.getLevel() != null && xonaLogger.getLevel().equals(Level.DEBUG)) p.setProperty("verboseLogging", "yes");
            else p.setProperty("verboseLogging", "no");
            
            return p;
        }
        else if (operation.equals("setDomainProperties"))
        {
            Properties p = (Properties)params[0];
            // Replaces the domain properties with the given set; the operation returns null.
            dm.setDomainProperties(p);
        }
        // Operations not matched above, and those with no result value, return null.
        return null;
    }


    /**
     * Identifier returned by federate for the "audit" branch; resolve and the change helper both
     * use it.
     */
    private String domainId;
    /**
     * Used by the writer threads to announce each batch of new entries to directory watchers.
     */
    private DirectoryChangeHelper changeHelper;

    /**
     * Stays null until setWorkflowManager is called; getStatistics2 depends on it.
     */
    private WorkflowMgr wfm;

    public void setWorkflowManager(WorkflowMgr wfm)
    {
        this.wfm = wfm;
    }

    /**
     * Assumes this class was loaded by a ModuleClassLoader; any other loader makes the cast fail.
     */
    public String getInstallPath()
    {
        ModuleClassLoader m = (ModuleClassLoader)this.getClass().getClassLoader();
        return m.getInstallPath();
    }

    // splits a comma separated list of (optionally single quoted) values
    private static List<String> parseValueList(String list)
    {
        // Example: "a, 'b,c', 'it''s'" gives ["a", "b,c", "it's"]; whitespace outside quotes is
        // dropped, even inside a value ("a b" gives "ab"), and an empty string gives one empty
        // value.
        List<String> values = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < list.length(); i ++)
        {
            char ch = list.charAt(i);
            if (quoted)
            {
                if (ch == '\'')
                {
                    // Inside quotes, a doubled quote stands for one literal quote, and a single
                    // quote ends the quoted part.
                    if (i + 1 < list.length() && list.charAt(i + 1) == '\'')
                    {
                        sb.append('\'');
                        i ++;
                    }
                    else quoted = false;
                }
                else sb.append(ch);
            }
            else if (ch == '\'') quoted = true;
            else if (ch == ',')
            {
                values.add(sb.toString());
                sb.setLength(0);
            }
            else if (!Character.isWhitespace(ch)) sb.append(ch);
        }
        // The final value is added even when empty, so the list always has at least one element
        // and a trailing comma adds an empty value.
        values.add(sb.toString());
        return values;
    }

    private static String placeholders(int n)
    {
        StringBuilder sb = new StringBuilder();
        // For example, 3 gives "?,?,?", and 0 gives an empty string.
        for (int i = 0; i < n; i ++) sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    private static String toCamelCase(String s)
    {
        // Splits on "-", lowercases the first token and capitalizes each later one: "max-agents"
        // becomes "maxAgents", and "" stays "".
        String result = "";
        String[] tokens = s.split("-");
        int L = tokens.length;
        for (int i = 0; i < L; i ++)
        {
            String token = tokens[i];
            if (i == 0)
            {
                result = token.toLowerCase();
            }
            else
            {
                result += token.substring(0, 1).toUpperCase() + token.substring(1, token.length()).toLowerCase();
            }
        }
        return result;
    }
    // converts the string of format dateFormat to UTC date ending in milli seconds from epoc (mainly for javascript support) 

    protected long dateStringToUTCInMilliSecs(String dateStr, String dateFormat)
    {
        // Returns 0 when either argument is null or empty, or when the pattern or the text cannot
        // be parsed.
        long timeInMilliSecs = 0;

        if (dateStr != null && dateStr.length() > 0 && (dateFormat != null && dateFormat.length() > 0))
        {
            try
            {
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                // The string is read as UTC, so the result does not depend on the server's time
                // zone.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = sdf.parse(dateStr);
                timeInMilliSecs = d.getTime(); // return number of milli seconds for that date
            }
            catch(IllegalArgumentException iae)
            {
                // ignore
            }
            catch(ParseException pe)
            {
                // ignore
            }
        }

        return timeInMilliSecs;
    }

    private CustomerInfo getCustomerInfo()
    {
        // Everything is read from the company directory under the install path; each missing or
        // unreadable file leaves its field empty (or null for the logo) and is logged only at
        // debug level.
        File d = new File(getInstallPath() + File.separator + "company");
        if (!d.exists()) return null;

        File f = null;

        String companyName = "";
        try
        {
            f = new File(d + File.separator + "name.txt");
            FileReader r = new FileReader(f);
            try
            {
                LineNumberReader lnr = new LineNumberReader(r);
                try
                {
                    // Only the first line of name.txt is used; an empty file gives null.
                    companyName = lnr.readLine();
                }
                finally
                {
                    if (lnr != null) lnr.close();
                }
            }
            finally
            {
                if (r != null) r.close();
            }
        }
        catch (Exception ex)
        {
            if (log.isDebugEnabled() && f != null) log.debug("INFO: Unable to load company name [" + f.getAbsolutePath() + "]", ex);
        }

        String descr = "";
        try
        {
            f = new File(d + File.separator + "description.html");
            FileReader r = new FileReader(f);
            try
            {
                LineNumberReader lnr = new LineNumberReader(r);
                try
                {
                    // The lines of description.html are concatenated without their line breaks.
                    String s;
                    while ((s = lnr.readLine()) != null) descr += s;
                }
                finally
                {
                    if (lnr != null) lnr.close();
                }
            }
            finally
            {
                if (r != null) r.close();
            }
        }
        catch (Exception ex)
        {
            if (log.isDebugEnabled() && f != null) log.debug("INFO: Unable to load company description [" + f.getAbsolutePath() + "]", ex);
        }


        ModuleClassLoader m = (ModuleClassLoader)this.getClass().getClassLoader();
        String customerId = m.getLicenseValue("customer-id");

        byte[] logo = null;
        try
        {
            f = new File(d + File.separator + "logo.png");
            // logo.png is preferred, and logo.jpg is used only when no PNG exists.
            if (!f.exists()) f = new File(d + File.separator + "logo.jpg");
            FileInputStream fis = new FileInputStream(f);
            try
            {
                    // The buffer is sized to the file length and filled with a single read call.
                    logo = new byte[(int)f.length()];
                    fis.read(logo);
            }
            finally
            {
                if (fis != null) fis.close();
            }
        }
        catch (Exception ex)
        {
            if (log.isDebugEnabled() && f != null) log.debug("INFO: Unable to load company logo [" + f.getAbsolutePath() + "]", ex);
        }

        return new CustomerInfo(companyName, customerId, logo, descr);
    }
    
    
    // counts the distinct asset hostnames in the domain config, plus newAsset if given
    private int getAssetCount(String newAsset)
    {
        // Returns the number of distinct hostnames, counting newAsset first: with hosts a, b, a
        // and newAsset c the count is 3. It returns 0 when there is no domain config, even if
        // newAsset is given.
        List<String> countedAssets = new Vector<String>();
        
        if (newAsset != null && !"".equals(newAsset)) 
        {
            countedAssets.add(newAsset);
        }

        if (dm.getDoc() != null && dm.getDoc().getDomainConfig() != null)
        {
            DomainConfigDocument.DomainConfig.Asset[] assets = dm.getDoc().getDomainConfig().getAssetArray();
            for (DomainConfigDocument.DomainConfig.Asset asset : assets)
            {
                String hostname = asset.getHostname();
                // Each hostname is counted only once, checked with a linear search of the list
                // gathered so far.
                if (!countedAssets.contains(hostname)) countedAssets.add(hostname);
            }
            return countedAssets.size();
        }
        return 0;
    }

}
