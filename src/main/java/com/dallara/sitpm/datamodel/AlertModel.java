/*
 * Keeps the client's map of alerts keyed by GUID, fills it from directory alert callbacks, and
 * relays every change to registered AlertModelListeners. The constructor registers for alerts at
 * the directory root and loads message definitions from an alertcatalog file under the install
 * path. A sync is onStartSync, then alertUpdated for each alert the server reports, then
 * onEndSync, which deletes any alert not reported again; outside a sync, alertUpdated simply adds
 * or replaces. The map is guarded by its own monitor, and listener callbacks run outside that lock
 * on a snapshot of the listener list.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.alert.AlertModelListener;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.alert.Alert;
import com.dallara.situate.alert.AlertDefinition;
import com.dallara.situate.alert.AlertDefinitionManager;
import com.dallara.situate.alert.AlertListener;
import com.dallara.situate.alert.AlertModelInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Model of all alerts received from Situate server.
 * 
 * During a sync, alerts that the server does not report again are removed
 * when the sync ends. After that it is just add/delete.
 */
public class AlertModel implements AlertListener, AlertModelInterface {
	/**
	 * Connection states passed to stateChanged: the model starts disconnected, becomes connected
	 * in onAlertListenerConnected, and becomes synced only in onEndSync.
	 */
	public static final int STATE_DISCONNECTED = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_SYNCED = 3;
	/**
	 * True between onStartSync and onEndSync; while set, alertUpdated only re-marks an alert it
	 * already holds as synced instead of replacing it.
	 */
	boolean syncing = false;
	private int state = STATE_DISCONNECTED;

	private final Vector<AlertModelListener> alertListeners = new Vector<AlertModelListener>();
	/**
	 * Alerts by GUID; every access in this class locks on the map itself, and getAlerts hands out
	 * this same instance.
	 */
	private final HashMap<String, Alert> alerts = new HashMap<String, Alert>();

	private AlertDefinitionManager adf;

	private static final Log log = LogFactory.getLog(DataModel.class);

	/**
	 * Registers for alerts under the root name first; a DirectoryException there stops
	 * construction before the catalog is read.
	 */
	public AlertModel(Directory dir) throws DirectoryException {
		dir.addAlertListener(DirName.createFromString("/"), this);

		adf = new AlertDefinitionManager();
		File f = new File(Sitpm.getInstallPath() + File.separator
				+ "alertcatalog");
		adf.load(f);
	}

	public AlertDefinitionManager getAlertDefinitionManager() {
		return adf;
	}

	/**
	 * Stores the alert under its GUID, replacing any alert with the same GUID, and marks it synced
	 * so a running sync keeps it. Two adds with GUID g give one alertAdded and then one
	 * alertModified(first, second).
	 */
	public void addAlert(Alert alert) {
		alert.setAlertModel(this);
		Alert old = null;
		alert.setSynced(true);
		synchronized (alerts) {
			Alert a = alerts.get(alert.getGuid());
			if (a == null) {
				a = alert;
				alerts.put(alert.getGuid(), alert);
			} else {
				old = alerts.remove(a.getGuid());
				alerts.put(alert.getGuid(), alert);
			}
		}

		if (old != null) {
			// Listeners are called on a copy of the list, so a callback may add or remove
			// listeners without disturbing this loop.
			for (AlertModelListener l : new ArrayList<AlertModelListener>(alertListeners))
				l.alertModified(old, alert);
		} else {
			for (AlertModelListener l : new ArrayList<AlertModelListener>(alertListeners))
				l.alertAdded(alert);
		}
	}

	/**
	 * Notifies alertDeleted only if an entry existed, so an unknown or repeated id does nothing
	 * beyond the log line.
	 */
	public void removeAlert(String id) {
		log.info("removeAlert: " + id);
		Alert a;
		synchronized (alerts) {
			a = alerts.remove(id);
		}
		if (a != null) {
			for (AlertModelListener l : new ArrayList<AlertModelListener>(alertListeners))
				l.alertDeleted(a);
		}
	}

