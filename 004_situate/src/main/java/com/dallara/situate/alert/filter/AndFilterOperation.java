package com.dallara.situate.alert.filter;

import com.dallara.situate.alert.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches when every one of its sub-filters matches. With no sub-filters it matches every alert.
 */
public class AndFilterOperation implements Filter
{
	public AndFilterOperation()
	{
	}

	public boolean passes(Alert al)
	{
		for (Filter f : children)
		{
			if (f != null && !f.passes(al))
				return false;
		}
		return true;
	}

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

	public String getStringRepresentation()
	{
		StringBuilder b = new StringBuilder("(");
		boolean first = true;
		for (Filter f : children)
		{
			if (f == null)
				continue;
			if (!first)
				b.append(" AND ");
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
		AndFilterOperation c = new AndFilterOperation();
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
