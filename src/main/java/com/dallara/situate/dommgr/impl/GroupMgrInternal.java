/*
 * Extends the group manager with calls for internal code: attaching an asset manager, adding
 * statistics through a deprecated map method, and reading statistics as attributes.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Attributes;
import com.dallara.situate.domain.AssetManager;
import com.dallara.situate.domain.GroupMgr;

import java.util.Map;

/**
 * Defines methods to be used by internal code
 *
 */
public interface GroupMgrInternal extends GroupMgr {

	public void setupAssetMgr(AssetManager assetMgr);

	@Deprecated
	public void addStatistics(Map<String, String> stat);

	public Attributes getStatistics();
}
