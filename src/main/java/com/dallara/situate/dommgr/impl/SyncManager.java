package com.dallara.situate.dommgr.impl;

import java.util.Map;

/**
 * The SyncManager is the file sync service
 *
 */
public interface SyncManager {

    void addStatistics(Map<String, String> stats);
}
