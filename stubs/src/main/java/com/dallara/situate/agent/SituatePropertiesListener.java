/*
 * Stand-in for the server daemon's API: told when the Situate properties file under the install
 * path changes (ModuleClassLoader.addSituatePropertiesListener).
 */
package com.dallara.situate.agent;

public interface SituatePropertiesListener {
	public void propertiesChanged();
}
