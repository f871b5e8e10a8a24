/*
 * Gives access to the asset, group and alert managers.
 */
package com.dallara.situate.domain;

public interface DomMgr {

    public AssetManager getAssetManager();

    public GroupMgr getGroupMgr();

    public AlertManager getAlertManager();

}
