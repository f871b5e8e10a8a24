package com.dallara.situate.grouping;

import com.dallara.situate.Acl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of objects (asset names, endpoint ids, ...) within one category. Groups nest
 * through parentId; a top-level group has none. config holds the class-specific settings, e.g. an
 * AssetGroupConfig for asset groups.
 */
public class Group implements Serializable
{
	public Group()
	{
	}

	public Group(String name, String id, String parentId)
	{
		this.name = name;
		this.id = id;
		this.parentId = parentId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	/**
	 * Returns the live list, or null when the group was stored without members.
	 */
	public ArrayList<String> getMembers()
	{
		return members;
	}

	public void setMembers(ArrayList<String> members)
	{
		this.members = members;
	}

	public Acl getAcl()
	{
		return acl;
	}

	public void setAcl(Acl acl)
	{
		this.acl = acl;
	}

	public Object getConfig()
	{
		return config;
	}

	public void setConfig(Object config)
	{
		this.config = config;
	}

	@Override
	public String toString()
	{
		return name;
	}

	private String name;
	private String id;
	private String parentId;
	private ArrayList<String> members = new ArrayList<String>();
	private Acl acl;
	private Object config;
}
