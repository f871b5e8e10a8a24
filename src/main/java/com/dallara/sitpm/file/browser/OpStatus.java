/*
 * Progress record for an operation on a tree node. The targeted constructor attaches the record to
 * the node, each setter makes the node fire a changed event so the tree repaints, and close
 * detaches it.
 */
package com.dallara.sitpm.file.browser;

import com.dallara.sitpm.common.XOperationStatus;

public class OpStatus implements XOperationStatus
{
  private FsObj target;
  private float percentage;
  private boolean showPercentage;
  private String statusName;

  public OpStatus(FsObj target, String statusName, float percentage)
  {
    this.percentage = percentage;
    showPercentage = true;
    this.statusName = statusName;
    this.target = target;
    target.addOpStatus(this);
  }

  public OpStatus(String statusName)
  {
    showPercentage = false;
    this.statusName = statusName;
  }

  public float getPercentage()
  {
    return percentage;
  }

  public void setPercentage(float percentage)
  {
    // Changes of 0.009 or less are ignored to limit repaints: going from 0.50 to 0.505 fires
    // nothing, while 0.50 to 0.51 fires.
    if (Math.abs(percentage-this.percentage)>0.009) {
      this.percentage = percentage;
      showPercentage = true;
      target.fireChanged();
    }
  }

  public boolean isShowPercentage()
  {
    return showPercentage;
  }

  public void setShowPercentage(boolean showPercentage)
  {
    this.showPercentage = showPercentage;
    target.fireChanged();
  }

  public String getStatusName()
  {
    return statusName;
  }

  public void setStatusName(String statusName)
  {
    this.statusName = statusName;
    target.fireChanged();
  }

  public void close()
  {
    target.removeOpStatus(this);
  }

}
