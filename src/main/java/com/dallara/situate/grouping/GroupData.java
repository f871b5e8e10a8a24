package com.dallara.situate.grouping;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All group categories of the domain, as stored in data/groups.xml.
 */
public class GroupData implements Serializable
{
	public GroupData()
	{
	}

	/**
	 * Returns the live list; callers add categories through it.
	 */
	public ArrayList<Category> getCategories()
	{
		if (categories == null)
			categories = new ArrayList<Category>();
		return categories;
	}

	private ArrayList<Category> categories = new ArrayList<Category>();
}
