package com.dallara.situate.alert;

import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dommgr.database.DbProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes alert data to the database on <tt>AlertListener</tt> callback.
 */
public class AlertWriter implements AlertListener {

  /**
   * DB store
   */
  private DbProvider db;
  private final Log log = LogFactory.getLog(getClass());

  /**
   * Create a new AlertWriter instance
   *
   * @param db          Database connection
   * @param doStartSync If this is true, old open database entries without a <tt>closed</tt>
   *                    date will be given this date thus indicating that they are now closed.
   */
  public AlertWriter(DbProvider db, boolean doStartSync) {
    this.db = db;
    if (doStartSync) {
      startSync();
    }
  }

  public AlertWriter(DbProvider db) {
    this(db, true);
  }

  /**
   * Registers this writer as alert listener on the root of the initial directory.
   */
  public void initAlertListener() throws DirectoryException {
    Directory d = SituateFactory.getInstance().getInitialDirectory();
    d.addAlertListener(DirName.createFromString("/"), this);
  }

  /**
   * This method sets a close date on all alerts in the database which are open.
   */
  synchronized void startSync() {
    Connection c = null;
    PreparedStatement s = null;
    Timestamp t = new Timestamp(new Date().getTime());
    log.info("ALERT LOGGER: startSync");
    try {
      c = db.getHsqlConnection();
      if (c != null) {
        String q = "update alerts set closed = ? where closed is null";
        s = c.prepareStatement(q);
        s.setTimestamp(1, t);
        s.execute();
      }
    } catch (Exception e) {
      log.warn("Unable to set closed dates on alerts", e);
    } finally {
      try {
        if (s != null) s.close();
        if (c != null) c.close();
      } catch (Exception e) {
        log.error("Failed to close database connection, " + e.getMessage());
      }
    }
  }


  /**
   * Stores an alert: the first sight of its guid inserts its row into alerts, and every update
   * adds a row to alert_changes.
   */
  synchronized void addAlert(AlertInterface alert) {
    Connection c = null;
    PreparedStatement s = null;
    Timestamp t = new Timestamp(alert.getTime());
    try {
      c = db.getHsqlConnection();
      if (c != null) {
        s = c.prepareStatement("select guid from alerts where guid = ?");
        s.setString(1, alert.getGuid());
        boolean seen = s.executeQuery().next();
        s.close();
        if (!seen) {
          s = c.prepareStatement("insert into alerts (guid, isEvent, opened, createdBy, createdAbout, asset) values (?, ?, ?, ?, ?, ?)");
          s.setString(1, alert.getGuid());
          s.setInt(2, alert.isEvent() ? 1 : 0);
          s.setTimestamp(3, t);
          s.setString(4, alert.getCreatedByStr());
          s.setString(5, alert.getCreatedAboutStr());
          s.setString(6, alert.getAsset());
          s.execute();
          s.close();
        }
        s = c.prepareStatement("insert into alert_changes (guid, generation, updated, errorCode, level, id, exceptionMessage, args, attributes, acl) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        s.setString(1, alert.getGuid());
        s.setInt(2, alert.getGeneration());
        s.setTimestamp(3, t);
        s.setInt(4, alert.getErrorCode());
        s.setInt(5, alert.getLevel());
        s.setString(6, alert.getId());
        s.setString(7, alert.getExceptionMesg());
        s.setBytes(8, serialize(alert.getArgs()));
        s.setBytes(9, serialize(alert.getAttributes()));
        s.setBytes(10, serialize(alert.getAcl()));
        s.execute();
      }
    } catch (Exception e) {
      log.error("Unable to store alert " + alert.getGuid(), e);
    } finally {
      try {
        if (s != null) s.close();
        if (c != null) c.close();
      } catch (Exception e) {
        log.error("Failed to close database connection, " + e.getMessage());
      }
    }
  }

  /**
   * The object's serialized form, as AlertReaderImpl reads it back; null for null.
   */
  private static byte[] serialize(Object o) throws IOException {
    if (o == null) return null;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    ObjectOutputStream os = new ObjectOutputStream(b);
    os.writeObject(o);
    os.close();
    return b.toByteArray();
  }

  /**
   * Mark the given alert with a date for when it was resolved.
   *
   * @param guid
   */
  void markClosed(String guid) {
    Connection c = null;
    PreparedStatement s = null;
    try {
      c = db.getHsqlConnection();
      if (c != null) {
        String q = "update alerts set closed = ? where guid = ?";
        s = c.prepareStatement(q);
        s.setTimestamp(1, new Timestamp(new Date().getTime()));
        s.setString(2, guid);
        s.execute();
      }
    } catch (Exception e) {
      log.error("Unable to purge closed alerts", e);
    } finally {
      try {
        if (s != null) s.close();
        if (c != null) c.close();
      } catch (Exception e) {
        log.error("Failed to close database connection, " + e.getMessage());
      }
    }
  }


  /**
   * Called when an alert is updated.
   */
  public void alertUpdated(Alert alert) {
    addAlert(alert);
  }

  /**
   * Called when an alert is destroyed.
   */
  public void alertDestroyed(String guid) {
    markClosed(guid);
  }

  /**
   * Not used.
   */
  public void onAlertListenerConnected() {
  }

  /**
   * Not used.
   */
  public void onAlertListenerDisconnected() {
  }

  /**
   * Not used.
   */
  public void onStartSync() {
  }

  /**
   * Not used.
   */
  public void onEndSync() {
  }
}
