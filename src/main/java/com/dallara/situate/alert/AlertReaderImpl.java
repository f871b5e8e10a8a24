package com.dallara.situate.alert;

import com.dallara.situate.Attributes;
import com.dallara.situate.alert.exception.AlertIOException;
import com.dallara.situate.dommgr.database.DbProvider;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AlertReaderImpl implements AlertReader {
  // / Private data
  private final Log log = LogFactory.getLog(getClass());
  private final DbProvider db;
  private SimpleDateFormat sqlTimestamp = new SimpleDateFormat("dddd-mm-yy hh:mm:ss");

  // / Constructor
  public AlertReaderImpl(DbProvider db) throws AlertIOException {
    if (db == null) {
      throw new AlertIOException("Cannot instantiate AlertReaderImpl, DbProvider is null.");
    }
    this.db = db;
  }


  // / Public Methods
  public AlertInterface getAlert(String alertGuid) throws AlertIOException {
    JAlert alert = null;

    // Validate the guid
    if (alertGuid == null || "".equals(alertGuid)) {
      throw new AlertIOException("Failed to get alert data, guid is null or empty.");
    }

    // Query
    String selectStatement = "select TOP 1 * from alerts INNER JOIN alert_changes ON alerts.guid=alert_changes.guid " +
            "where alerts.guid = ? ORDER BY updated DESC";
    Connection conn = db.getHsqlConnection();
    PreparedStatement ps = null;
    ResultSet rs = null;

    // Execute
    try {
      ps = conn.prepareStatement(selectStatement);
      ps.setString(1, alertGuid);

      rs = ps.executeQuery();

      if (rs.next()) {
        int generation = rs.getInt("generation");

        try {
          alert = new JAlert(alertGuid, generation);
          populateAlert(alert, rs);
        } catch (AlertIOException ex) {
          // Unable to create the alert, null is returned
        }
      } else {
        // Nothing found for the given guid, return null
        return null;
      }

    } catch (SQLException ex) {
      throw new AlertIOException("Failed to get alerts, " + ex.getMessage());
    } finally {
      try {
        if (rs != null) rs.close();
        if (ps != null) ps.close();
        if (conn != null) conn.close();
      } catch (SQLException ex) {
        log.warn("Failed to close database statement and/or connection");
      }
    }

    return alert;
  }

  /**
   * Get all alerts for a certain asset.
   *
   * @param asset
   * @return
   * @throws AlertIOException
   */
  public List<AlertInterface> getAlertsForAsset(String asset) throws AlertIOException {
    return getAlertsForAsset(asset, null, null, ALERT_STATE_ALL);
  }

  /**
   * Get all alerts for a certain asset that where opened between
   * date1 and date2.
   *
   * @param asset
   * @param date1 Start date
   * @param date2 End date
   * @return
   * @throws AlertIOException
   */
  public List<AlertInterface> getAlertsForAsset(String asset, Date date1, Date date2) throws AlertIOException {
    return getAlertsForAsset(asset, date1, date2, ALERT_STATE_ALL);
  }

  /**
   * Get all alerts related to a certain asset that where opened within
   * a date range and within the post given state (state of the alert = opened or closed).
   *
   * @param asset
   * @param date1     Start date
   * @param date2     End date
   * @param alertState Valid ranges: <tt>AlertReader.ALERT_STATE_ALL</tt>, <tt>AlertReader.ALERT_STATE_OPEN</tt> and <tt>AlertReader.ALERT_STATE_CLOSED</tt>
   * @return <tt>List</tt> of <tt>JAlerts</tt>
   * @throws AlertIOException
   */
  public List<AlertInterface> getAlertsForAsset(String asset, Date date1, Date date2, int alertState)
          throws AlertIOException {
    List<AlertInterface> alerts = new ArrayList<AlertInterface>();

    // Validate asset
    if (asset == null || "".equals(asset)) {
      return alerts;
    }

    // Validate dates
    if (date1 != null && date2 != null) {
      if (date2.getTime() <= date1.getTime()) {
        throw new AlertIOException("Failed to get alerts, invalid date/time range.");
      }
    }

    // Validate alertState
    if (alertState > ALERT_STATE_CLOSED || alertState < 0) {
      alertState = ALERT_STATE_ALL;
    }

    // Get list of alert guids for the given asset
    List<String> guids = getUniqueAlertGuidsForAsset(asset, alertState, date1, date2);

    for (String guid : guids) {
      String selectStatement = "select TOP 1 * from alerts INNER JOIN alert_changes " +
              "ON alerts.guid=alert_changes.guid where asset = ? and alerts.guid = ? ORDER BY updated DESC";
      PreparedStatement ps = null;
      ResultSet rs = null;
      Connection conn = null;

      try {
        // Establish connection
        conn = db.getHsqlConnection();
        ps = conn.prepareStatement(selectStatement);

        ps.setString(1, asset);
        ps.setString(2, guid);

        // Execute query
        rs = ps.executeQuery();


        // Populate an alert object with the result set for this alert
        while (rs.next()) {
          String currGuid = rs.getString("guid");
          int currGen = rs.getInt("generation");

          // Print out resulting records
          try {
            System.out.println("Asset: " + rs.getString("asset") + " guid: " + currGuid);
            JAlert alert = new JAlert(currGuid, currGen);
            populateAlert(alert, rs);
            alerts.add(alert);
          } catch (AlertIOException ex) {
            // Unable to create the alert, the record is discarded
          }
        }
      } catch (SQLException ex) {
        throw new AlertIOException("Failed to get alerts, " + ex.getMessage());
      } finally {
        try {
          if (rs != null) rs.close();
          if (ps != null) ps.close();
          if (conn != null) conn.close();
        } catch (SQLException ex) {
          log.warn("Failed to close database statement and/or connection");
        }
      }
    }

    return alerts;
  }

  /**
   * Get all open (not closed) alerts.
   *
   * @return <tt>List</tt> of <tt>JAlerts</tt>
   * @throws AlertIOException
   */
  public List<AlertInterface> getOpenAlerts() throws AlertIOException {
    return getAlerts(null, null, ALERT_STATE_OPEN);
  }

  /**
   * Get all open alerts that occoured between date1 and date2.
   *
   * @param date1 Start date
   * @param date2 End date
   * @return <tt>List</tt> of <tt>JAlerts</tt>
   * @throws AlertIOException
   */
  public List<AlertInterface> getOpenAlerts(Date date1, Date date2) throws AlertIOException {
    return getAlerts(date1, date2, ALERT_STATE_OPEN);
  }

  /**
   * Get all alerts within a date range and state (state of the alert = opened or closed).
   *
   * @param date1
   * @param date2
   * @param alertState Valid ranges: <tt>AlertReader.ALERT_STATE_ALL</tt>, <tt>AlertReader.ALERT_STATE_OPEN</tt> and <tt>AlertReader.ALERT_STATE_CLOSED</tt>
   * @return <tt>List</tt> of <tt>JAlerts</tt>
   * @throws AlertIOException
   */
  public List<AlertInterface> getAlerts(Date date1, Date date2, int alertState) throws AlertIOException {
    List<AlertInterface> alerts = new ArrayList<AlertInterface>();


    // Validate dates
    if (date1 != null && date2 != null) {
      if (date2.getTime() <= date1.getTime()) {
        throw new AlertIOException("Failed to get alerts, invalid date/time range.");
      }
    }

    // Validate alertState
    if (alertState > ALERT_STATE_CLOSED || alertState < 0) {
      alertState = ALERT_STATE_ALL;
    }

    // Get list of alert guids
    List<String> uniqueGuids = getUniqueAlertGuidsForAsset(null, alertState, date1, date2);

    // Query
    for (String uGuid : uniqueGuids) {
      String selectStatement = "select TOP 1 * from alerts INNER JOIN alert_changes ON alerts.guid=alert_changes.guid " +
              "where alerts.guid = ?";

      // Add open or closed to the search criteria
      if (alertState == ALERT_STATE_OPEN) selectStatement += " and alerts.closed is null";
      if (alertState == ALERT_STATE_CLOSED) selectStatement += " and alerts.closed is not null";

      selectStatement += " ORDER BY updated DESC";

      PreparedStatement ps = null;
      ResultSet rs = null;
      Connection conn = null;

      try {
        // Establish connection
        conn = db.getHsqlConnection();
        ps = conn.prepareStatement(selectStatement);
        ps.setString(1, uGuid);

        // Execute query
        rs = ps.executeQuery();

        // Populate
        while (rs.next()) {
          String guid = rs.getString("guid");
          int generation = rs.getInt("generation");

          try {
            JAlert alert = new JAlert(guid, generation);
            populateAlert(alert, rs);
            alerts.add(alert);
          } catch (AlertIOException ex) {
            ex.printStackTrace();
          }
        }
      } catch (SQLException ex) {
        throw new AlertIOException("Failed to get alerts, " + ex.getMessage());
      } finally {
        try {
          if (rs != null) rs.close();
          if (ps != null) ps.close();
          if (conn != null) conn.close();
        } catch (SQLException ex) {
          log.warn("Failed to close database statement and/or connection");
        }
      }
    }

    return alerts;
  }


  // / Private Methods

  private void populateAlert(JAlert alert, ResultSet rs) throws SQLException {
    // Mandatory values
    alert.setEvent(rs.getInt("isEvent"));

    Timestamp d;

    d = rs.getTimestamp("opened");
    if (d != null) alert.setOpened(d.getTime());
    d = rs.getTimestamp("closed");
    if (d != null) alert.setClosed(d.getTime());

    alert.setCreatedBy(rs.getString("createdby"));
    alert.setCreatedAbout(rs.getString("createdabout"));

    // Get the datetime from the timestamp value and set the alert parameter
    d = rs.getTimestamp("updated");
    if (d != null) alert.setTime(d.getTime());

    alert.setErrorCode(rs.getInt("errorcode"));
    alert.setLevel(rs.getInt("level"));
    alert.setId(rs.getString("id"));

    // Optional values
    alert.setExceptionMesg(rs.getString("exceptionmessage"));

    byte[] data;

    data = rs.getBytes("args");
    if (data != null && data.length > 0) {
      ByteArrayInputStream in = new ByteArrayInputStream(data);
      try {
        ObjectInputStream is = new ObjectInputStream(in);
        alert.setArgs((Object[]) is.readObject());
      } catch (Exception ex) {
        log.warn("Failed to read alert args", ex);
      }
    }

    data = rs.getBytes("attributes");
    if (data != null && data.length > 0) {
      ByteArrayInputStream in = new ByteArrayInputStream(data);
      try {
        ObjectInputStream is = new ObjectInputStream(in);
        alert.setAttributes((Attributes) is.readObject());
      } catch (Exception ex) {
        log.warn("Failed to read alert attributes", ex);
      }
    }
  }

  /**
   * Return a list of unique alrt guids concerning a certain asset,
   * alert guids will maned be unique concerning each different asset.
   *
   * @param asset Asset to find guids for
   * @param state Only return guids with alerts of this state (<tt>ALERT_STATE_OPEN</tt> or <tt>ALERT_STATE_CLOSED</tt>) or all (</tt>ALERT_STATE_ALL</tt>)
   * @return <tt>List</tt> of guids
   * @throws AlertIOException
   */
  private List<String> getUniqueAlertGuidsForAsset(String asset, int state) throws AlertIOException {
    return getUniqueAlertGuidsForAsset(asset, state, null, null);
  }

  private List<String> getUniqueAlertGuidsForAsset(String asset, int state, Date date1, Date date2)
          throws AlertIOException {
    List<String> guids = new ArrayList<String>();
    Connection conn = null;

    // Start off with selecting the DISTINCT alert guids
    String selectStatement = "select DISTINCT(guid) from alerts";

    if (asset != null && !"".equals(asset)) {
      selectStatement = "select DISTINCT(guid) from alerts where asset = ?";
    }

    // / Add constraints

    // Add a date-time constraint if dates are given
    if (date1 != null) {
      if (asset == null || "".equals(asset)) {
        selectStatement += " where (opened BETWEEN ? AND ?)";
      } else {
        selectStatement += " and (opened BETWEEN ? AND ?)";
      }
    }


    // Closed/open/all alerts
    if (state > ALERT_STATE_ALL) {
      if (date1 != null || asset != null) {
        selectStatement += " and ";
      } else {
        selectStatement += " where ";
      }

      switch (state) {
        case ALERT_STATE_OPEN:
          selectStatement += " closed is null";
          break;
        case ALERT_STATE_CLOSED:
          selectStatement += " closed is not null";
          break;
      }
    }

    PreparedStatement ps = null;
    ResultSet rs = null;

    // Execute
    try {
      int paramIndex = 0;

      conn = db.getHsqlConnection();
      ps = conn.prepareStatement(selectStatement);

      // Set asset
      if (asset != null && !"".equals(asset)) {
        paramIndex++;
        ps.setString(paramIndex, asset);
      }

      // Set dates
      if (date1 != null) {
        // Convert to sql timestamp objects and add as query parameters
        Timestamp tsFrom = new Timestamp(date1.getTime());

        if (date2 == null) {
          date2 = new Date();
        }
        Timestamp tsTo = new Timestamp(date2.getTime());

        paramIndex++;
        ps.setTimestamp(paramIndex, tsFrom);
        paramIndex++;
        ps.setTimestamp(paramIndex, tsTo);
      }

      rs = ps.executeQuery();

      // Move the result set guids to a String list
      while (rs.next()) {
        String guid = rs.getString("guid"); // <- hsqldb likes this!
        guids.add(guid);
      }
    } catch (SQLException ex) {
      throw new AlertIOException("Failed to get guids, " + ex.getMessage());
    } finally {
      try {
        if (rs != null) rs.close();
        if (ps != null) ps.close();
        if (conn != null) conn.close();
      } catch (SQLException ex) {
        log.warn("Failed to close database statement and/or connection");
      }
    }

    return guids;
  }

  @SuppressWarnings("unused")
  private int getQueryResultMetaData(ResultSet rs) {
    return 0;
  }
}
