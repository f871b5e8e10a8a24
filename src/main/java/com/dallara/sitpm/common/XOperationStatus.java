/*
 * Exposes a percentage, whether to show it, and a status name.
 */
package com.dallara.sitpm.common;

public interface XOperationStatus {
    public float getPercentage();
    public boolean isShowPercentage();
    public String getStatusName();
}
