package com.dallara.situate.domain;

import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;

/**
 * Name lookup returns an array, so one name can match more than one asset, while an id gives a
 * single asset.
 */
public interface AssetManager extends GroupedObjectSupport {

    public Attributes getStatistics();

    public void addAssetListener(AssetManagerListener listener);

    /**
     * Sets up the queue for the asset update events.
     */
    public void initAssetUpdateQueue();

    public AssetData getAssetById(String assetId);

    public AssetData[] getAssetByName(String name);

    /**
     * Writes the collected statistics to the persistent store.
     */
    public void collectPersistentStatistics();
}
