/*
 * Callback contract receiving SchedulePanelEvent notifications, one event per panelHidden call.
 */
package com.dallara.sitpm.event;

public interface SchedulePanelListener {

    public void panelHidden(SchedulePanelEvent e);
}
