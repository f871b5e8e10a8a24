/*
 * Stand-in for the server daemon's API (the host that loads the domain-manager module): a module
 * registers this with ModuleClassLoader.addShutdownHandler and is called once when the daemon
 * stops.
 */
package com.dallara.situate.agent;

public interface ShutdownHandler {
	public void shutdown();
}