	/********************************/
	/** AlertListener interface */
	/********************************/
	@Override
	public void alertUpdated(Alert alert) {
		log.info("updatedAlert: " + alert.getGuid());
		alert.setAlertModel(this);

		// During a sync, an alert already held stays the same object and is only flagged synced,
		// with no listener call; a new GUID, or any update outside a sync, goes through addAlert,
		// which replaces it and notifies listeners.
		boolean found = false;
		synchronized (alerts) {
			if (syncing) {
				Alert a = alerts.get(alert.getGuid());
				if (a != null) {
					a.setSynced(true);
					found = true;
				}
			}
		}
		if (!found)
			addAlert(alert);
	}

	@Override
	public void alertDestroyed(String id) {
		removeAlert(id);
	}

	/**
	 * Connect and disconnect only change the state and broadcast it; the alerts held are kept
	 * until a sync ends.
	 */
	public void onAlertListenerConnected() {
		state = STATE_CONNECTED;
		log.info("connected");
		updateState();

	}

	public void onAlertListenerDisconnected() {
		state = STATE_DISCONNECTED;
		log.info("alert listener disconnected: disconnected");
		updateState();
	}

	/**
	 * Clears the synced flag on every held alert so that onEndSync can tell which ones the server
	 * did not report again.
	 */
	public void onStartSync() {
		log.info("startSYNC");
		synchronized (alerts) {
			syncing = true;
			for (Alert a : alerts.values())
				a.setSynced(false);
		}
	}

	/**
	 * Unsynced GUIDs are collected under the lock and removed afterwards, because removeAlert
	 * takes the lock and calls listeners itself. Holding A and B, a sync that reports only A
	 * removes B, and then the state becomes STATE_SYNCED.
	 */
	public void onEndSync() {
		log.info("endSYNC");
		ArrayList<String> toRemove = new ArrayList<String>();
		synchronized (alerts) {
			for (Alert a : alerts.values()) {
				if (!a.isSynced())
					toRemove.add(a.getGuid());
			}
		}
		for (String s : toRemove)
			removeAlert(s);
		state = STATE_SYNCED;
		syncing = false;
		updateState();
	}

	private void updateState() {
		for (AlertModelListener l : new ArrayList<AlertModelListener>(alertListeners))
			l.stateChanged(state);
	}

	/**
	 * The new listener first gets every held alert replayed as alertAdded, under the alerts lock
	 * so no change slips in between, and then gets the current state.
	 */
	public void addAlertModelListener(AlertModelListener l) {
		alertListeners.add(l);
		synchronized (alerts) {
			for (Alert a : alerts.values())
				l.alertAdded(a);
		}
		l.stateChanged(state);
	}

	public void removeAlertModelListener(AlertModelListener l) {
		alertListeners.remove(l);
	}

	public void uiDelete(ArrayList<String> guids) {
		for (String s : guids)
			removeAlert(s);
	}

	/**
	 * Removes only alerts whose isEvent is true; all others stay in the model.
	 */
	public void uiDeleteAll() {
		ArrayList<String> a = new ArrayList<String>();
		synchronized (alerts) {
			for (Alert alert : alerts.values()) {
				if (alert.isEvent())
					a.add(alert.getGuid());
			}
		}

		uiDelete(a);
	}

	/**
	 * Fills the definition's short-message template with the alert's arguments through
	 * String.format; an id with no definition yields a placeholder text naming the id instead.
	 */
	public String generateShortMessage(Alert alert) {
		AlertDefinition ad = adf.getAlertDefinition(alert.getId());
		if (ad == null)
			return "<no alert definition: alert is id: " + alert.getId() + ">";
		String sm = ad.getShortMessage();
		return String.format(sm, alert.getArgs());
	}

	/**
	 * Same lookup and fallback as generateShortMessage, using the long-message template.
	 */
	public String generateLongMessage(Alert alert) {
		AlertDefinition ad = adf.getAlertDefinition(alert.getId());
		if (ad == null)
			return "<no alert definition: alert is id: " + alert.getId() + ">";
		String sm = ad.getLongMessage();
		return String.format(sm, alert.getArgs());
	}

	public String getDescription(Alert alert) {
		AlertDefinition ad = adf.getAlertDefinition(alert.getId());
		if (ad == null)
			return "<no alert definition: alert is id: " + alert.getId() + ">";
		return ad.getDescription();
	}

	/**
	 * Returns the live map, not a copy; readers that iterate it can lock on the map as this class
	 * does.
	 */
	public HashMap<String, Alert> getAlerts() {
		return alerts;
	}
}
