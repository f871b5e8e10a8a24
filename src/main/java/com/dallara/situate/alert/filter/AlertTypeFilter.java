package com.dallara.situate.alert.filter;

import com.dallara.situate.alert.Alert;

import java.util.List;

/**
 * Leaf filter on the alert type, the dotted alert id such as "1.0.1.1". It matches an alert whose
 * id is the selected type or lies below it: type "1.0" matches "1.0" and "1.0.1.1" but not "1.01".
 * With no type selected it matches every alert.
 */
public class AlertTypeFilter implements Filter
{
	public AlertTypeFilter()
	{
	}

	public AlertTypeFilter(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public boolean passes(Alert al)
	{
		if (type == null || type.length() == 0)
			return true;
		String id = al.getId();
		if (id == null)
			return false;
		return id.equals(type) || id.startsWith(type + ".");
	}

	public int maxChildren()
	{
		return 0;
	}

	public int minChildren()
	{
		return 0;
	}

	/**
	 * A leaf has no child list.
	 */
	public List<Filter> getChildren()
	{
		return null;
	}

	public String getStringRepresentation()
	{
		if (type == null || type.length() == 0)
			return "type = any";
		return "type = " + type;
	}

	@Override
	public Object clone()
	{
		return new AlertTypeFilter(type);
	}

	@Override
	public String toString()
	{
		return getStringRepresentation();
	}

	private String type;
}
