/*
 * Mutable record for a single event: its domain, guid, class, asset, workflow and trigger names, a
 * Principal and a UserPrompt2 of variables. It also holds an operation, update type, description,
 * directory error, attributes and an attached object. Producers fill it through the full
 * constructor, or through the no-argument constructor followed by setters. toString renders the
 * fields as a brace-enclosed block of name: value lines for logging.
 */
package com.dallara.situate;

public class SitEvent
{
    /**
     * Codes numbered 1 to 4; updateType starts at 0, which matches none of them.
     */
    public static final int UP_UPDATE = 1;
    public static final int UP_COMPLETE = 2;
    public static final int UP_FAILED = 3;
    public static final int UP_CANCELED = 4;

    /**
     * These values mix upper-case tokens and hyphenated lower-case ones, so they must be used
     * exactly as spelled.
     */
    public static final String CLASS_CMDB_ITEM_CHANGE="CMDBITEMCHANGE";
    public static final String CLASS_WORKFLOW_GROUP_CHANGE="WGROUPCHANGE";
    public static final String CLASS_WORKFLOW_GATEWAY_EVENT="workflow-gateway-event";
    public static final String CLASS_LENGTHY_OPERATION="lengthy-operation";
    public static final String CLASS_RECONNECTED="RECONNECTED";
    public static final String CLASS_RESTART="RESTART";
    public static final String CLASS_RULE="rule";
    public static final String CLASS_SYSTEMD="systemd";

    /**
     * Leaves important false and every reference null, unlike the full constructor.
     */
    public SitEvent()
    {
    }
    
    /**
     * Sets the eight given fields and marks the event important. Attributes, assetId, dirclass,
     * operation, description and object stay null, and the int fields stay 0.
     */
    public SitEvent(String domain, String guid, String cls, String assetName, String workflowName, String triggerName, Principal principal, UserPrompt2 variables)
    {
        this.domain = domain;
        this.guid = guid;
        this.cls = cls;
        this.assetName = assetName;
        this.workflowName = workflowName;
        this.triggerName = triggerName;
        this.principal = principal;
        this.variables = variables;
        this.important = true;
    }

    public Attributes getAttributes()
    {
        return attributes;
    }

        public void setAttributes(Attributes value)
    {
        attributes = value;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String value)
    {
        domain = value;
    }

    public String getAssetId()
    {
        return assetId;
    }

    public void setAssetId(String value)
    {
        assetId = value;
    }

    
    public String getGuid()
    {
        return guid;
    }

    public void setGuid(String value)
    {
        this.guid = value;
    }

    public String getCls()
    {
        return cls;
    }

    public void setCls(String value)
    {
        this.cls = value;
    }

    public String getAssetName()
    {
        return assetName;
    }

    public void setAssetName(String value)
    {
        this.assetName = value;
    }

    public String getWorkflowName()
    {
        return workflowName;
    }

    public void setWorkflowName(String value)
    {
        this.workflowName = value;
    }

    public String getTriggerName()
    {
        return triggerName;
    }

    public void setTriggerName(String value)
    {
        triggerName = value;
    }

    public Principal getPrincipal()
    {
        return principal;
    }

    public void setPrincipal(Principal value)
    {
        this.principal = value;
    }

    public UserPrompt2 getVariables()
    {
        return variables;
    }

    public void setVariables(UserPrompt2 value)
    {
        this.variables = value;
    }

    public String getDirclass()
    {
        return dirclass;
    }

    public void setDirclass(String value)
    {
        this.dirclass = value;
    }

    
    public String getOperation()
    {
        return operation;
    }

    public void setOperation(String value)
    {
        this.operation = value;
    }

    public int getUpdateType()
    {
        return updateType;
    }

    public void setUpdateType(int value)
    {
        this.updateType = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public int getDirError()
    {
        return dirError;
    }

    public void setDirError(int value)
    {
        this.dirError = value;
    }

    /**
     * True for events made by the full constructor; false for the no-argument one until
     * setImportant is called.
     */
    public boolean isImportant()
    {
        return important;
    }

    public void setImportant(boolean value)
    {
        this.important = value;
    }

    public Object getObject()
    {
        return object;
    }

    public void setObject(Object value)
    {
        this.object = value;
    }  
        
    /**
     * Quotes the text without escaping, so embedded quotes or newlines pass through unchanged;
     * null becomes the bare word null.
     */
    public String wrap(String s)
    {
        if(s == null)
            return "null";
        return "\"" + s + "\"";
    }
    
    /**
     * Every field except attributes appears, and the last entry, object, has no trailing comma.
     * With only domain set to x, the first entry reads domain: "x", the strings after it read null
     * and the int fields read 0.
     */
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        b.append("{\n");
        b.append("    domain: "); b.append(wrap(domain)); b.append(",\n");
        b.append("    guid: "); b.append(wrap(guid)); b.append(",\n");
        b.append("    cls: "); b.append(wrap(cls)); b.append(",\n");
        b.append("    assetName: "); b.append(wrap(assetName)); b.append(",\n");
        b.append("    workflowName: "); b.append(wrap(workflowName)); b.append(",\n");
        b.append("    triggerName: "); b.append(wrap(triggerName)); b.append(",\n");
        // principal, variables and object are printed through their own toString, never quoted.
        b.append("    principal: "); b.append(principal == null ? "null" : principal.toString()); b.append(",\n");
        b.append("    variables: "); b.append(variables == null ? "null" : variables.toString()); b.append(",\n");
        b.append("    dirclass: "); b.append(wrap(dirclass)); b.append(",\n");
        b.append("    operation: "); b.append(wrap(operation)); b.append(",\n");
        b.append("    description: "); b.append(wrap(description)); b.append(",\n");
        b.append("    dirError: "); b.append(dirError); b.append(",\n");
        b.append("    updateType: "); b.append(updateType); b.append(",\n");
        b.append("    important: "); b.append(important); b.append(",\n");
        b.append("    objectId: "); b.append(objectId); b.append(",\n");
        // assetId is appended unwrapped, so unlike the other strings it appears without quotes.
        b.append("    assetId: "); b.append(assetId); b.append(",\n");
        b.append("    object: "); b.append(object == null ? "null" : object.toString()); b.append("\n");
        b.append("}");
               
        return b.toString();
    }    

    private String domain;
    private String guid;
    private String cls;
    private String assetName;
    private String workflowName;
    private String triggerName;
    private Principal principal;
    private UserPrompt2 variables;
    private String dirclass = null;
    private String operation = null;
    private int updateType = 0;
    private String description = null;
    private int dirError = 0;
    private boolean important;
    private int objectId;
    private Object object = null;
    private Attributes attributes;
    private String assetId;
    
    /**
     * A mutable static shared by every instance, separate from the per-event objectId field.
     */
    public static int objectID = 4987;
}
