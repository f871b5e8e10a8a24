/*
 * Reads the fields of one asset held in a DomainConfig xmlbean, found by its position in the asset
 * array, and can write those fields out as JSON. Each getter fetches the asset array on every call
 * instead of keeping a reference to it, so it reflects whatever asset sits at that position when
 * it is called. If assets are added or removed, the same index may name a different asset or fall
 * outside the array. A null slot makes the string getters return null and the port getters return
 * 0. encodeJSON calls every getter in a fixed order, and toString is built on encodeJSON.
 */
package com.dallara.situate.dommgr.helper;

import com.dallara.situate.AssetDataRef;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig;

/**
 * A AssetData proxy.
 * 
 */
public class AssetDataRefImpl implements AssetDataRef {
    /**
     * Kept by reference and read through on each getter call, so later edits to the configuration
     * show up in later results.
     */
    private final DomainConfig domainConfig;
    /**
     * Position in the asset array. It is never range-checked, so a value outside the array makes
     * every getter throw ArrayIndexOutOfBoundsException.
     */
    private final int index;

    /**
     * Constructs an AssetDataRefImpl object, which is used to access an Asset
     * object from the DomainConfig xmlbean
     * 
     * @param domainConfig
     *            DomainConfig xmlbean object
     * @param index
     *            index of the asset
     */
    public AssetDataRefImpl(final DomainConfig domainConfig, final int index) {
        this.domainConfig = domainConfig;
        this.index = index;
    }

    public String getName() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getName();
        else
            return null;
    }

    public String getHostname() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getHostname();
        else
            return null;
    }

    /**
     * A missing asset gives port 0, which encodeJSON writes as a number, the same as a real port.
     */
    public int getPort() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getPort();
        else
            return 0;
    }

    public int getFtPort() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getFtPort();
        else
            return 0;
    }

    public String getDescription() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getDescription();
        else
            return null;
    }

    public String getDistro() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getDistro();
        else
            return null;
    }

    public String getMachine() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getMachine();
        else
            return null;
    }

    public String getRelease() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getRelease();
        else
            return null;
    }

    public String getSysname() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getSysname();
        else
            return null;
    }

    public String getVersion() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getVersion();
        else
            return null;
    }

    public String getAgentVersion() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getAgentVersion();
        else
            return null;
    }

    public String getArchTag() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getArchTag();
        else
            return null;
    }

    public String getIpAddress() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getIpAddress();
        else
            return null;
    }

    public String getId() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getId();
        else
            return null;
    }

    public String getAgentId() {
        final DomainConfig.Asset[] asset = this.domainConfig.getAssetArray();
        if (asset[this.index] != null)
            return asset[this.index].getAgentId();
        else
            return null;
    }

    /**
     * Writes one JSON object holding fifteen asset fields plus a class entry. Some keys differ
     * from the getter names: getDescription is written as desc and getFtPort as ftport. Null
     * string values are passed to the builder as they are.
     */
    public JSONUtils.JBuilder encodeJSON(final JSONUtils.JBuilder jb)
            throws NoJSONMappingException {
        jb.startObject();
        jb.append("name", getName());
        jb.append("hostname", getHostname());
        jb.append("port", getPort());
        jb.append("ftport", getFtPort());
        jb.append("desc", getDescription());
        jb.append("distro", getDistro());
        jb.append("machine", getMachine());
        jb.append("release", getRelease());
        jb.append("sysname", getSysname());
        jb.append("version", getVersion());
        jb.append("agentVersion", getAgentVersion());
        jb.append("archTag", getArchTag());
        jb.append("ipAddress", getIpAddress());
        jb.append("id", getId());
        jb.append("agentId", getAgentId());
        // The runtime class name is written, so a subclass would report its own name.
        jb.append("class", this.getClass().getName());
        return jb.endObject();
    }

    @Override
    public String toString() {
        try {
            // Builds the JSON with a builder from JSONUtils.create(2, null). If any value cannot
            // be mapped, only the class name is returned.
            return this.encodeJSON(JSONUtils.create(2, null))
                    .toString();
        } catch (NoJSONMappingException e) {
            return this.getClass().getName();
        }
    }
}
