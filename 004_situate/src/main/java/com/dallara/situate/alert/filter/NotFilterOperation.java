package com.dallara.situate.alert.filter;

import com.dallara.situate.alert.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * Reverses its single sub-filter: it matches whenever that filter does not. Without a sub-filter
 * it matches every alert.
 */
public class NotFilterOperation implements Filter
{
	public NotFilterOperation()
	{
	}

	public boolean passes(Alert al)
	{
		for (Filter f : children)
		{
			if (f != null)
				return !f.passes(al);
		}
		return true;
	}

	public int maxChildren()
	{
		return 1;
	}

	public int minChildren()
	{
		return 1;
	}

	/**
	 * Returns the live list; the filter editor rebuilds it in place.
	 */
	public List<Filter> getChildren()
	{
		return children;
	}

	public String getStringRepresentation()
	{
		for (Filter f : children)
		{
			if (f != null)
				return "NOT " + f.getStringRepresentation();
		}
		return "NOT ()";
	}

	/**
	 * Deep copy: the sub-filter is cloned as well.
	 */
	@Override
	public Object clone()
	{
		NotFilterOperation c = new NotFilterOperation();
		for (Filter f : children)
		{
			c.children.add(f == null ? null : (Filter) f.clone());
		}
		return c;
	}

	@Override
	public String toString()
	{
		return getStringRepresentation();
	}

	private ArrayList<Filter> children = new ArrayList<Filter>();
}
