/*
 * Stand-in for the server daemon's high-availability API: the primary side, which would serve a
 * standby server. The stand-in runs without a standby.
 */
package com.dallara.situate.ha;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PrimaryHaServer implements HaNotifier {
	private static final Log log = LogFactory.getLog(PrimaryHaServer.class);

	public PrimaryHaServer() {
		log.info("HA: primary server, no standby configured");
	}
}
