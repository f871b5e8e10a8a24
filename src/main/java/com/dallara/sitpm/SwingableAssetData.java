/*
 * Adds asset data retrieval to Swingable, reported through a SwingResult callback.
 */
package com.dallara.sitpm;

import com.dallara.situate.AssetData;

public interface SwingableAssetData extends Swingable
{
    public void getAsset(SwingResult<AssetData> result);
}
