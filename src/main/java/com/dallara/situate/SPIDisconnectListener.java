/*
 * Calls native connect on construction; onDisconnected is an empty override point.
 */
package com.dallara.situate;

public class SPIDisconnectListener {
	public SPIDisconnectListener() {
		connect();
	}

	public void onDisconnected(int sessionId) {
	}

	private native void connect();
}
