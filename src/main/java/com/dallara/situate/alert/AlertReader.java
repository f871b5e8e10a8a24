package com.dallara.situate.alert;

import com.dallara.situate.alert.exception.AlertIOException;

import java.util.Date;
import java.util.List;

public interface AlertReader {
  /*
   * Public constants
   */
  public static final int ALERT_STATE_ALL = 0;
  public static final int ALERT_STATE_OPEN = 1;
  public static final int ALERT_STATE_CLOSED = 2;


  // / Public Methods
  public AlertInterface getAlert(String alertGuid) throws AlertIOException;

  /**
   * Get all alerts for a certain asset.
   *
   * @param asset
   * @return
   * @throws AlertIOException
   */
  public List<AlertInterface> getAlertsForAsset(String asset) throws AlertIOException;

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
  public List<AlertInterface> getAlertsForAsset(String asset, Date date1, Date date2) throws AlertIOException;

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
  public List<AlertInterface> getAlertsForAsset(String asset, Date date1, Date date2, int alertState) throws AlertIOException;

  /**
   * Get all open (not closed) alerts.
   *
   * @return <tt>List</tt> of <tt>JAlerts</tt>
   * @throws AlertIOException
   */
  public List<AlertInterface> getOpenAlerts() throws AlertIOException;

  /**
   * Get all open alerts that occoured between date1 and date2.
   *
   * @param date1 Start date
   * @param date2 End date
   * @return <tt>List</tt> of <tt>JAlerts</tt>
   * @throws AlertIOException
   */
  public List<AlertInterface> getOpenAlerts(Date date1, Date date2) throws AlertIOException;

  /**
   * Get all alerts within a date range and state (state of the alert = opened or closed).
   *
   * @param date1
   * @param date2
   * @param alertState Valid ranges: <tt>AlertReader.ALERT_STATE_ALL</tt>, <tt>AlertReader.ALERT_STATE_OPEN</tt> and <tt>AlertReader.ALERT_STATE_CLOSED</tt>
   * @return <tt>List</tt> of <tt>JAlerts</tt>
   * @throws AlertIOException
   */
  public List<AlertInterface> getAlerts(Date date1, Date date2, int alertState) throws AlertIOException;
}
