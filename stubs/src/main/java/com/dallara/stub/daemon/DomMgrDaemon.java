/*
 * Stand-in for the server daemon, as a short example: starts the domain-manager module alone from
 * the install at -Dsituate.home and keeps it running until the process is stopped (the module's
 * shutdown handlers then run).
 *
 *   java -Dsituate.home=<install> -Djava.library.path=<build>/native -cp <classes:deps> \
 *        com.dallara.stub.daemon.DomMgrDaemon
 */
package com.dallara.stub.daemon;

import com.dallara.situate.agent.ModuleClassLoader;

public class DomMgrDaemon {
	public static void main(String[] args) throws Exception {
		if (System.getProperty("situate.home") == null) {
			System.err.println("Usage: java -Dsituate.home=<install dir> -Djava.library.path=<dir of libsituate.so> " + DomMgrDaemon.class.getName());
			System.exit(2);
		}
		ModuleClassLoader mcl = ModuleHost.start();
		System.out.println("Domain manager running for domain " + mcl.getServesDomain() + " (stop with Ctrl-C)");
		Thread.currentThread().join();
	}
}
