/*
 * Single-method callback through which RefinerConfigEvent notifications are delivered to
 * listeners.
 */
package com.dallara.sitpm.event;

public interface RefinerConfigEventListener {

    public void ConfigChanged(RefinerConfigEvent nodeEvent);
}
