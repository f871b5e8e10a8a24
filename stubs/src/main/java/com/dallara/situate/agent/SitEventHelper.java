/*
 * Stand-in for the server daemon's API: the daemon's event bus. In the real product an event goes
 * through the daemon to every registered listener; here the listeners live in this process and each
 * event is handed to them on a ThreadPool worker, with the listener's class loader as context
 * class loader.
 */
package com.dallara.situate.agent;

import com.dallara.situate.SitEvent;
import com.dallara.situate.ThreadPool;

import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SitEventHelper {
	private static final Log log = LogFactory.getLog(SitEventHelper.class);
	private static final CopyOnWriteArrayList<SitEventListener> listeners = new CopyOnWriteArrayList<SitEventListener>();

	public static void addSitEventListener(SitEventListener l) {
		listeners.add(l);
	}

	public static void removeSitEventListener(SitEventListener l) {
		listeners.remove(l);
	}

	public static void broadcastEvent(final SitEvent e) {
		for (final SitEventListener l : listeners) {
			ThreadPool.queueWork(new Runnable() {
				public void run() {
					Thread t = Thread.currentThread();
					ClassLoader old = t.getContextClassLoader();
					t.setContextClassLoader(l.getClass().getClassLoader());
					try {
						l.handleEvent(e);
					} catch (RuntimeException ex) {
						log.error("Event listener failed on " + e.getCls(), ex);
					} finally {
						t.setContextClassLoader(old);
					}
				}
			});
		}
	}
}
