package com.dallara.situate.alert;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.alert.exception.AlertIOException;

import java.io.Serializable;

/**
 * Implements the AlertInterface.
 * <p/>
 * Instances of this class are serializeable.
 */
public class JAlert implements AlertInterface, Serializable {
  // / Private data
  private String guid;
  private int isEvent;
  private long opened;
  private long closed;
  private long lastUpdated;
  private String createdBy;
  private String createdAbout;
  private String asset;
  private int generation;
  private int errorCode;
  private int level;
  private String id;
  private String exceptionMessage;
  private String exceptionTrace;
  private Object[] args;
  private Attributes attrs;
  private Acl acl;

  public JAlert(String alertGuid, int alertGeneration) throws AlertIOException {
    if (alertGuid == null) {
      throw new AlertIOException("Unable to instantiate JAlert object, guid is null");
    }

    guid = alertGuid;
    generation = alertGeneration;
  }

  /**
   * @return the asset this alert indicates which the user MIGHT have some control over.
   */
  public String getAsset() {
    // Extract the name of the asset from the asset/about path, stored in the db as createdAbout[0]
    try {
      DirName dirName = DirName.createFromString(getCreatedAboutStr());
      return dirName.get(0).getStringAttribute("name");
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Get the object getName which generated the alert. The actual object getName is stored in the db
   * as createdAbout[1].
   *
   * @return Name of the object which generated the alert
   */
  public String getAboutInfo() {
    // Extract the name of the 'about' object (created from asset) from the asset/about path
    try {
      DirName dirName = DirName.createFromString(getCreatedAboutStr());
      return dirName.get(1).getStringAttribute("name");
    } catch (Exception ex) {
      return "";
    }
  }

  /**
   * @return the guid of this alert
   */
  public String getGuid() {
    return guid;
  }

  /**
   * @return the generation of this alert
   */
  public int getGeneration() {
    return generation;
  }


  /**
   * @return boolean indicating whether this alert represents an event or a system condition/state
   */
  public boolean isEvent() {
    if (isEvent != 0) {
      return true;
    }
    return false;
  }

  /**
   * Set the event state of the alert. This means that the alert represents either an event or a
   * system condition/state which should be resolved.
   *
   * @param isEvent If <tt>0</tt> alert is considered <i>condition</i>, otherwise an <i>event</i>
   */
  public void setEvent(int isEvent) {
    this.isEvent = isEvent;
  }

  /**
   * Get the level of the alert.
   *
   * @return
   */
  public int getLevel() {
    return level;
  }

  /**
   * Set the alert level.
   *
   * @param level
   */
  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * Get the error code used by the alert.
   *
   * @return
   */
  public int getErrorCode() {
    return errorCode;
  }


  /**
   * Set the error code for this alert.
   *
   * @param errorCode
   */
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }


  /**
   * Get the time from when the alert was last updated.
   *
   * @return
   */
  public long getTime() {
    return lastUpdated;
  }

  public void setTime(long updated) {
    lastUpdated = updated;
  }

  /**
   * Get the alert ID, a unique identifier for an kind of alert. This can be viewed as the alert
   * subject/category.
   * @return
   */
  public String getId() {
    return id;
  }

  /**
   * Set the alert id.
   *
   * @param id
   */
  public void setId(String id) {
    this.id = id;
  }

  public Object[] getArgs() {
    return args;
  }

  public void setArgs(Object[] args) {
    this.args = args;
  }

  /**
   * Get the exception message
   *
   * @return
   * @see java.lang.Exception#getMessage()
   */
  public String getExceptionMesg() {
    return exceptionMessage;
  }

  /**
   * Set the exceptions message.
   *
   * @param mesg
   */
  public void setExceptionMesg(String mesg) {
    exceptionMessage = mesg;
  }

  /**
   * The stack trace is currently omitted, so this always returns null.
   * @return
   */
  public String getExceptionTrace() {
    return null;
  }

  /**
   * Set the exception stack trace
   *
   * @param trace
   */
  public void setExceptionTrace(String trace) {
    exceptionTrace = trace;
  }


  /**
   * Get the DirName for the objects which the alert is created from/about, stored
   * in the database as a <tt>PATH</tt>.
   *
   * Can be obtained by <tt>Alert.getCreatedAbout()</tt>
   * <br/><br/>
   * @return Dirname PATH representing the asset/obj
   */
  public String getCreatedAboutStr() {
    return createdAbout;
  }

  public void setCreatedAbout(String about) {
    createdAbout = about;
  }

  /**
   * Get the DirName for the user trace who triggered the alert.
   *
   * @return Dirname PATH, most likely userId/credential which triggered the alert
   */
  public String getCreatedByStr() {
    return createdBy;
  }

  public void setCreatedBy(String by) {
    createdBy = by;
  }

  public Attributes getAttributes() {
    return attrs;
  }

  public void setAttributes(Attributes attrs) {
    this.attrs = attrs;
  }

  public Acl getAcl() {
    return acl;
  }

  public long getOpened() {
    return opened;
  }

  public void setOpened(long date) {
    opened = date;
  }

  public long getClosed() {
    return closed;
  }

  public void setClosed(long date) {
    closed = date;
  }
}
