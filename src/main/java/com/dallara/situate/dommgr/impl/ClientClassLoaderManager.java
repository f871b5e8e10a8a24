/*
 * Marker type with no methods, implemented by the plugin directory manager.
 */
package com.dallara.situate.dommgr.impl;

public interface ClientClassLoaderManager {
}
