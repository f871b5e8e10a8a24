/*
 * Stand-in for the server daemon's high-availability API: what the primary server tells its
 * standby. The stand-in runs without a standby, so there is nothing to tell.
 */
package com.dallara.situate.ha;

public interface HaNotifier {
}
