package com.dallara.situate.alert.filter;

import com.dallara.situate.alert.Alert;

/**
 * Matches when every one of its sub-filters matches. With no sub-filters it matches every alert.
 */
public class AndFilterOperation extends FilterOperation
{
	public AndFilterOperation()
	{
	}

	public boolean passes(Alert al)
	{
		for (Filter f : getChildren())
		{
			if (f != null && !f.passes(al))
				return false;
		}
		return true;
	}

	public String getStringRepresentation()
	{
		return join(" AND ");
	}
}
