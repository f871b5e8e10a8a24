/*
 * Stand-in for the native runtime's SPIDisconnectListener: each one hears the session id of every
 * directory that logs out.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.SPIDisconnectListener;

public class SPIDisconnectListenerNatives {
	public static void connect(SPIDisconnectListener self) {
		DirectoryService.disconnectListeners.add(self);
	}
}
