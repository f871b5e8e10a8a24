/*
 * Stand-in for the server daemon's API: the module registers its asset mapper here and the
 * runtime stand-in hands it out through Situate.getAssetMapper().
 */
package com.dallara.situate.agent.asset;

import com.dallara.situate.AssetMapper;

public class AssetMapperHelper {
	private static volatile AssetMapper mapper;

	public static void setAssetMapper(AssetMapper m) {
		mapper = m;
	}

	public static AssetMapper getAssetMapper() {
		return mapper;
	}
}
