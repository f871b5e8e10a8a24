package com.dallara.situate;

import java.io.Serializable;

/**
 * A user action attached to an item of the console (cls and itemId): choosing it runs a
 * workflow's trigger with the variables prompted for. The domain manager keeps the actions under
 * /uiaction:.
 */
public class UIAction implements Serializable {

	static final long serialVersionUID = 2418723986201554701L;

	private String name;
	private String id;
	private String description;
	private String cls;
	private String itemId;
	private String workflowId;
	private String triggerName;
	private UserPrompt2 variables;
	private Acl acl;
	private int type;

	public UIAction(String name, String id, String description, String cls, String itemId,
			String workflowId, String triggerName, UserPrompt2 variables, Acl acl, int type) {
		this.name = name;
		this.id = id;
		this.description = description;
		this.cls = cls;
		this.itemId = itemId;
		this.workflowId = workflowId;
		this.triggerName = triggerName;
		this.variables = variables;
		this.acl = acl;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The class of console item the action belongs to.
	 */
	public String getCls() {
		return cls;
	}

	public String getItemId() {
		return itemId;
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

	public UserPrompt2 getVariables() {
		return variables;
	}

	public void setVariables(UserPrompt2 variables) {
		this.variables = variables;
	}

	public Acl getAcl() {
		return acl;
	}

	public void setAcl(Acl acl) {
		this.acl = acl;
	}
}
