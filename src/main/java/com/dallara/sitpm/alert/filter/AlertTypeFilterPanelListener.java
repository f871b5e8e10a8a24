package com.dallara.sitpm.alert.filter;

/**
 * Notified when the alert type chosen in an AlertTypeFilterPanel changes.
 */
public interface AlertTypeFilterPanelListener
{
    public void alertTypeFilterChanged();
}
