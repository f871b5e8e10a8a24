/*
 * Holds a role's name, description, members, identities and workflow ownership as a serializable
 * value. Name, description and members are set only through the constructor, while the workflow
 * fields and identities have setters.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.PrincipalName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoleData implements Serializable
{
	private String name;
	private String description;
	private String workflowOwner;
	private boolean workflowGroupOwner = false;
	private List<PrincipalName> members = new ArrayList<PrincipalName>();
	private List<PrincipalName> identities = new ArrayList<PrincipalName>();
	
	public RoleData()
	{
	}

	/**
	 * Keeps the given list itself as members, so later changes to that list show through
	 * getMembers. A null argument replaces the empty default list.
	 */
	public RoleData(String name, String description, List<PrincipalName> members)
	{
		this.name = name;
		this.description = description;
		this.members = members;
	}
	
	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public List<PrincipalName> getMembers()
	{
		return members;
	}

	public String getWorkflowOwner()
	{
		return workflowOwner;
	}

	public void setWorkflowOwner(String workflowOwner)
	{
		this.workflowOwner = workflowOwner;
	}

	public void setWorkflowGroupOwner(boolean workflowGroupOwner)
	{
		this.workflowGroupOwner = workflowGroupOwner;
	}

	public boolean getWorkflowGroupOwner()
	{
		return workflowGroupOwner;
	}

	public List<PrincipalName> getIdentities()
	{
		return identities;
	}

	public void setIdentities(List<PrincipalName> identities)
	{
		this.identities = identities;
	}
}
