/*
 * Stand-in for the server daemon's API: CMDB updates that agents send reach the module through the
 * listeners added here. This machine is the only agent; a stand-in part that has an update for the
 * module hands it to post().
 */
package com.dallara.situate.agent;

import com.dallara.situate.ci.CiUpdate;

import java.util.concurrent.CopyOnWriteArrayList;

public class CiUpdateHelper {
	private static final CopyOnWriteArrayList<CiUpdateListener> listeners = new CopyOnWriteArrayList<CiUpdateListener>();

	public void addCiUpdateListener(CiUpdateListener l) {
		listeners.add(l);
	}

	public void removeCiUpdateListener(CiUpdateListener l) {
		listeners.remove(l);
	}

	public static void post(CiUpdate u) {
		for (CiUpdateListener l : listeners) {
			l.handleEvent(u);
		}
	}
}
