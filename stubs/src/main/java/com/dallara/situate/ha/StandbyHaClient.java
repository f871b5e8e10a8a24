/*
 * Stand-in for the server daemon's high-availability API: the standby side, which would follow a
 * primary server. There is no primary to follow, so it only says so.
 */
package com.dallara.situate.ha;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StandbyHaClient {
	private static final Log log = LogFactory.getLog(StandbyHaClient.class);

	public StandbyHaClient() {
		log.info("HA: standby client, no primary server to follow");
	}
}
