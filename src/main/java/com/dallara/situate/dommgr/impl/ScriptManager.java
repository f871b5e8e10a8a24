/*
 * Directory SPI contract that can also take string-keyed statistics.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.DirectorySPI;

import java.util.Map;

public interface ScriptManager extends DirectorySPI {
	public void addStatistics(Map<String, String> statistics);
}
