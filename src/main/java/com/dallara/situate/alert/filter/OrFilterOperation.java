package com.dallara.situate.alert.filter;

import com.dallara.situate.alert.Alert;

/**
 * Matches when any of its sub-filters matches. With no sub-filters it does not filter at all and
 * matches every alert, which is what a new, empty alert view shows.
 */
public class OrFilterOperation extends FilterOperation
{
	public OrFilterOperation()
	{
	}

	public boolean passes(Alert al)
	{
		boolean any = false;
		for (Filter f : getChildren())
		{
			if (f == null)
				continue;
			if (f.passes(al))
				return true;
			any = true;
		}
		return !any;
	}

	public String getStringRepresentation()
	{
		return join(" OR ");
	}
}
