package com.dallara.situate.alert.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter over sub-filters (AND, OR, NOT). Null entries in the list of sub-filters are skipped.
 */
public abstract class FilterOperation implements Filter
{
	public int maxChildren()
	{
		return Integer.MAX_VALUE;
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

	/**
	 * The sub-filters' representations joined by op, in brackets.
	 */
	protected String join(String op)
	{
		StringBuilder b = new StringBuilder("(");
		boolean first = true;
		for (Filter f : children)
		{
			if (f == null)
				continue;
			if (!first)
				b.append(op);
			b.append(f.getStringRepresentation());
			first = false;
		}
		return b.append(")").toString();
	}

	/**
	 * Deep copy: every sub-filter is cloned as well.
	 */
	@Override
	public Object clone()
	{
		FilterOperation c;
		try
		{
			c = (FilterOperation) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
		c.children = new ArrayList<Filter>();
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
