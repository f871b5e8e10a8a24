package com.dallara.situate.grouping;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The groups of one object class, e.g. "asset" or "endpoint".
 */
public class Category implements Serializable
{
	public Category()
	{
	}

	public Category(String cls)
	{
		this.cls = cls;
	}

	public String getCls()
	{
		return cls;
	}

	/**
	 * Returns the live list of groups, top-level and nested alike.
	 */
	public ArrayList<Group> getMembers()
	{
		if (members == null)
			members = new ArrayList<Group>();
		return members;
	}

	private String cls;
	private ArrayList<Group> members = new ArrayList<Group>();
}
