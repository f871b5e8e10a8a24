/*
 * Holds an endpoint group's id, name and description as a serializable bean, with value equality
 * over all three fields, so configs built from the same strings compare equal and hash alike.
 */
package com.dallara.situate.asset.groups;

import java.io.Serializable;

/**
 * Configuration of an endpoint (integration) group, the endpoint counterpart of AssetGroupConfig.
 * Endpoint groups have no admission workflow, so only the group's id, name and description are
 * kept.
 */
public class EndpointGroupConfig implements Serializable 
{
    /**
     * hashCode and equals cover the same three fields.
     */
    @Override
    public int hashCode() {
        // Folds the three fields in with multiplier 79 from seed 3, a null field adding 0; with
        // all three null the result is 3*79*79*79 = 1479117.
        int hash = 3;
        hash = 79 * hash + (this.groupId != null ? this.groupId.hashCode() : 0);
        hash = 79 * hash + (this.description != null ? this.description.hashCode() : 0);
        hash = 79 * hash + (this.groupName != null ? this.groupName.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison rather than instanceof means a subclass object never equals this
        // class's object even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EndpointGroupConfig other = (EndpointGroupConfig) obj;
        // Each field test counts two nulls as equal and a null against a non-null as different.
        if ((this.groupId == null) ? (other.groupId != null) : !this.groupId.equals(other.groupId)) {
            return false;
        }
        if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
            return false;
        }
        if ((this.groupName == null) ? (other.groupName != null) : !this.groupName.equals(other.groupName)) {
            return false;
        }
        return true;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    private String   groupId;
    private String   description;
    private String   groupName;
}
