package com.dallara.situate.alert.filter;

import com.dallara.situate.alert.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches when any of its sub-filters matches. With no sub-filters it does not filter at all and
 * matches every alert, which is what a new, empty alert view shows.
 */
public class OrFilterOperation implements Filter
{
	public OrFilterOperation()
	{
	}

	public boolean passes(Alert al)
	{
		boolean any = false;
		for (Filter f : children)
		{
			if (f == null)
				continue;
			if (f.passes(al))
				return true;
			any = true;
		}
		return !any;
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
				b.append(" OR ");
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
		OrFilterOperation c = new OrFilterOperation();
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
