package com.dallara.situate;

/**
 * Maps the asset names and ids used in <code>//host:</code> names to the assets' connection data.
 * The domain manager's asset manager implements it; Situate.getAssetMapper returns the one in
 * use.
 */
public interface AssetMapper {

	/**
	 * @param name an asset's id or name; an alias asset is followed to its target
	 * @return the asset, or null when there is none
	 */
	public AssetData getAsset(String name);
}
