package com.dallara.sitpm.alert;

import com.dallara.situate.alert.Alert;

/**
 * Hears the changes of an AlertModel. The calls come on the thread that delivered the alert (never
 * the Swing event thread), or on the caller's thread while addAlertModelListener replays the
 * current alerts.
 */
public interface AlertModelListener
{
	public void alertAdded(Alert alert);

	/**
	 * An alert with the same guid replaced oldAlert.
	 */
	public void alertModified(Alert oldAlert, Alert newAlert);

	public void alertDeleted(Alert alert);

	/**
	 * One of AlertModel.STATE_DISCONNECTED, STATE_CONNECTED or STATE_SYNCED.
	 */
	public void stateChanged(int newState);
}
