/*
 * Stand-in for the server daemon's API: receives CMDB updates that agents send (CiUpdateHelper).
 */
package com.dallara.situate.agent;

import com.dallara.situate.ci.CiUpdate;

public interface CiUpdateListener {
	public void handleEvent(CiUpdate update);
}
