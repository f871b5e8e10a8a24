/*
 * Stand-in for the server daemon's API: the daemon monitors the assets the module names here (its
 * agents identify themselves and report their state and rule alerts). Every agent is this machine,
 * so the stand-in keeps the set of monitored asset ids and has each agent identify itself.
 */
package com.dallara.situate.agent.asset;

import com.dallara.situate.ThreadPool;
import com.dallara.situate.agent.DomainHelper;
import com.dallara.situate.agent.IdentifyHelper;
import com.dallara.stub.runtime.Install;

import java.net.InetAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetMonitoringHelper {
	private static final Log log = LogFactory.getLog(AssetMonitoringHelper.class);
	private static final Set<String> monitored = ConcurrentHashMap.newKeySet();

	/**
	 * The daemon connects to the asset's agent, which then identifies itself to the module as a
	 * joined agent does on each connect: a known asset reconnecting (discover 2) with its asset id,
	 * from this machine's address.
	 */
	public static void startAssetMonitor(final String assetId) {
		if (!monitored.add(assetId)) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("Monitoring asset " + assetId);
		}
		final IdentifyHelper h = DomainHelper.getIdentifyHelper();
		if (h != null) {
			ThreadPool.queueWork(new Runnable() {
				public void run() {
					Thread t = Thread.currentThread();
					ClassLoader old = t.getContextClassLoader();
					t.setContextClassLoader(h.getClass().getClassLoader());
					try {
						Install.Domain d = Install.domain();
						h.identify(2, d == null ? null : d.name, null, InetAddress.getLoopbackAddress().getHostAddress(), null, null, null,
								null, null, assetId);
					} finally {
						t.setContextClassLoader(old);
					}
				}
			});
		}
	}

	public static void stopAssetMonitor(String assetId) {
		monitored.remove(assetId);
	}

	public static boolean isMonitored(String assetId) {
		return monitored.contains(assetId);
	}
}
