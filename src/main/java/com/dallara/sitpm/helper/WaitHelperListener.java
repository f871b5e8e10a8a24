/*
 * Called by WaitHelper on each count change, with true while the count is positive.
 */
package com.dallara.sitpm.helper;

public interface WaitHelperListener {
  public void waitStatusChanged(boolean isWaiting);
}
