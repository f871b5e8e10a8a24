package com.dallara.situate.alert;

public interface AlertDispatcher extends AlertListener {
  /**
   * When an alert is created, destroyed, or updated via the
   * {@link com.dallara.situate.Directory#addAlertListener(DirName, AlertListener) Directory.addAlertListener(...)}
   * method, then all alert listeners added to this object will receive notice
   * of the operation.
   *
   * @param listener Alert listener to be added
   */
  public void addListener(AlertListener listener);

  public void removeListener(AlertListener listener);
}
