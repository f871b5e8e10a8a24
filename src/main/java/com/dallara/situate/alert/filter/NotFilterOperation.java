package com.dallara.situate.alert.filter;

import com.dallara.situate.alert.Alert;

/**
 * Reverses its single sub-filter: it matches whenever that filter does not. Without a sub-filter
 * it matches every alert.
 */
public class NotFilterOperation extends FilterOperation
{
	public NotFilterOperation()
	{
	}

	public boolean passes(Alert al)
	{
		for (Filter f : getChildren())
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

	public String getStringRepresentation()
	{
		for (Filter f : getChildren())
		{
			if (f != null)
				return "NOT " + f.getStringRepresentation();
		}
		return "NOT ()";
	}
}
