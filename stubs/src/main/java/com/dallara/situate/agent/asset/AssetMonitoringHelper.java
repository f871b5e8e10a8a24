/*
 * Stand-in for the server daemon's API: the daemon monitors the assets the module names here (its
 * agents report their state and rule alerts). Every agent is this machine, so the stand-in only
 * keeps the set of monitored asset ids.
 */
package com.dallara.situate.agent.asset;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetMonitoringHelper {
	private static final Log log = LogFactory.getLog(AssetMonitoringHelper.class);
	private static final Set<String> monitored = ConcurrentHashMap.newKeySet();

	public static void startAssetMonitor(String assetId) {
		if (monitored.add(assetId) && log.isDebugEnabled()) {
			log.debug("Monitoring asset " + assetId);
		}
	}

	public static void stopAssetMonitor(String assetId) {
		monitored.remove(assetId);
	}

	public static boolean isMonitored(String assetId) {
		return monitored.contains(assetId);
	}
}
