/*
 * Stand-in for the server daemon's API: receives the events broadcast through SitEventHelper.
 */
package com.dallara.situate.agent;

import com.dallara.situate.SitEvent;

public interface SitEventListener {
	public void handleEvent(SitEvent e);
}
