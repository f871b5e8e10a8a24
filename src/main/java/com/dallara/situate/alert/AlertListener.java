package com.dallara.situate.alert;

/**
 * Receives the alerts of a directory name, registered with Directory.addAlertListener. On connect
 * the server replays its open alerts between onStartSync and onEndSync; alerts not replayed in
 * that window no longer exist.
 */
public interface AlertListener {
	/**
	 * An alert was raised or changed. The same guid arrives again with a higher generation.
	 */
	public void alertUpdated(Alert alert);

	/**
	 * The alert with this guid was closed.
	 */
	public void alertDestroyed(String guid);

	public void onAlertListenerConnected();

	public void onAlertListenerDisconnected();

	public void onStartSync();

	public void onEndSync();
}
