/*
 * Extends the directory SPI with a method receiving string statistics.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.DirectorySPI;

import java.util.Map;

public interface ActionManager
	extends DirectorySPI
{
	void addStatistics(Map<String, String> stats);
}
