package com.dallara.situate;

/**
 * Read-only view of an asset's data, as the asset manager lists it (AssetManagerImpl.getObjects).
 * AssetData has the same getters.
 */
public interface AssetDataRef extends JSONSupport {

	public String getName();

	public String getHostname();

	public int getPort();

	public int getFtPort();

	public String getDescription();

	public String getDistro();

	public String getMachine();

	public String getRelease();

	public String getSysname();

	public String getVersion();

	public String getAgentVersion();

	public String getArchTag();

	public String getIpAddress();

	public String getId();

	public String getAgentId();
}
