/*
 * Holds the settings of one asset group: its id, name and description, an admission type, and a
 * workflow id and trigger name. equals and hashCode both cover exactly these six fields with
 * null-safe comparisons, so two configs with the same values act as the same key in hash-based
 * collections.
 */
package com.dallara.situate.asset.groups;

import java.io.Serializable;

/**
 * A class to configure this group at this point in time:
 * @see AssetGroup
 */
public class AssetGroupConfig implements Serializable 
{
    @Override
    public int hashCode() {
        // Starts at 3, then for each field multiplies by 79 and adds that field's hash, counting
        // null as 0. With every string null and admissionType 0 the value runs 3, 237, 18723,
        // 1479117, 116850243, and the last two steps overflow and wrap in int arithmetic.
        int hash = 3;
        hash = 79 * hash + (this.groupId != null ? this.groupId.hashCode() : 0);
        hash = 79 * hash + (this.description != null ? this.description.hashCode() : 0);
        hash = 79 * hash + (this.groupName != null ? this.groupName.hashCode() : 0);
        hash = 79 * hash + this.admissionType;
        hash = 79 * hash + (this.workflowId != null ? this.workflowId.hashCode() : 0);
        hash = 79 * hash + (this.triggerName != null ? this.triggerName.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing getClass instead of using instanceof means an instance of a subclass never
        // equals a plain AssetGroupConfig.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AssetGroupConfig other = (AssetGroupConfig) obj;
        // Two nulls count as equal and one null as unequal; otherwise String.equals decides. The
        // same pattern repeats for every string field.
        if ((this.groupId == null) ? (other.groupId != null) : !this.groupId.equals(other.groupId)) {
            return false;
        }
        if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
            return false;
        }
        if ((this.groupName == null) ? (other.groupName != null) : !this.groupName.equals(other.groupName)) {
            return false;
        }
        if (this.admissionType != other.admissionType) {
            return false;
        }
        if ((this.workflowId == null) ? (other.workflowId != null) : !this.workflowId.equals(other.workflowId)) {
            return false;
        }
        if ((this.triggerName == null) ? (other.triggerName != null) : !this.triggerName.equals(other.triggerName)) {
            return false;
        }
        return true;
    }
    /**
     * setAdmissionType does not check its argument against these two values, and a new instance
     * starts at 0, the manual type.
     */
    public static final int ADMISSION_TYPE_MANUAL = 0;
    public static final int ADMISSION_TYPE_WORKFLOW = 1;
    
    public String getGroupId() {
        return groupId;
    }

    /**
     * Every setter changes a field that hashCode reads, so changing a config while it sits in a
     * HashSet or as a HashMap key leaves it filed under its old hash.
     */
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

    public int getAdmissionType() {
        return admissionType;
    }

    public void setAdmissionType(int admissionType) {
        this.admissionType = admissionType;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }
    
    private String   groupId;
    private String   description;
    private String   groupName;
    private int      admissionType;
    private String   workflowId;
    private String   triggerName;
}
