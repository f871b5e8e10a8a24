package com.dallara.situate.domain;

/**
 * Told about changes to the domain's assets, by asset name.
 */
public interface AssetManagerListener {

    public void assetAdded(String name);

    public void assetRemoved(String name);

    public void assetModified(String name);
}
