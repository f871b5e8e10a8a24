/*
 * Part of the stand-in for the native runtime: alerts, kept in memory. A monitor.Alert handle
 * (from monitor.AlertFactory) writes one; each update() publishes a new generation to the
 * AlertListeners added for a name that covers the alert's createdBy or createdAbout name (all of
 * them for "/"), and closing it (its close, or its collection) removes it with alertDestroyed. A
 * listener added later is first sent the open alerts, between onStartSync and onEndSync.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.alert.Alert;
import com.dallara.situate.alert.AlertListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class AlertStore {
	/** One alert at one generation. */
	static class Record implements Cloneable {
		String guid = UUID.randomUUID().toString();
		int generation;
		long time;
		boolean event;
		int level;
		String id;
		Object[] args = new Object[0];
		DirName createdBy;
		DirName createdAbout;
		int errorCode;
		String exceptionMesg;
		String exceptionTrace;
		Attributes attributes;
		Acl acl;
		boolean published;

		Record snapshot() {
			try {
				Record r = (Record) super.clone();
				r.args = args.clone();
				r.attributes = attributes == null ? null : attributes.clone();
				return r;
			} catch (CloneNotSupportedException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	private static final LinkedHashMap<String, Record> open = new LinkedHashMap<String, Record>();

	static synchronized void publish(Record r) {
		r.generation++;
		r.time = System.currentTimeMillis();
		r.published = true;
		open.put(r.guid, r);
		final Record snap = r.snapshot();
		for (DirectoryService.Reg reg : DirectoryService.listeners) {
			if (reg.listener instanceof AlertListener && covers(reg.dn, snap)) {
				final AlertListener l = (AlertListener) reg.listener;
				DirectoryService.deliver(l, new Runnable() {
					public void run() {
						l.alertUpdated(new Alert(Handles.put(snap), false));
					}
				});
			}
		}
	}

	static synchronized void destroy(Record r) {
		if (open.remove(r.guid) == null) {
			return;
		}
		final String guid = r.guid;
		for (DirectoryService.Reg reg : DirectoryService.listeners) {
			if (reg.listener instanceof AlertListener && covers(reg.dn, r)) {
				final AlertListener l = (AlertListener) reg.listener;
				DirectoryService.deliver(l, new Runnable() {
					public void run() {
						l.alertDestroyed(guid);
					}
				});
			}
		}
	}

	private static boolean covers(DirName dn, Record r) {
		if (dn == null || dn.getSize() == 0) {
			return true;
		}
		String n = dn.toString();
		return (r.createdBy != null && r.createdBy.toString().startsWith(n)) || (r.createdAbout != null && r.createdAbout.toString().startsWith(n));
	}

	static synchronized void addListener(DirName dn, final AlertListener l, DirState owner) {
		DirectoryService.listeners.add(new DirectoryService.Reg(dn, l, owner));
		final List<Record> now = new ArrayList<Record>();
		for (Record r : open.values()) {
			if (covers(dn, r)) {
				now.add(r.snapshot());
			}
		}
		// each step on its own, so a listener that does not take part in the sync still gets the alerts
		DirectoryService.deliver(l, new Runnable() {
			public void run() {
				l.onAlertListenerConnected();
			}
		});
		DirectoryService.deliver(l, new Runnable() {
			public void run() {
				l.onStartSync();
			}
		});
		DirectoryService.deliver(l, new Runnable() {
			public void run() {
				for (Record r : now) {
					l.alertUpdated(new Alert(Handles.put(r), false));
				}
			}
		});
		DirectoryService.deliver(l, new Runnable() {
			public void run() {
				l.onEndSync();
			}
		});
	}

	static void removeListeners(DirState owner) {
		for (DirectoryService.Reg r : DirectoryService.listeners) {
			if (r.owner == owner && r.listener instanceof AlertListener) {
				DirectoryService.listeners.remove(r);
				final AlertListener l = (AlertListener) r.listener;
				DirectoryService.deliver(l, new Runnable() {
					public void run() {
						l.onAlertListenerDisconnected();
					}
				});
			}
		}
	}

	public static synchronized List<String> openAlerts() {
		return new ArrayList<String>(open.keySet());
	}
}
